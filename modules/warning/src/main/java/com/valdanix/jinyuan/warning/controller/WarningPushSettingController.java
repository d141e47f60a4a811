/*
 * Exposes alarm push setting management over HTTP as thin pass-throughs. Each handler binds
 * request parameters or a JSON body and forwards them to WarningPushSettingService, or to
 * UmsManagerService for the phone check. Where needed, the handler also passes the tenant ID from
 * the login info that UmsManagerService resolves. The result is wrapped in a success RestResponse.
 * The handlers keep no state of their own, and the two injected services are the only members they
 * share.
 */
package com.valdanix.jinyuan.warning.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.warning.dto.request.WarningPushSettingSaveRes;
import com.valdanix.jinyuan.warning.dto.response.BaseSelDTO;
import com.valdanix.jinyuan.warning.dto.response.MonitorObjectDTO;
import com.valdanix.jinyuan.warning.dto.response.WarningPushSettingMonitorDTO;
import com.valdanix.jinyuan.warning.dto.response.WarningPushSettingPageRes;
import com.valdanix.jinyuan.warning.manager.UmsManagerService;
import com.valdanix.jinyuan.warning.service.WarningPushSettingService;
import com.valdanix.jinyuan.warning.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST endpoints for alarm push settings. Listing, the phone check, update, detail, delete and the
 * monitor objects of a setting read the tenant from the logged-in user, while save and the
 * monitor-object config query take bodies and parameters as sent, without looking up the caller.
 */
@RestController
@RequestMapping("/warning_push_setting")
@Tag(name = "报警设置")
public class WarningPushSettingController {

    /**
     * Carries out every setting query and change except the phone check; the handlers only supply
     * its arguments and wrap what it returns.
     */
    @Resource
    private WarningPushSettingService warningPushSettingService;

    /**
     * Turns the servlet request into the logged-in user's details, whose tenant ID scopes the
     * tenant-bound calls, and also answers the phone lookup by role.
     */
    @Resource
    private UmsManagerService umsManagerService;

    @Operation(summary = "报警推送分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<WarningPushSettingPageRes>> pageList(@Schema(description = "分页参数") Pageable pageable,
                                                                          @Schema(description = "报警来源 1:设备报警 2:监测数值报警 3:离线报警 4:区块链报警 5:AI报警 6:设备安康报警") @RequestParam(value = "warningSource", required = false) Integer warningSource,
                                                                          @Schema(description = "报警位置") @RequestParam(value = "location", required = false) String location,
                                                                          @Schema(description = "矿区ID") @RequestParam(value = "miningAreaIds", required = false) Set<String> miningAreaIds,
                                                                          @Schema(description = "监测对象id，格式为仪表s开头+id，设备为d开头+id，如s123456") @RequestParam(value = "monitorObjectInfo", required = false) String monitorObjectInfo,
                                                                          HttpServletRequest request) {
        // Login info is resolved before paging so the caller's tenant ID can go to the service
        // alongside the filters; every filter is optional and is forwarded as null when absent,
        // e.g. an omitted warningSource reaches pageList as null.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(warningPushSettingService.pageList(pageable, warningSource, userInfo.getTenantId(), location, miningAreaIds, monitorObjectInfo));
    }

    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated WarningPushSettingSaveRes req) {
        // The body has already passed @Validated checks, so a request that breaks a constraint is
        // rejected before the service runs; unlike update, no tenant ID accompanies the body.
        return RestResponse.newSuccess(warningPushSettingService.save(req));
    }

    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody @Validated WarningPushSettingSaveRes req, HttpServletRequest request) {
        // Takes the same validated body as save, but also passes the caller's tenant ID to the
        // service.
        return RestResponse.newSuccess(warningPushSettingService.update(req, umsManagerService.getLoginInfo(request).getTenantId()));
    }

    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<WarningPushSettingPageRes> detail(@RequestParam("id") Long id, HttpServletRequest request) {
        // id is a required parameter, so a request without it fails binding before any lookup or
        // service call happens.
        return RestResponse.newSuccess(warningPushSettingService.detail(id, umsManagerService.getLoginInfo(request).getTenantId()));
    }

    @Operation(summary = "删除")
    @PostMapping("delete_by_ids")
    public RestResponse<Boolean> deleteByIds(@RequestBody Set<Long> ids, HttpServletRequest request) {
        // The JSON array in the body binds to a Set, so repeated IDs collapse to one entry before
        // reaching the service.
        return RestResponse.newSuccess(warningPushSettingService.deleteByIds(ids, umsManagerService.getLoginInfo(request).getTenantId()));
    }

    @Operation(summary = "查询消息变量")
    @GetMapping("query_mes_variable")
    public RestResponse<List<BaseSelDTO>> queryMesVariable(@Schema(description = "报警来源 1:设备报警 2:监测数值报警 3:离线报警 4:区块链报警 5:AI报警 6:设备安康报警 7:运行负荷报警 8:设备养护报警")
                                                           @RequestParam(value = "source", required = false) Integer source) {
        // source is optional and forwarded as null when missing; its documented codes include 7
        // and 8, which the other endpoints here do not list.
        return RestResponse.newSuccess(warningPushSettingService.queryMesVariable(source));
    }

    @Operation(summary = "是否角色对应人员存在手机号")
    @GetMapping("query_if_phone")
    public RestResponse<Boolean> queryIfPhone(@Schema(description = "人员角色") @RequestParam("roleIds") List<String> roleIds,
                                              HttpServletRequest request) {
        // True when the lookup for the given roles in the caller's tenant returns at least one
        // phone; e.g. roles matching two numbers give size 2, hence true, while an empty result
        // gives false.
        return RestResponse.newSuccess(umsManagerService.getUserPhonesByRoleIds(roleIds, umsManagerService.getLoginInfo(request).getTenantId()).size() > 0);
    }

    @Operation(summary = "根据工艺单元、报警来源获取已经配置好的监测对象列表")
    @GetMapping("query_monitor_object_config")
    public RestResponse<WarningPushSettingMonitorDTO> queryMonitorObjectConfig(@Schema(description = "报警来源 1:设备报警 2:监测数值报警 3:离线报警 4:区块链报警 5:AI报警 6:设备安康报警") @RequestParam("warningSource") Integer warningSource,
                                                                               @RequestParam("processUnitId") String processUnitId) {
        // Both parameters are required and reach the service unchanged, with no login lookup.
        return RestResponse.newSuccess(warningPushSettingService.queryMonitorObjectConfig(warningSource, processUnitId));
    }

    @Operation(summary = "当前记录的设备和仪表")
    @GetMapping("query_monitor_object")
    public RestResponse<List<MonitorObjectDTO>> queryMonitorObject(@RequestParam("id") Long id, HttpServletRequest request) {
        // Returns the devices and meters recorded on the setting with this id, looked up with the
        // caller's tenant ID.
        return RestResponse.newSuccess(warningPushSettingService.queryMonitorObject(id, umsManagerService.getLoginInfo(request).getTenantId()));
    }

}
