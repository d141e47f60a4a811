/*
 * Builds three lists of counts for a tenant and a time range, one list per business type code.
 * Each list comes from three mapper queries keyed by that type's id. queryRunningAnalysis calls
 * the condition helper once per code, so one request resolves three business types and runs nine
 * count queries.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.jinyuan.patrol.domain.BusinessType;
import com.valdanix.jinyuan.patrol.dto.response.DataListRes;
import com.valdanix.jinyuan.patrol.dto.response.EquipmentRunningAnalysisRes;
import com.valdanix.jinyuan.patrol.mapper.RunningAnalysisMapper;
import com.valdanix.jinyuan.patrol.service.BusinessTypeService;
import com.valdanix.jinyuan.patrol.service.RunningAnalysisService;

import jakarta.annotation.Resource;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 设备运行分析：设备维养工单、保养、维修各自的未处理/处置中/逾期数量
 */
@Service
public class RunningAnalysisServiceImpl implements RunningAnalysisService {

    @Resource
    private RunningAnalysisMapper runningAnalysisMapper;

    @Resource
    private BusinessTypeService businessTypeService;

    @Override
    public EquipmentRunningAnalysisRes queryRunningAnalysis(String startTime, String endTime, String tenantId) {
        EquipmentRunningAnalysisRes res = new EquipmentRunningAnalysisRes();
        res.setWorkOrderCondition(condition("shebeiweiyang", startTime, endTime, tenantId));
        res.setMaintainCondition(condition("baoyang", startTime, endTime, tenantId));
        res.setRepairCondition(condition("weixiu", startTime, endTime, tenantId));
        return res;
    }

    private List<DataListRes> condition(String code, String startTime, String endTime, String tenantId) {
        BusinessType type = businessTypeService.getOne(new LambdaQueryWrapper<BusinessType>()
                .eq(BusinessType::getCode, code).eq(BusinessType::getTenantId, tenantId), false);
        // A missing business type falls back to id -1, so the mapper never receives a null type
        // id.
        Long typeId = type == null ? -1L : type.getId();
        // The order is fixed: "未处理", then "处置中", then "逾期". Each count is rendered with
        // String.valueOf before it becomes the entry's value.
        return List.of(
                new DataListRes("未处理", String.valueOf(runningAnalysisMapper.getWcl(typeId, startTime, endTime, tenantId))),
                new DataListRes("处置中", String.valueOf(runningAnalysisMapper.getDcz(typeId, startTime, endTime, tenantId))),
                new DataListRes("逾期", String.valueOf(runningAnalysisMapper.getYq(typeId, startTime, endTime, tenantId))));
    }
}
