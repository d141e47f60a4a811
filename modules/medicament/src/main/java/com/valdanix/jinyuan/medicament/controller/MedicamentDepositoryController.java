/*
 * Exposes HTTP endpoints under /medicament_depository. Each handler works out who the caller is
 * from the request, hands off to MedicamentDepositoryService and wraps the result with
 * RestResponse.newSuccess. Identity comes in three forms: save, update, list and
 * queryWarehouseByUserId read the raw userId header and reject an empty one with USER_EMPTY;
 * detail reads tenantId and rejects an empty one with TENANT_EMPTY; page resolves a full
 * UserStaffDetailDTO through UmsManagerService. delete and queryByMiningAreaId read no headers.
 * Handlers share no mutable state: the two injected services and the header-name constants are the
 * only fields.
 */
package com.valdanix.jinyuan.medicament.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentDepositoryPageReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentDepositorySaveReq;
import com.valdanix.jinyuan.medicament.dto.response.BaseSel;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDepositoryDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDepositoryPageRes;
import com.valdanix.jinyuan.medicament.dto.response.WarehouseSelRes;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.manager.UmsManagerService;
import com.valdanix.jinyuan.medicament.service.MedicamentDepositoryService;
import com.valdanix.jinyuan.medicament.support.RestResponse;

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
@RequestMapping("/medicament_depository")
@Validated
@Tag(name = "药剂仓库")
public class MedicamentDepositoryController {

    @Resource
    private MedicamentDepositoryService medicamentDepositoryService;

    @Resource
    private UmsManagerService umsManagerService;

    /**
     * Servlet header lookup ignores case, so a header sent as tenantid or TenantId also matches
     * this name.
     */
    private static final String TENANT_ID = "tenantId";

    private static final String USER_ID = "userId";




    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody MedicamentDepositorySaveReq req, HttpServletRequest request) {
        // A missing header comes back as null here rather than throwing, which is why the
        // emptiness check follows.
        String userId = request.getHeader(USER_ID);
        // Spring's StringUtils.isEmpty rejects both null and an empty string, but a value of only
        // spaces passes and reaches the service as the user id.
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // Whatever Boolean the service returns, true or false, it goes out through newSuccess;
        // only a thrown exception changes the response shape.
        return RestResponse.newSuccess(medicamentDepositoryService.save(req, userId));
    }


    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody MedicamentDepositorySaveReq req, HttpServletRequest request) {
        // Uses the same request type as save, so any id that tells an update apart from an insert
        // must come inside MedicamentDepositorySaveReq.
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(medicamentDepositoryService.update(req, userId));
    }


    @Operation(summary = "删除")
    @PostMapping("delete")
    public RestResponse<Boolean> delete(@Parameter(description = "ID") @RequestBody Set<Long> ids) {

        return RestResponse.newSuccess(medicamentDepositoryService.delete(ids));
    }



    @Operation(summary = "分页查询")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<MedicamentDepositoryPageRes>> page(
            @ParameterObject
            @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC)
            Pageable pageable, HttpServletRequest request, @ParameterObject MedicamentDepositoryPageReq req) {
        // Here identity is resolved by UmsManagerService from the request instead of a header
        // check, and the whole staff record is passed down.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(medicamentDepositoryService.page(pageable, req, userInfo));
    }



    @Operation(summary = "查询列表")
    @GetMapping("list")
    public RestResponse<List<MedicamentDepositoryPageRes>> list( HttpServletRequest request) {
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // The returned list is produced by the service from the user id alone, with no paging
        // applied.
        return RestResponse.newSuccess(medicamentDepositoryService.list(userId));
    }



    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<MedicamentDepositoryDetailRes> detail(@Parameter(description = "ID") @RequestParam Long id, HttpServletRequest request) {
        // Detail is scoped by tenant rather than by user, so callers must send tenantId even when
        // they already send userId.
        String tenantId = request.getHeader(TENANT_ID);
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(medicamentDepositoryService.detail(id, tenantId));
    }

    @Operation(summary = "根据矿区查询仓库")
    @GetMapping("query_by_mining_area_id")
    public RestResponse<List<BaseSel>> queryByMiningAreaId(@RequestParam("miningAreaId") String miningAreaId) {

        return RestResponse.newSuccess(medicamentDepositoryService.queryByMiningAreaId(miningAreaId));

    }

    @Operation(summary = "获取当前登录人所属的仓库")
    @GetMapping("query_warehouse_by_user_id")
    public RestResponse<List<WarehouseSelRes>> queryWarehouseByUserId(HttpServletRequest request) {

        String userId = request.getHeader(USER_ID);
        // The same null-or-empty guard as save; the user id is the only input to the lookup.
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResponse.newSuccess(medicamentDepositoryService.queryWarehouseByUserId(userId));

    }

}
