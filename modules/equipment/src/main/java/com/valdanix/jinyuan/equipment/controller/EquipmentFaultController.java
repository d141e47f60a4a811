/*
 * Serves the REST endpoints under /equipment_fault for equipment fault records, all handled by
 * EquipmentRunningRecordService. Only page and export identify the caller, through the private
 * getLoginInfo, which reads the userId and tenantId headers and fetches that user from
 * UmsManagerService. Save, update, detail and delete pass their input to the service with no user.
 * Export writes an Excel file straight into the servlet response instead of returning a
 * RestResponse.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.request.EquipFaultEditReq;
import com.valdanix.jinyuan.equipment.dto.request.EquipFaultSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentFaultReq;
import com.valdanix.jinyuan.equipment.dto.response.EquipFaultDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentFaultPageRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentFaultRecordExcelVo;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.helper.ExcelHelper;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.EquipmentRunningRecordService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 设备故障
 *
 */
@RestController
@RequestMapping("/equipment_fault")
@Tag(name = "设备故障")
public class EquipmentFaultController {


    /**
     * Used here only through getUserById, called from the private getLoginInfo.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * The fault list, export and record edits all go to this running-record service.
     */
    @Resource
    private EquipmentRunningRecordService equipmentRunningRecordService;






    /**
     * 分页列表
     *
     * @param pageable
     * @param req
     * @return
     */
    @Operation(summary = "分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<EquipmentFaultPageRes>> page(@Schema(description = "分页参数")Pageable pageable,
                                                                  @Schema(description = "查询条件") @Validated EquipmentFaultReq req,
                                                                  HttpServletRequest request) {
        // The caller comes from the header-based lookup below rather than from
        // UmsManagerService.getLoginInfo.
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        return RestResponse.newSuccess(equipmentRunningRecordService.faultPage(pageable, req, userInfo));
    }


    /**
     * 导出
     *
     * @param miningAreaId
     * @param name
     * @param condition
     * @param startTime
     * @param endTime
     * @param ids
     * @param response
     * @param request
     */
    @GetMapping("/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(@Schema(description = "矿区") @RequestParam(value = "miningAreaId", required = false)String miningAreaId,
                            @Schema(description = "设备名称") @RequestParam(value = "name", required = false) String name,
                            @Schema(description = "事件状况") @RequestParam(value = "condition", required = false) Integer condition,
                            @Schema(description = "开始时间") @RequestParam(value = "startTime",required = false) String startTime,
                            @Schema(description = "结束时间") @RequestParam(value = "endTime",required = false) String endTime,
                            @RequestParam(value = "ids", required = false) List<String> ids,
                            HttpServletResponse response,
                            HttpServletRequest request) {
        // If the userId or tenantId header is missing, the export fails before any rows are
        // queried.
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        String sheetName = "设备故障日志";
        String title = "设备故障日志";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            // The optional filters, including startTime and endTime as unparsed strings and the
            // string ids, go to the service, and its rows are written as
            // EquipmentFaultRecordExcelVo.
            ExcelHelper.exportExcel(response, EquipmentFaultRecordExcelVo.class, equipmentRunningRecordService.queryFaultDataList(miningAreaId,name,condition,startTime,endTime,ids, userInfo), exportParams);
        } catch (IOException e) {
            // A failure to write the workbook is reported as DATA_ERROR.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }


    /**
     * 新增
     *
     * @param req
     * @return
     */
    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@Validated @RequestBody EquipFaultSaveReq req) {
        // The validated body goes to the service with no caller information.
        return RestResponse.newSuccess(equipmentRunningRecordService.save(req));
    }

    /**
     * 修改
     *
     * @param req
     * @return
     */
    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@Validated @RequestBody EquipFaultEditReq req) {
        return RestResponse.newSuccess(equipmentRunningRecordService.update(req));
    }


    /**
     * 详情
     *
     * @param id
     * @return
     */
    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<EquipFaultDetailRes> detail(@Schema(description = "ID") @RequestParam("id") String id) {
        // The fault record id here is a String, unlike the Long ids in EquipmentController.
        return RestResponse.newSuccess(equipmentRunningRecordService.detail(id));
    }

    /**
     * 删除
     *
     * @param id
     * @return
     */
    @Operation(summary = "删除")
    @PostMapping("delete_by_id")
    public RestResponse<Boolean> deleteById(@Schema(description = "id") @RequestBody String id) {
        // Because the parameter is a plain String, the whole request body is bound as the id
        // exactly as sent, so clients post the bare id rather than a JSON object.
        return RestResponse.newSuccess(equipmentRunningRecordService.deleteById(id));
    }


    /**
     * Checks userId first, then tenantId. A null or empty header gives USER_EMPTY or TENANT_EMPTY.
     * Whitespace-only values pass this check.
     */
    private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        // The lookup takes the tenant id first and the user id second.
        UserStaffDetailDTO detail = umsManagerService.getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        // An unknown user is reported as USER_EMPTY, the same error as a missing userId header.
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }

}
