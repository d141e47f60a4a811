/*
 * Serves the /consumable_depository_config endpoints: create, edit, delete, paged and plain
 * listing, detail, and a template list, each forwarding to ConsumableDepositoryConfigService. Save
 * and update need both tenantId and userId headers. Tenant is checked first, so a request missing
 * both reports TENANT_EMPTY. Paging does not read headers itself. It hands the whole request to
 * UmsManagerService.getLoginInfo and passes the resulting UserStaffDetailDTO to the service. List
 * is keyed by the userId header, detail by the tenantId header, and the template list needs
 * neither.
 */
package com.valdanix.jinyuan.consumable.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableDepositoryConfigPageReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableDepositoryConfigSaveReq;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDepositoryConfigDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDepositoryConfigPageRes;
import com.valdanix.jinyuan.consumable.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.consumable.exception.UnifiedException;
import com.valdanix.jinyuan.consumable.manager.UmsManagerService;
import com.valdanix.jinyuan.consumable.service.ConsumableDepositoryConfigService;
import com.valdanix.jinyuan.consumable.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Map;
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
@RequestMapping("/consumable_depository_config")
@Validated
@Tag(name = "耗材仓储量配置")
public class ConsumableDepositoryConfigController {

    /**
     * Target of every endpoint; this controller only validates headers and forwards the calls.
     */
    @Resource
    private ConsumableDepositoryConfigService consumableDepositoryConfigService;

    /**
     * Used only by page, to turn the incoming request into the caller's UserStaffDetailDTO.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * 新增
     */
    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody ConsumableDepositoryConfigSaveReq req, HttpServletRequest request) {
        // The tenant check runs before the user check, so its error code wins when both headers
        // are absent.
        String tenantId = request.getHeader("tenantId");
        if(StringUtils.isEmpty(tenantId)){
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        String userId = request.getHeader("userId");
        if(StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // Both header values go to the service alongside the body, unlike the consumable
        // controller's save, which passes only userId.
        return RestResponse.newSuccess(consumableDepositoryConfigService.save(req, tenantId, userId));
    }

    /**
     * 编辑
     */
    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody ConsumableDepositoryConfigSaveReq req, HttpServletRequest request) {
        // Same two-header guard as save, in the same order and with the same error codes.
        String tenantId = request.getHeader("tenantId");
        if(StringUtils.isEmpty(tenantId)){
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        String userId = request.getHeader("userId");
        if(StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResponse.newSuccess(consumableDepositoryConfigService.update(req, tenantId, userId));
    }

    /**
     * 删除
     */
    @Operation(summary = "删除")
    @PostMapping("delete")
    public RestResponse<Boolean> delete(@Parameter(description = "ID") @RequestBody Set<Long> ids) {

        // The body binds to a Set, so repeated ids collapse to one; no header is checked for
        // deletion.
        return RestResponse.newSuccess(consumableDepositoryConfigService.delete(ids));
    }


    /**
     * 分页
     */
    @Operation(summary = "分页查询")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<ConsumableDepositoryConfigPageRes>> page(
            @ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
            HttpServletRequest request,
            @ParameterObject ConsumableDepositoryConfigPageReq req
    ) {
        // Whatever getLoginInfo resolves is passed to the service whole. Without a sort parameter,
        // the page is ordered by createTime descending.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(consumableDepositoryConfigService.page(pageable, req, userInfo));
    }


    /**
     * 列表
     */
    @Operation(summary = "查询列表")
    @GetMapping("list")
    public RestResponse<List<ConsumableDepositoryConfigPageRes>> list(HttpServletRequest request) {

        // The list is keyed by the caller's userId header and rejected with USER_EMPTY when that
        // header is null or empty.
        String userId = request.getHeader("userId");
        if(StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResponse.newSuccess(consumableDepositoryConfigService.list(userId));
    }

    /**
     * 详情
     */
    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<ConsumableDepositoryConfigDetailRes> detail(
            @Parameter(description = "ID") @RequestParam Long id,
            HttpServletRequest request
    ) {
        // Detail requires tenantId, which is forwarded with the id so the lookup is made for that
        // tenant.
        String tenantId = request.getHeader("tenantId");
        if(StringUtils.isEmpty(tenantId)){
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(consumableDepositoryConfigService.detail(id, tenantId));
    }

    /**
     * 模版列表
     */
    @Operation(summary = "模版列表")
    @GetMapping("template_list")
    public RestResponse<List<Map<String, String>>> templateList() {
        // Takes no headers or parameters. Each entry the service returns is a map from string keys
        // to string values.
        return RestResponse.newSuccess(consumableDepositoryConfigService.templateList());
    }
}
