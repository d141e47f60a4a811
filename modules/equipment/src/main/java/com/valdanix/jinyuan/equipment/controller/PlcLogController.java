/*
 * Serves remote-control log endpoints: paged equipment logs limited to the mining areas the caller
 * may access, paged rule logs, detail views for equipment and rule log entries, and paged command
 * history for one code over a time range. Each endpoint delegates to PlcLogService. equipmentLog
 * resolves the caller through UmsManagerService and limits the query with mining area ids from
 * FacilityService. detail checks the userId and tenantId headers through a private helper. The
 * rule-log, history and rule-detail endpoints call the service without resolving the caller.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentLogPageReq;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentRulePageReq;
import com.valdanix.jinyuan.equipment.dto.response.DirectDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentLogPageRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentRuleLogDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.RuleLogPageRes;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.PlcLogService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 远控日志
 */
@Slf4j
@RestController
@RequestMapping(value = "/plc_log")
@Tag(name = "远控日志")
public class PlcLogController {

    /**
     * equipmentLog uses it to resolve the caller, and the private getLoginInfo uses it to look up
     * a user by header values.
     */
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private PlcLogService plcLogService;
    /**
     * Used only by equipmentLog, to find the mining areas the caller is allowed to see.
     */
    @Resource
    private FacilityService facilityService;

    /**
     * 设备日志
     *
     * @param pageable
     * @param req
     * @return
     */
    @Operation(summary = "设备日志")
    @GetMapping("equipment_log")
    public RestResponse<DataStoreDTO<EquipmentLogPageRes>> equipmentLog(@ParameterObject Pageable pageable,
                                                                        @Validated @ParameterObject EquipmentLogPageReq req,
                                                                        HttpServletRequest request) {

        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        // A fresh list receives the authorised ids, so the request object never holds the
        // service's returned list itself.
        List<String> miningAreaIds = new ArrayList<>();
        // The lookup takes only the user id, with no tenant argument.
        List<String> authMiningAreaIds = facilityService.getMiningAreaIdsByUserId(userInfo.getId());
        // A null or empty area list ends the request with an empty page and a total of 0, so the
        // service is never called with an empty area filter.
        if (CollUtil.isEmpty(authMiningAreaIds)) {
            return RestResponse.newSuccess(new DataStoreDTO<EquipmentLogPageRes>(0L, new ArrayList<EquipmentLogPageRes>()));
        }
        miningAreaIds.addAll(authMiningAreaIds);
        // This overwrites any miningAreaIds bound from the query string, so the caller cannot
        // widen the filter beyond their authorised areas.
        req.setMiningAreaIds(miningAreaIds);
        return RestResponse.newSuccess(plcLogService.equipmentLog(pageable, req));
    }

    /**
     * 规则日志
     *
     * @param pageable
     * @param req
     * @return
     */
    @Operation(summary = "规则日志")
    @GetMapping("rule_log")
    public RestResponse<DataStoreDTO<RuleLogPageRes>> ruleLog(@ParameterObject Pageable pageable,
                                                              @Validated @ParameterObject EquipmentRulePageReq req,
                                                              HttpServletRequest request) {

        // The request parameter is accepted but unused, and no login is resolved here, so paging
        // and filtering rest entirely on req.
        return RestResponse.newSuccess(plcLogService.ruleLog(pageable, req));
    }

    /**
     * 设备日志-查询详情
     *
     * @param id
     * @return
     */
    @Operation(summary = "设备日志-查询详情")
    @GetMapping("detail")
    public RestResponse<EquipmentLogPageRes> detail(@Schema(description = "设备ID") @RequestParam("id") Long id,
                                                    HttpServletRequest request) {

        // The returned user is discarded. The call only makes the request fail when the userId or
        // tenantId header is missing or the user is unknown.
        getLoginInfo(request);
        return RestResponse.newSuccess(plcLogService.detail(id));
    }

    /**
     * 设备日志-详情-历史记录
     *
     * @return
     */
    @Operation(summary = "设备日志-详情-历史记录")
    @GetMapping("query_his_direct")
    public RestResponse<DataStoreDTO<DirectDetailRes>> queryHisDirect(@ParameterObject Pageable pageable,
                                                                      @Parameter(description = "编码") @RequestParam("code") String code,
                                                                      @Parameter(description = "开始时间 yyyy-MM-dd 00:00:00") LocalDateTime startTime,
                                                                      @Parameter(description = "结束时间 yyyy-MM-dd 23:59:59") LocalDateTime endTime) {

        // code is required, while startTime and endTime are plain optional parameters that arrive
        // as null when omitted. Their descriptions expect whole-day bounds, 00:00:00 to 23:59:59.
        return RestResponse.newSuccess(plcLogService.queryHisDirect(pageable, code, startTime, endTime));
    }


    /**
     * 规则日志-查询详情
     *
     * @return
     */
    @Operation(summary = "规则日志-查询详情")
    @GetMapping("rule_detail")
    public RestResponse<EquipmentRuleLogDetailRes> ruleDetail(@Schema(description = "ID") @RequestParam("id") Long id,
                                                              @Schema(description = "规则ID") @RequestParam("autoRuleSettingId") Long autoRuleSettingId) {
        // Both ids are required request parameters and are passed to the service in the order log
        // id, then rule setting id.
        return RestResponse.newSuccess(plcLogService.ruleDetail(id, autoRuleSettingId));
    }

    /**
     * The checks run in a fixed order: userId header, then tenantId header, then the lookup. Only
     * a missing tenantId gives TENANT_EMPTY. A missing userId and an unknown user both give
     * USER_EMPTY, and a header of spaces passes StringUtils.isEmpty.
     */
    private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        UserStaffDetailDTO detail = umsManagerService.getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }

}
