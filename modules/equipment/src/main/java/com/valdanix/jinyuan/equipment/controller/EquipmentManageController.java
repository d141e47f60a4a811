/*
 * Serves REST endpoints under /equipment_manager that create, update, batch-delete, page and show
 * equipment records, passing each call on to EquipmentManageService and wrapping its result with
 * RestResponse.newSuccess. Save, update and page first look up the calling user from the HTTP
 * request through UmsManagerService. Page also asks FacilityService which mining areas that user
 * may see, and sets the request's area filter to that list before querying, so results stay within
 * the caller's authorised areas.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentManagePageReq;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentManageSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentManageDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentManagePageRes;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.EquipmentManageService;
import com.valdanix.jinyuan.equipment.service.FacilityService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/equipment_manager")
@Tag(name = "设备管理")
public class EquipmentManageController {
    private static final Logger log = LoggerFactory.getLogger(EquipmentManageController.class);

    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private EquipmentManageService equipmentManageService;
    @Resource
    private FacilityService facilityService;


    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated EquipmentManageSaveReq req, HttpServletRequest request) {
        // The caller is looked up before delegating, and the service gets both the validated body
        // and this user.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(this.equipmentManageService.save(req, userInfo));
    }

    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody @Validated EquipmentManageSaveReq req, HttpServletRequest request) {
        // Update takes the same request type as save, so the same validation rules apply to both;
        // the caller is passed along just as in save.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(this.equipmentManageService.update(req, userInfo));
    }

    @Operation(summary = "批量删除")
    @PostMapping("delete_by_ids")
    public RestResponse<Boolean> deleteByIds(@Parameter(description = "ids") @RequestBody Set<Long> ids) {
        // The ids come as a JSON array in the body and bind to a Set, so repeated ids collapse;
        // for example [3,3,5] reaches the service as {3,5}.
        return RestResponse.newSuccess(this.equipmentManageService.deleteByIds(ids));
    }

    @Operation(summary = "分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<EquipmentManagePageRes>> page(@ParameterObject Pageable pageable, @ParameterObject @Validated EquipmentManagePageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        // 获取所属分区权限
        List<String> miningAreaIds = new ArrayList<>();
        // Area permissions come from the user's id, so the client cannot widen its own scope
        // through the page request.
        List<String> authMiningAreaIds = facilityService.getMiningAreaIdsByUserId(userInfo.getId());
        // A user with no authorised areas (empty or null list) gets an empty page with total 0,
        // and the service is never queried.
        if (CollUtil.isEmpty(authMiningAreaIds)) {
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }
        miningAreaIds.addAll(authMiningAreaIds);
        // Whatever area filter the client sent is replaced with the authorised list.
        req.setMiningAreaIds(miningAreaIds);
        return RestResponse.newSuccess(equipmentManageService.dataPage(pageable, req, userInfo));
    }

    @Operation(summary = "查询详情")
    @GetMapping("detail")
    public RestResponse<EquipmentManageDetailRes> detail(@Parameter(description = "ID") @RequestParam("id") Long id) {
        // The id is a required query parameter; the lookup itself is done by the service.
        return RestResponse.newSuccess(this.equipmentManageService.detail(id));
    }

}
