/*
 * Keeps a tenant-scoped hierarchy of job object types, where a row with a null parentId is a
 * top-level type and any other row points at its parent's id. getTree loads one tenant's rows and
 * links them into nested nodes in memory. getPage filters and pages rows, then fills each row's
 * parent name from a map of all rows. Saving forces the tenant id from the argument onto the
 * entity, and deleting removes one row by id.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.patrol.domain.JobObjectType;
import com.valdanix.jinyuan.patrol.dto.JobObjectTypeDTO;
import com.valdanix.jinyuan.patrol.dto.JobObjectTypeInfoDTO;
import com.valdanix.jinyuan.patrol.dto.JobObjectTypeTreeDTO;
import com.valdanix.jinyuan.patrol.mapper.JobObjectTypeMapper;
import com.valdanix.jinyuan.patrol.service.JobObjectTypeService;
import com.valdanix.jinyuan.patrol.util.StreamUtils;

import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 作业对象类型：大类下挂小类
 */
@Service
public class JobObjectTypeServiceImpl extends ServiceImpl<JobObjectTypeMapper, JobObjectType> implements JobObjectTypeService {

    @Override
    public List<JobObjectTypeTreeDTO> getTree(String tenantId) {
        // Rows come back ordered by id, so children inside each group keep id order.
        List<JobObjectTypeTreeDTO> all = StreamUtils.map(list(new LambdaQueryWrapper<JobObjectType>()
                .eq(JobObjectType::getTenantId, tenantId).orderByAsc(JobObjectType::getId)), t -> {
            JobObjectTypeTreeDTO node = new JobObjectTypeTreeDTO();
            BeanUtils.copyProperties(t, node);
            return node;
        });
        // Only rows with a parent are grouped, keyed by parent id, so a parent's id maps to its
        // list of children.
        Map<Long, List<JobObjectTypeTreeDTO>> children = StreamUtils.groupBy(
                StreamUtils.filter(all, n -> n.getParentId() != null), JobObjectTypeTreeDTO::getParentId);
        // Each node, child or not, gets its own children attached, so deeper levels nest too; get
        // yields null for an id with no children, so leaves carry null rather than an empty list.
        all.forEach(n -> n.setChildren(children.get(n.getId())));
        // Only top-level nodes are returned; a row whose parent id is not among this tenant's rows
        // is neither returned nor attached, so it does not appear.
        return StreamUtils.filter(all, n -> n.getParentId() == null);
    }

    @Override
    public Boolean saveOrUpdateData(String tenantId, JobObjectTypeDTO dto) {
        JobObjectType entry = new JobObjectType();
        BeanUtils.copyProperties(dto, entry);
        // The tenant from the argument overrides any tenant copied from the DTO.
        entry.setTenantId(tenantId);
        // MyBatis-Plus inserts when the copied id is null, otherwise updates the row or inserts it
        // when no row with that id exists.
        return saveOrUpdate(entry);
    }

    @Override
    public Boolean delete(Long id) {
        return removeById(id);
    }

    @Override
    public DataStoreDTO<JobObjectTypeInfoDTO> getPage(String tenantId, Pageable pageable, Long parentId, String name) {
        // Pageable numbers pages from zero and Page from one, so page 0 becomes 1; the parent and
        // name filters apply only when given.
        Page<JobObjectType> page = page(new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize()),
                new LambdaQueryWrapper<JobObjectType>()
                        .eq(JobObjectType::getTenantId, tenantId)
                        .eq(parentId != null, JobObjectType::getParentId, parentId)
                        .like(StringUtils.hasText(name), JobObjectType::getName, name)
                        .orderByDesc(JobObjectType::getCreateTime));
        // Names are taken from every row with no tenant condition, loaded once per call.
        Map<Long, String> names = StreamUtils.toMap(list(), JobObjectType::getId, JobObjectType::getName);
        return new DataStoreDTO<>(page.getTotal(), StreamUtils.map(page.getRecords(), t -> {
            JobObjectTypeInfoDTO dto = new JobObjectTypeInfoDTO();
            BeanUtils.copyProperties(t, dto);
            // A missing parent id, or one with no matching row, leaves parentName null.
            dto.setParentName(t.getParentId() == null ? null : names.get(t.getParentId()));
            return dto;
        }));
    }
}
