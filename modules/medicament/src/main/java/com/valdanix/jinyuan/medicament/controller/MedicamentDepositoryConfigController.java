/*
 * Manages medicament depository quantity configurations through MedicamentDepositoryConfigService:
 * create, update, delete, paged and full listing, detail, and a template list. Identity handling
 * differs by endpoint: save and update need both the tenantId and userId headers, detail needs
 * tenantId and list needs userId. page instead resolves the whole login profile from the request
 * through UmsManagerService, and delete and templateList read no header. Missing or empty headers
 * raise UnifiedException before the service is reached.
 */
package com.valdanix.jinyuan.medicament.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentDepositoryConfigPageReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentDepositoryConfigSaveReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDepositoryConfigDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDepositoryConfigPageRes;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.manager.UmsManagerService;
import com.valdanix.jinyuan.medicament.service.MedicamentDepositoryConfigService;
import com.valdanix.jinyuan.medicament.support.RestResponse;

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
@RequestMapping("/medicament_depository_config")
@Validated
@Tag(name = "药剂仓储量配置")
public class MedicamentDepositoryConfigController {

    @Resource
    private MedicamentDepositoryConfigService medicamentDepositoryConfigService;

    /**
     * Used only by page, to turn the incoming request into the caller's staff details.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * The tenant header is checked before the user header, so a request missing both fails with
     * TENANT_EMPTY; both values go to the service with the body.
     */
    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody MedicamentDepositoryConfigSaveReq req, HttpServletRequest request) {
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(medicamentDepositoryConfigService.save(req, tenantId,userId));
    }

    /**
     * Same header checks and order as save; the service decides from the body which configuration
     * is changed.
     */
    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody MedicamentDepositoryConfigSaveReq req, HttpServletRequest request) {
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(medicamentDepositoryConfigService.update(req,tenantId,userId));
    }

    /**
     * Ids arrive as a JSON array in the body and duplicates collapse in the Set; no tenant or user
     * header is checked.
     */
    @Operation(summary = "删除")
    @PostMapping("delete")
    public RestResponse<Boolean> delete(@Parameter(description = "ID") @RequestBody Set<Long> ids) {
        return RestResponse.newSuccess(medicamentDepositoryConfigService.delete(ids));
    }

    /**
     * Unlike the other endpoints, this one reads no header itself: it leaves identity to
     * getLoginInfo and passes the resulting profile to the service. Without a sort parameter,
     * results are ordered by createTime descending.
     */
    @Operation(summary = "分页查询")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<MedicamentDepositoryConfigPageRes>> page(@ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable, HttpServletRequest request, @ParameterObject MedicamentDepositoryConfigPageReq req) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(medicamentDepositoryConfigService.page(pageable, req, userInfo));
    }

    /**
     * Scoped by the userId header only.
     */
    @Operation(summary = "查询列表")
    @GetMapping("list")
    public RestResponse<List<MedicamentDepositoryConfigPageRes>> list(HttpServletRequest request) {
        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(medicamentDepositoryConfigService.list(userId));
    }

    /**
     * id is a required query parameter; when it is absent, Spring raises a missing-parameter
     * exception, which GlobalExceptionHandler reports through its generic branch.
     */
    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<MedicamentDepositoryConfigDetailRes> detail(@Parameter(description = "ID") @RequestParam Long id, HttpServletRequest request) {
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(medicamentDepositoryConfigService.detail(id,tenantId));
    }
    /**
     * Takes no parameters or headers and returns the service's list of string maps as it is.
     */
    @Operation(summary = "模版列表")
    @GetMapping("template_list")
    public RestResponse<List<Map<String,String>>> templateList() {
        return RestResponse.newSuccess(medicamentDepositoryConfigService.templateList());
    }

}
