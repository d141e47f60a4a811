/*
 * Manages assay index types on top of the MyBatis-Plus ServiceImpl: save and update both pass
 * through checkName, which rejects blank names and names held by another row, and then write
 * through baseMapper; queryList returns all types newest first as response objects.
 */
package com.valdanix.jinyuan.lab.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.lab.domain.AssayIndexType;
import com.valdanix.jinyuan.lab.dto.request.AssayIndexTypeSaveReq;
import com.valdanix.jinyuan.lab.dto.response.AssayIndexTypeListRes;
import com.valdanix.jinyuan.lab.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.lab.exception.UnifiedException;
import com.valdanix.jinyuan.lab.mapper.AssayIndexTypeMapper;
import com.valdanix.jinyuan.lab.service.AssayIndexTypeService;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 化验指标类型: 名称必填且不可重复
 */
@Service
public class AssayIndexTypeServiceImpl extends ServiceImpl<AssayIndexTypeMapper, AssayIndexType> implements AssayIndexTypeService {

    @Override
    public Boolean save(AssayIndexTypeSaveReq req) {
        checkName(req);
        // Only the name is set; the id, deleted flag and timestamps come from auto-increment and
        // LabMetaObjectHandler. Returns true when a row is inserted.
        return baseMapper.insert(AssayIndexType.builder().name(req.getName()).build()) > 0;
    }

    @Override
    public Boolean update(AssayIndexTypeSaveReq req) {
        // A null id and an id with no row both raise DATA_NOT_EMPTY, before the name is checked.
        AssayIndexType type = req.getId() == null ? null : baseMapper.selectById(req.getId());
        if (type == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_NOT_EMPTY);
        }
        checkName(req);
        type.setName(req.getName());
        return baseMapper.updateById(type) > 0;
    }

    @Override
    public Boolean deleteByIds(Set<Long> ids) {
        // True only if every id deleted a row; for example, ids {1, 2, 9} with 9 missing flags 2
        // rows and returns false, though 1 and 2 are still marked deleted.
        return baseMapper.deleteBatchIds(ids) == ids.size();
    }

    @Override
    public List<AssayIndexTypeListRes> queryList() {
        return list(Wrappers.<AssayIndexType>lambdaQuery().orderByDesc(AssayIndexType::getCreateTime)).stream()
                .map(t -> {
                    AssayIndexTypeListRes res = new AssayIndexTypeListRes();
                    BeanUtils.copyProperties(t, res);
                    return res;
                }).collect(Collectors.toList());
    }

    private void checkName(AssayIndexTypeSaveReq req) {
        if (!StringUtils.hasText(req.getName())) {
            throw new UnifiedException(UnifiedExceptionEnum.NOT_EMPTY);
        }
        // Because of logical delete, only rows not flagged as deleted are compared.
        List<AssayIndexType> same = list(Wrappers.<AssayIndexType>lambdaQuery().eq(AssayIndexType::getName, req.getName()));
        // On create with no id, any row with this name is a duplicate; on update, the row itself
        // is excluded so it can keep its current name.
        if (same.stream().anyMatch(t -> !Objects.equals(t.getId(), req.getId()))) {
            throw new UnifiedException(UnifiedExceptionEnum.ASSAY_INDEX_TYPE_EXIST);
        }
    }
}
