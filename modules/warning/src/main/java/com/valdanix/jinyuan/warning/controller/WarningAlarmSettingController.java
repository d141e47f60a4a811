/*
 * REST endpoints for sound-and-light alarm settings, each handing its input to
 * WarningAlarmSettingService: batch add, update, delete by ids, a paged list and a detail view.
 * Add and update bodies pass bean validation before the service sees them. The paged list is first
 * narrowed to the mining areas bound to the logged-in user, found from the UMS login info and the
 * facility service.
 */
package com.valdanix.jinyuan.warning.controller;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.warning.dto.SimpleUserDTO;
import com.valdanix.jinyuan.warning.dto.request.WarningAlarmSettingAddDTO;
import com.valdanix.jinyuan.warning.dto.request.WarningAlarmSettingSearchDTO;
import com.valdanix.jinyuan.warning.dto.request.WarningAlarmSettingUpdateDTO;
import com.valdanix.jinyuan.warning.dto.response.WarningAlarmSettingResDTO;
import com.valdanix.jinyuan.warning.manager.UmsManagerService;
import com.valdanix.jinyuan.warning.service.FacilityService;
import com.valdanix.jinyuan.warning.service.WarningAlarmSettingService;
import com.valdanix.jinyuan.warning.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassName WarningAlarmSettingController
 * @Description 声光电报警配置 前端控制器
 */
@Slf4j
@Tag(name = "声光电报警配置")
@RestController
@RequestMapping("/warning_alarm_setting")
public class WarningAlarmSettingController {

    @Resource
    WarningAlarmSettingService warningAlarmSettingService;
    /**
     * Resolves the logged-in user from the request; used only by the paged list.
     */
    @Resource
    UmsManagerService umsManagerService;
    /**
     * Supplies the mining area ids a user is bound to.
     */
    @Resource
    FacilityService facilityService;

    @PostMapping("batch-add")
    @Operation(summary = "新增")
    public RestResponse<Void> batchAdd(@RequestBody @Validated WarningAlarmSettingAddDTO req) {
        warningAlarmSettingService.batchAdd(req);
        return RestResponse.newSuccess();
    }

    @PostMapping("update")
    @Operation(summary = "更新")
    public RestResponse<Void> update(@RequestBody @Validated WarningAlarmSettingUpdateDTO req) {
        warningAlarmSettingService.updateData(req);
        return RestResponse.newSuccess();
    }

    @PostMapping("delete_by_ids")
    @Operation(summary = "删除")
    public RestResponse<Void> deleteByIds(@RequestBody List<Long> ids) {
        // The id list from the body goes to the service as sent.
        warningAlarmSettingService.batchDeleteByIds(ids);
        return RestResponse.newSuccess();
    }

    @GetMapping("page")
    @Operation(summary = "报警推送分页列表")
    public RestResponse<DataStoreDTO<WarningAlarmSettingResDTO>> pageData(
            SimpleUserDTO user,
            @Schema(description = "查询参数") @Validated WarningAlarmSettingSearchDTO req,
            @Schema(description = "分页参数") Pageable pageable,
            HttpServletRequest request) {
        // 拿当前登录人信息和矿区绑定
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        // The user's bound mining areas replace any mining area ids sent in the query, so the page
        // can only cover settings in those areas.
        List<String> miningAreaIds = new ArrayList<>();
        List<String> authMiningAreaIds = facilityService.getMiningAreaIdByUser(userInfo.getId());
        // A user bound to no mining area gets an empty page with total 0, and the service is not
        // queried.
        if (CollUtil.isEmpty(authMiningAreaIds)) {
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }
        miningAreaIds.addAll(authMiningAreaIds);
        req.setMiningAreaIds(miningAreaIds);
        // The service also receives the resolved SimpleUserDTO and the pageable Spring builds from
        // the paging parameters.
        DataStoreDTO<WarningAlarmSettingResDTO> data = warningAlarmSettingService.pageData(user, req, pageable);
        return RestResponse.newSuccess(data);
    }

    @GetMapping("detail")
    @Operation(summary = "详情")
    public RestResponse<WarningAlarmSettingResDTO> detail(SimpleUserDTO user, @RequestParam("id") Long id) {
        // This endpoint applies no mining area filter of its own; it passes the user and id to the
        // service as given.
        WarningAlarmSettingResDTO data = warningAlarmSettingService.detail(user, id);
        return RestResponse.newSuccess(data);
    }
}
