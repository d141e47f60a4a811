/*
 * Gives an AR client read access to equipment. It returns the status of equipment found by code, a
 * list of all equipment in AR form, and running records seen through a given user. The three
 * services come in through the Lombok-generated constructor. The running-record endpoint first
 * resolves the user through UmsManagerService and then passes those details, with the filter, to
 * EquipmentRunningRecordService.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.google.common.collect.Iterables;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoArDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentRunningRecordPageRes;
import com.valdanix.jinyuan.equipment.dto.request.ArEquipmentStatusReq;
import com.valdanix.jinyuan.equipment.dto.request.RunningRecordReq;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.EquipmentRunningRecordService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.util.CollectionUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "提供ar查询设备状态接口")
@RestController
@AllArgsConstructor
@RequestMapping("/equipment_ar")
public class EquipmentArController {

    private final EquipmentService equipmentService;

    private final EquipmentRunningRecordService equipmentRunningRecordService;

    private final UmsManagerService umsManagerService;

    @Operation(summary = "根据code查询设备状态")
    @GetMapping("/status")
    public RestResponse<EquipmentInfoDTO>  queryEquipmentStatusList(@Validated ArEquipmentStatusReq req) {
        // A lookup by code can return several entries. An empty or null list ends the request with
        // EQUIPMENT_NOT_EXIST; otherwise only the last entry is returned, so with three matches
        // the caller gets the third in the service's order.
        List<EquipmentInfoDTO> equipments = equipmentService.queryEquipmentStatusList(req.getCode());
        if(CollectionUtils.isEmpty(equipments)){
            throw new UnifiedException(UnifiedExceptionEnum.EQUIPMENT_NOT_EXIST);
        }
        return RestResponse.newSuccess(Iterables.getLast(equipments,null));
    }

    @Operation(summary = "获取全部设备")
    @GetMapping("/list_all_equipment")
    public RestResponse<List<EquipmentInfoArDTO>>  listAllArEquipmentInfo() {
        List<EquipmentInfoArDTO> data = equipmentService.listAllArEquipmentInfo();
        return RestResponse.newSuccess(data);
    }

    @Operation(summary = "列表")
    @GetMapping("list_equipment_running")
    public RestResponse<List<EquipmentRunningRecordPageRes>> list(String tenantId, String userId, @Validated RunningRecordReq req) {
        UserStaffDetailDTO detailInfo = umsManagerService.getUserById(tenantId, userId);
        return RestResponse.newSuccess(equipmentRunningRecordService.getList(req, detailInfo));
    }

}
