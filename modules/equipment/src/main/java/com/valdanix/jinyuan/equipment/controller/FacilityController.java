/*
 * Serves facility lookups under /facility: install-location trees, lists of mining areas,
 * production lines and process units, and cockpit summaries. Most handlers first resolve the
 * logged-in staff from the request through UmsManagerService. They then pass that staff's tenant
 * id, staff id or both to FacilityService and wrap the result with RestResponse.newSuccess. The
 * flat list endpoints share assemblyFacilitySel, which reduces each FacilityDTO to an id and name
 * pair. The controller keeps no state beyond the two injected services.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.hutool.core.collection.CollectionUtil;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.dto.response.CockpitBasicInfoRes;
import com.valdanix.jinyuan.equipment.dto.response.DataListRes;
import com.valdanix.jinyuan.equipment.dto.response.FacilityByMiningAreaDTO;
import com.valdanix.jinyuan.equipment.dto.response.TreeSelDTO;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("/facility")
@Tag(name = "基础设施")
public class FacilityController {

    @Resource
    private FacilityService facilityService;

    @Resource
    private UmsManagerService umsManagerService;

    @Operation(summary = "安装位置下拉列表")
    @GetMapping("location_list")
    public RestResponse<List<TreeSelDTO>> locationList(HttpServletRequest request) {
        // The tree is scoped by the tenant id of the staff resolved from the request; the client
        // sends no id of its own here.
        UserStaffDetailDTO userStaffDetail = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(facilityService.getFacilityTree(userStaffDetail.getTenantId()));
    }

    @Operation(summary = "安装位置下拉列表(含设备)")
    @GetMapping("location_list_contian_equip")
    public RestResponse<List<TreeSelDTO>> locationList(HttpServletRequest request, @Schema(description = "类型 2:流量 3:液位 4:温度 5:PH 6:SS 7:浊度") Integer type) {
        UserStaffDetailDTO userStaffDetail = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(facilityService.getFacilityTreeEq(userStaffDetail.getTenantId(), type));
    }

    @Operation(summary = "根据当前登录人获取安装位置树（无过滤）")
    @GetMapping("mining_area_by_user")
    public RestResponse<List<TreeSelDTO>> getMiningAreaByUser(HttpServletRequest request) {
        UserStaffDetailDTO userStaffDetail = umsManagerService.getLoginInfo(request);
        // Both the tenant id and the staff id are passed, and the summary marks this tree as
        // unfiltered, unlike location_by_user_inout_conf.
        return RestResponse.newSuccess(facilityService.getMiningAreaByUser(userStaffDetail.getTenantId(), userStaffDetail.getId()));
    }

    @Operation(summary = "查询矿区")
    @GetMapping("mining_area_list")
    public RestResponse<List<BaseSelDTO>> miningAreaList(HttpServletRequest request) {
        UserStaffDetailDTO userStaffDetail = umsManagerService.getLoginInfo(request);
        // The service returns a Collection of FacilityDTO, which is cut down to id and name pairs
        // for a dropdown.
        Collection<FacilityDTO> list = facilityService.getMiningArea(userStaffDetail.getTenantId());
        return RestResponse.newSuccess(assemblyFacilitySel(list));
    }

    @Operation(summary = "查询产线")
    @GetMapping("production_line_list")
    public RestResponse<List<BaseSelDTO>> productionLineList(HttpServletRequest request) {
        UserStaffDetailDTO userStaffDetail = umsManagerService.getLoginInfo(request);
        Collection<FacilityDTO> list = facilityService.getProductLine(userStaffDetail.getTenantId());
        return RestResponse.newSuccess(assemblyFacilitySel(list));
    }

    @Operation(summary = "查询工艺单元")
    @GetMapping("process_unit_list")
    public RestResponse<List<BaseSelDTO>> processUnitList(HttpServletRequest request) {
        UserStaffDetailDTO userStaffDetail = umsManagerService.getLoginInfo(request);
        Collection<FacilityDTO> list = facilityService.getProcessUnit(userStaffDetail.getTenantId());
        return RestResponse.newSuccess(assemblyFacilitySel(list));
    }

    @Operation(summary = "根据当前登录人获取所属矿区")
    @GetMapping("get_mining_area_by_userid")
    public RestResponse<Collection<FacilityDTO>> getMiningAreaByUserId(HttpServletRequest request) {
        UserStaffDetailDTO userStaffDetail = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(facilityService.getMiningAreaByUserId(userStaffDetail.getTenantId(), userStaffDetail.getId()));
    }

    @Operation(summary = "根据矿区查询生产线和工艺单元")
    @GetMapping("query_facilities_by_mining_area")
    public RestResponse<FacilityByMiningAreaDTO> queryFacilitiesByMiningArea(@Schema(description = "矿区ID") @RequestParam("miningAreaIds") Set<String> miningAreaIds, HttpServletRequest request) {
        UserStaffDetailDTO userStaffDetail = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(facilityService.queryFacilitiesByMiningArea(miningAreaIds, userStaffDetail.getTenantId()));
    }

    @Operation(summary = "驾驶舱-基础信息")
    @GetMapping("query_basic_info")
    public RestResponse<CockpitBasicInfoRes> queryBasicInfo(@RequestParam("miningAreaIds") Set<String> miningAreaIds, HttpServletRequest request) {
        UserStaffDetailDTO userStaffDetail = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(facilityService.queryBasicInfo(miningAreaIds, userStaffDetail.getTenantId()));
    }

    @Operation(summary = "驾驶舱-资产统计")
    @GetMapping("query_asset_total")
    public RestResponse<List<DataListRes>> queryAssetTotal(@RequestParam("miningAreaIds") Set<String> miningAreaIds, HttpServletRequest request) {
        // The logged-in staff is resolved first, and only mining area ids of that staff's tenant
        // are passed on.
        UserStaffDetailDTO userStaffDetail = umsManagerService.getLoginInfo(request);
        // The tenant's mining areas are fetched first so that only ids belonging to this tenant
        // reach queryAssetTotal.
        Collection<FacilityDTO> tenantMiningAreas = facilityService.getMiningArea(userStaffDetail.getTenantId());
        Set<String> tenantMiningAreaIds = new HashSet<>();
        // Ids are turned into strings with String.valueOf because the requested ids arrive as
        // strings; for example, an id 42 becomes "42" and can then match. A null or empty tenant
        // list leaves the set empty, so every requested id is dropped.
        if (CollectionUtil.isNotEmpty(tenantMiningAreas)) {
            tenantMiningAreas.forEach(i -> tenantMiningAreaIds.add(String.valueOf(i.getId())));
        }
        // The bound parameter is copied so retainAll does not change it. For example, a request of
        // {"1","5"} with tenant ids {"1","2"} leaves {"1"}.
        Set<String> allowedIds = new HashSet<>(miningAreaIds);
        allowedIds.retainAll(tenantMiningAreaIds);
        // When no requested id belongs to the tenant, a successful empty list is returned and the
        // service is not called.
        if (allowedIds.isEmpty()) {
            return RestResponse.newSuccess(new ArrayList<>());
        }
        return RestResponse.newSuccess(facilityService.queryAssetTotal(allowedIds));
    }


    @Operation(summary = "查询矿区查询所属产线")
    @GetMapping("query_product_line_by_mining_area")
    public RestResponse<List<BaseSelDTO>> getProductLineByMiningAreaIds(HttpServletRequest request, @RequestParam("miningAreaIds") Set<String> miningAreaIds) {
        // The raw request goes to the service, and this handler resolves no staff and passes no
        // tenant id itself.
        Collection<FacilityDTO> list = facilityService.getProductLineByMiningAreaIds(request, miningAreaIds);
        return RestResponse.newSuccess(assemblyFacilitySel(list));
    }

    @Operation(summary = "查询产线查询所属工艺单元")
    @GetMapping("query_process_unit_by_product_line")
    public RestResponse<List<BaseSelDTO>> getProcessUnitByProductLineIds(@RequestParam("productLineIds") Set<String> productLineIds) {
        // No request or login lookup is involved, so the only filter is the given production line
        // ids.
        Collection<FacilityDTO> list = facilityService.getProcessUnitByProductLineIds(productLineIds);
        return RestResponse.newSuccess(assemblyFacilitySel(list));
    }

    @Operation(summary = "根据当前登录人获取安装位置树(根据进出水配置过滤)")
    @GetMapping("location_by_user_inout_conf")
    public RestResponse<List<TreeSelDTO>> locationTreeByUserInoutConf(HttpServletRequest request,
                                                                      @RequestParam(value = "ifFilter", required = false, defaultValue = "true") Boolean ifFilter) {
        UserStaffDetailDTO userStaffDetail = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(facilityService.locationTreeByUserInoutConf(userStaffDetail.getId(), ifFilter));
    }




    /**
     * The result is never null: a null or empty input gives an empty list. Otherwise, entries
     * follow the input's iteration order, and id and name are copied as returned.
     */
    private List<BaseSelDTO> assemblyFacilitySel(Collection<FacilityDTO> list) {
        List<BaseSelDTO> selList = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                BaseSelDTO sel = new BaseSelDTO();
                sel.setId(i.getId());
                sel.setName(i.getName());
                selList.add(sel);
            });
        }
        return selList;
    }

}
