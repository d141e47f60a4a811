/*
 * Stores and reads consumable types through the MyBatis-Plus base mapper. It also turns them into
 * flat response lists, paged rows or a parent-child tree. Save and update both reject a name
 * already held by another row. Delete refuses any batch in which a listed id is still some row's
 * parent. The tree is built in memory from one full-table query, and the recursive helper attaches
 * children under each root.
 */
package com.valdanix.jinyuan.consumable.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.domain.ConsumableType;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableTypePageReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableTypeSaveReq;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableTypePageRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableTypeTreeRes;
import com.valdanix.jinyuan.consumable.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.consumable.exception.UnifiedException;
import com.valdanix.jinyuan.consumable.mapper.ConsumableMapper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableTypeMapper;
import com.valdanix.jinyuan.consumable.service.ConsumableTypeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 耗材类型ServiceImpl
 *
 */
@Service
public class ConsumableTypeServiceImpl extends ServiceImpl<ConsumableTypeMapper, ConsumableType> implements ConsumableTypeService {

    @Resource
    private ConsumableMapper consumableMapper;


    /**
     * Any existing row with exactly the same name aborts the insert. The request's matching
     * properties are then copied onto a new entity, and the result is true when the mapper reports
     * at least one inserted row.
     */
    @Override
    public Boolean save(ConsumableTypeSaveReq req, String userId) {
        LambdaQueryWrapper<ConsumableType> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(ConsumableType::getName, req.getName());
        List<ConsumableType> consumableTypes = baseMapper.selectList(queryWrapper);
        if (CollectionUtil.isNotEmpty(consumableTypes)) {
            throw new UnifiedException("名称已存在");
        }
        ConsumableType consumableType = new ConsumableType();
        BeanUtils.copyProperties(req, consumableType);
        consumableType.setCreatorId(userId);
        int insert = baseMapper.insert(consumableType);
        return insert > 0;
    }

    /**
     * The row is loaded first, so an unknown id fails with CONSUMABLE_TYPE_EMPTY before the name
     * check runs. The name check excludes the row's own id, so saving a type under its current
     * name passes.
     */
    @Override
    public Boolean update(ConsumableTypeSaveReq req, String userId) {
        ConsumableType consumableType = baseMapper.selectById(req.getId());
        if (consumableType == null) {
            throw new UnifiedException(UnifiedExceptionEnum.CONSUMABLE_TYPE_EMPTY);
        }
        LambdaQueryWrapper<ConsumableType> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(ConsumableType::getName, req.getName());
        if (Objects.nonNull(req.getId())) {
            queryWrapper.ne(ConsumableType::getId, req.getId());
        }
        List<ConsumableType> consumableTypes = baseMapper.selectList(queryWrapper);
        if (CollectionUtil.isNotEmpty(consumableTypes)) {
            throw new UnifiedException("名称已存在");
        }
        // Spring's copyProperties copies every same-named readable property, nulls included, onto
        // the loaded entity before updateById.
        BeanUtils.copyProperties(req, consumableType);
        consumableType.setUpdateUserId(userId);
        int insert = baseMapper.updateById(consumableType);
        return insert > 0;

    }

    /**
     * Any row whose parentId is one of the ids blocks the whole batch, even when that child is in
     * the batch too. For example, deleting {1, 2} fails if row 2 has parentId 1.
     */
    @Override
    @Transactional
    public Boolean delete(Set<Long> ids) {
        List<ConsumableType> consumableTypes = baseMapper.selectList(new LambdaQueryWrapper<ConsumableType>()
                .in(ConsumableType::getParentId, ids));
        if (CollectionUtil.isNotEmpty(consumableTypes)) {
            throw new UnifiedException("分类下存在子集,无法删除!");
        }
        // The result is true only if every id was deleted. With three ids of which one no longer
        // exists, two rows are removed and false is returned without rolling back.
        int i = baseMapper.deleteBatchIds(ids);
        return ids.size() == i;
    }

    @Override
    public DataStoreDTO<ConsumableTypePageRes> page(Pageable pageable, ConsumableTypePageReq req, String tenantId) {
        DataStoreDTO<ConsumableTypePageRes> resultData = new DataStoreDTO<>();
        List<ConsumableTypePageRes> dataList = new ArrayList<>();
        // Spring's Pageable counts pages from 0 and the MyBatis-Plus Page counts from 1, so page 0
        // becomes current page 1.
        Page<ConsumableType> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<ConsumableType> queryWrapper = new QueryWrapper<>();
        // The name filter is a LIKE applied only when the request name has text, while the parent
        // filter is always added. Rows come newest first.
        queryWrapper.lambda().like(StringUtils.hasText(req.getName()),ConsumableType::getName, req.getName())
                .eq(ConsumableType::getParentId,req.getParentId())
                .orderByDesc(ConsumableType::getCreateTime);
        // Both the records and the total are filled into the same page object passed in.
        this.page(page, queryWrapper);
        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            page.getRecords().forEach(i -> {
                ConsumableTypePageRes res = new ConsumableTypePageRes();
                BeanUtils.copyProperties(i, res);
                dataList.add(res);
            });
        }
        resultData.setRows(dataList);
        resultData.setTotal(page.getTotal());
        return resultData;


    }

    @Override
    public List<ConsumableTypePageRes> list(String userId) {
        List<ConsumableTypePageRes> dataList = new ArrayList<>();
        QueryWrapper<ConsumableType> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda()
                .orderByDesc(ConsumableType::getCreateTime);
        List<ConsumableType> list = this.list(queryWrapper);
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                ConsumableTypePageRes res = new ConsumableTypePageRes();
                BeanUtils.copyProperties(i, res);
                dataList.add(res);
            });
        }
        return dataList;
    }

    /**
     * Roots are rows with a null or zero parentId, placed at level 1. A row whose parent chain
     * never reaches a root does not appear in the result.
     */
    @Override
    public List<ConsumableTypeTreeRes> tree(String userId) {

        List<ConsumableTypeTreeRes> dto = new ArrayList<>();

        List<ConsumableType> list = baseMapper.selectList(new LambdaQueryWrapper<ConsumableType>());

        if (!CollectionUtils.isEmpty(list)) {
            list.forEach(t -> {
                if (t.getParentId() == null || t.getParentId() == 0) {
                    ConsumableTypeTreeRes d = new ConsumableTypeTreeRes();
                    BeanUtils.copyProperties(t, d);
                    d.setLevel(1);
                    d.setChildren(new ArrayList<>());
                    getRecursion(d, list);
                    dto.add(d);
                }

            });
        }

        return dto;
    }

    /**
     * Every type is keyed by id. An empty table gives an empty map, not null.
     */
    @Override
    public Map<Long,ConsumableType> getConsumableType() {
        Map<Long, ConsumableType> map = new HashMap<>(16);
        List<ConsumableType> consumableTypes = this.list();
        if(CollectionUtil.isNotEmpty(consumableTypes)){
            map.putAll(consumableTypes.stream().collect(Collectors.toMap(ConsumableType::getId, Function.identity())));
        }
        return map;
    }

    /**
     * Each call scans the whole list for rows whose parentId equals d's id, using equals because
     * both are boxed Longs. It builds each child's subtree depth-first before appending it, so
     * siblings keep list order and each level is the parent's level plus one.
     */
    private void getRecursion(ConsumableTypeTreeRes d, List<ConsumableType> l) {
        List<ConsumableTypeTreeRes> child = d.getChildren();
        l.forEach(t -> {
            if (t.getParentId() != null && t.getParentId().equals(d.getId())) {
                ConsumableTypeTreeRes dt = new ConsumableTypeTreeRes();
                BeanUtils.copyProperties(t, dt);
                dt.setLevel(d.getLevel() + 1);
                dt.setChildren(new ArrayList<>());
                getRecursion(dt, l);
                child.add(dt);
            }
        });
    }


}
