/*
 * Serves the /consumable_depository endpoints: create, edit, delete, paged and plain listing,
 * detail, and two warehouse lookups. One lookup is by mining area and the other is for the calling
 * user, and every endpoint forwards to ConsumableDepositoryService. Save, update, list and the
 * per-user lookup take identity from the userId header, detail from the tenantId header, and
 * paging from UmsManagerService.getLoginInfo applied to the request. Each header guard runs before
 * the service call, so an empty header ends the request with a UnifiedException. Delete and the
 * mining-area lookup read no headers.
 */
package com.valdanix.jinyuan.consumable.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableDepositoryPageReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableDepositorySaveReq;
import com.valdanix.jinyuan.consumable.dto.response.BaseSel;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDepositoryDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDepositoryPageRes;
import com.valdanix.jinyuan.consumable.dto.response.WarehouseSelRes;
import com.valdanix.jinyuan.consumable.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.consumable.exception.UnifiedException;
import com.valdanix.jinyuan.consumable.manager.UmsManagerService;
import com.valdanix.jinyuan.consumable.service.ConsumableDepositoryService;
import com.valdanix.jinyuan.consumable.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Set;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/consumable_depository")
@Validated
@Tag(name = "耗材仓库")
public class ConsumableDepositoryController {

    /**
     * Every endpoint forwards here after its header checks, if it has any.
     */
    @Resource
    private ConsumableDepositoryService consumableDepositoryService;

    /**
     * Consulted only by page, which needs the full login info rather than a single header.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * 新增
     */
    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody ConsumableDepositorySaveReq req, HttpServletRequest request) {

        // Only userId is required to create a warehouse; no tenantId is read here, unlike the
        // depository-config save.
        String userId = request.getHeader("userId");
        if(StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(consumableDepositoryService.save(req, userId));
    }

    /**
     * 编辑
     */
    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody ConsumableDepositorySaveReq req, HttpServletRequest request) {
        // Same userId-only guard as save, passed to the service with the edited body.
        String userId = request.getHeader("userId");
        if(StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResponse.newSuccess(consumableDepositoryService.update(req, userId));
    }

    /**
     * 删除
     */
    @Operation(summary = "删除")
    @PostMapping("delete")
    public RestResponse<Boolean> delete(@Parameter(description = "ID") @RequestBody Set<Long> ids) {

        // Ids arrive as a JSON array bound to a Set, so duplicates are dropped before the service
        // sees them.
        return RestResponse.newSuccess(consumableDepositoryService.delete(ids));
    }


    /**
     * 分页
     */
    @Operation(summary = "分页查询")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<ConsumableDepositoryPageRes>> page(
            @ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
            HttpServletRequest request,
            @ParameterObject ConsumableDepositoryPageReq req
    ) {
        // No header guard here: the UserStaffDetailDTO from getLoginInfo goes to the service as
        // is. A request without a sort is ordered by createTime descending.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(consumableDepositoryService.page(pageable, req, userInfo));
    }


    /**
     * 列表
     */
    @Operation(summary = "查询列表")
    @GetMapping("list")
    public RestResponse<List<ConsumableDepositoryPageRes>> list(HttpServletRequest request) {

        // The plain list is keyed by userId and fails with USER_EMPTY when the header is null or
        // empty.
        String userId = request.getHeader("userId");
        if(StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResponse.newSuccess(consumableDepositoryService.list(userId));
    }

    /**
     * 详情
     */
    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<ConsumableDepositoryDetailRes> detail(
            @Parameter(description = "ID") @RequestParam Long id,
            HttpServletRequest request
    ) {

        // Detail needs tenantId rather than userId, and both the id and tenantId reach the
        // service.
        String tenantId = request.getHeader("tenantId");
        if(StringUtils.isEmpty(tenantId)){
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }

        return RestResponse.newSuccess(consumableDepositoryService.detail(id, tenantId));
    }

    /**
     * 根据矿区查询仓库
     */
    @Operation(summary = "根据矿区查询仓库")
    @GetMapping("query_by_mining_area_id")
    public RestResponse<List<BaseSel>> queryByMiningAreaId(@RequestParam("miningAreaId") String miningAreaId) {
        // miningAreaId is a required query parameter passed on as a string, and since no header is
        // read, only the area id reaches the service.
        return RestResponse.newSuccess(consumableDepositoryService.queryByMiningAreaId(miningAreaId));
    }

    /**
     * 获取当前登录人所属的仓库
     */
    @Operation(summary = "获取当前登录人所属的仓库")
    @GetMapping("query_warehouse_by_user_id")
    public RestResponse<List<WarehouseSelRes>> queryWarehouseByUserId(HttpServletRequest request) {
        // The lookup depends only on this header, which must be non-empty; a whitespace-only value
        // still passes the check.
        String userId = request.getHeader("userId");
        if(StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(consumableDepositoryService.queryWarehouseByUserId(userId));
    }
}
