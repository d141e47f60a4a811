/*
 * Serves a paged list of dosing log records, filtered by time range, operation, user name
 * fragment, mining areas and product line, with the newest created first. MyBatis-Plus runs the
 * page query, and then each record is copied into a response object. The mining area and product
 * line names come from lookup maps that FacilityService builds for the configured tenant, and
 * these maps are fetched only when the page has rows. The result pairs the total match count with
 * the converted rows.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.DosingLog;
import com.valdanix.jinyuan.equipment.dto.request.DosingLogPageReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingLogPageRes;
import com.valdanix.jinyuan.equipment.mapper.DosingLogMapper;
import com.valdanix.jinyuan.equipment.service.DosingLogService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class DosingLogServiceImpl extends ServiceImpl<DosingLogMapper, DosingLog> implements DosingLogService {
    @Resource
    private FacilityService facilityService;
    /**
     * The tenant id comes from the UMS_TENANT_ID property and only selects which tenant's name
     * maps are loaded.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Override
    public DataStoreDTO<DosingLogPageRes> page(Pageable pageable, DosingLogPageReq req) {
        List<DosingLogPageRes> dataList = new ArrayList<>();
        QueryWrapper<DosingLog> queryWrapper = new QueryWrapper<>();
        // Spring's Pageable counts pages from zero, so the page number is offset by Constants.ONE
        // before it goes into the MyBatis-Plus Page.
        Page<DosingLog> page = new Page<>(pageable.getPageNumber()+ Constants.ONE, pageable.getPageSize());
        // The time filter applies only when both bounds are given, and both ends are inclusive; if
        // only one bound is set, no time filter is added at all.
        if (Objects.nonNull(req.getStartTime()) && Objects.nonNull(req.getEndTime())) {
            queryWrapper.lambda()
                    .ge(DosingLog::getExecutionTime, req.getStartTime())
                    .le(DosingLog::getExecutionTime, req.getEndTime());
        }
        if (Objects.nonNull(req.getExecutionOperate())) {
            queryWrapper.lambda().eq(DosingLog::getExecutionOperate, req.getExecutionOperate());
        }
        if (StringUtils.isNotBlank(req.getExecutionUser())) {
            // MyBatis-Plus like matches the value anywhere in the column, so "li" also finds "wang
            // li".
            queryWrapper.lambda().like(DosingLog::getExecutionUser, req.getExecutionUser());
        }
        // Unlike the other filters, the mining area restriction is always added.
        queryWrapper.lambda().in(DosingLog::getMiningAreaId, req.getMiningAreaIds());
        if (StringUtils.isNotBlank(req.getProductLineId())) {
            queryWrapper.lambda().eq(DosingLog::getProductLineId, req.getProductLineId());
        }
        queryWrapper.lambda().orderByDesc(DosingLog::getCreateTime);

        // The page call fills both the records and the total count into the same Page object.
        page(page, queryWrapper);
        if (CollUtil.isNotEmpty(page.getRecords())) {
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            page.getRecords().forEach(data -> {
                DosingLogPageRes res = new DosingLogPageRes();
                BeanUtils.copyProperties(data, res);
                // An id with no entry in the map leaves the name as copyProperties set it.
                if (miningAreaMap.containsKey(data.getMiningAreaId())) {
                    res.setMiningAreaName(miningAreaMap.get(data.getMiningAreaId()));
                }
                if (productLineMap.containsKey(data.getProductLineId())) {
                    res.setProductLineName(productLineMap.get(data.getProductLineId()));
                }
                dataList.add(res);
            });
        }
        // The total is the full match count from the query, not the size of this page.
        return new DataStoreDTO<>(page.getTotal(), dataList);
    }
}
