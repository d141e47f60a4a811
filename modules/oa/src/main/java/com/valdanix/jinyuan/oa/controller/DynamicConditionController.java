/*
 * Exposes HTTP endpoints under /dynamic_condition for paging, listing the caller's own records,
 * creating, deleting and viewing details of dynamic-condition records. Each endpoint delegates to
 * DynamicConditionService and wraps its return in RestResultDTO.newSuccess. Identity comes from
 * the tenantId and userId request headers, not the body: the read endpoints require both, the two
 * save endpoints require only userId, and delete reads no header. A missing or empty header stops
 * the call with a UnifiedException before the service is reached, so the service never receives
 * empty identifiers from these paths.
 */
package com.valdanix.jinyuan.oa.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.dto.request.dynamiccondition.DynamicConditionPageReq;
import com.valdanix.jinyuan.oa.dto.request.dynamiccondition.DynamicConditionSaveReq;
import com.valdanix.jinyuan.oa.dto.response.dynamiccondition.DynamicConditionDetailRes;
import com.valdanix.jinyuan.oa.dto.response.dynamiccondition.DynamicConditionPageRes;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.service.DynamicConditionService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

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

@SuppressWarnings({"NullableProblems", "DuplicatedCode"})
@RestController
@RequestMapping("/dynamic_condition")
@Validated
@Tag(name = "动态")
public class DynamicConditionController extends UserInfoController {

    @Resource
    private DynamicConditionService dynamicConditionService;

    // Unless the client sends its own sort or page parameters, @PageableDefault pages by
    // createTime newest first with Spring's default size of 10. @ParameterObject exposes the
    // filter fields of DynamicConditionPageReq as plain query parameters.
    @Operation(summary = "动态分页查询")
    @GetMapping("page")
    public RestResultDTO<DataStoreDTO<DynamicConditionPageRes>> page(@ParameterObject @PageableDefault(sort = "createTime",
                                                                                                 direction = Sort.Direction.DESC) Pageable pageable,
                                                                     @ParameterObject DynamicConditionPageReq req,
                                                                     HttpServletRequest request) {

        // The tenant header is checked before the user header, so a request missing both fails
        // with TENANT_EMPTY, not USER_EMPTY. StringUtils.isEmpty treats null and "" alike, but a
        // header containing only spaces passes the check.
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }

        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        // Both ids are forwarded in the order pageable, req, tenantId, userId. Both are Strings,
        // so swapping them would still compile.
        return RestResultDTO.newSuccess(dynamicConditionService.page(pageable, req, tenantId, userId));
    }

    // Uses the same paging defaults, header checks and argument order as page; only the service
    // method differs.
    @Operation(summary = "我的动态列表")
    @GetMapping("list_my")
    public RestResultDTO<DataStoreDTO<DynamicConditionPageRes>> listMy(@ParameterObject @PageableDefault(sort = "createTime",
                                                                                                 direction = Sort.Direction.DESC) Pageable pageable,
                                                                     @ParameterObject DynamicConditionPageReq req,
                                                                     HttpServletRequest request) {

        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }

        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResultDTO.newSuccess(dynamicConditionService.listMy(pageable, req, tenantId, userId));
    }

    // Creation needs only the caller's user id, so no tenant header is read and the service
    // receives only req and userId. The Boolean from the service is returned unchanged inside the
    // success wrapper.
    @Operation(summary = "动态新增")
    @PostMapping("save")
    public RestResultDTO<Boolean> save(@RequestBody DynamicConditionSaveReq req,
                                       HttpServletRequest request) {

        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResultDTO.newSuccess(dynamicConditionService.save(req, userId));
    }

    // Takes the same request type and header as save but routes to userSave. The two endpoints
    // share their input shape and differ only in the service logic behind them.
    @Operation(summary = "用户发布动态")
    @PostMapping("user_save")
    public RestResultDTO<Boolean> userSave(@RequestBody DynamicConditionSaveReq req,
                                       HttpServletRequest request) {

        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResultDTO.newSuccess(dynamicConditionService.userSave(req, userId));
    }

    // The body is a JSON array of ids; for example, [3, 7, 7] binds to a Set holding 3 and 7, so
    // duplicates collapse before reaching the service. No header is read here.
    @Operation(summary = "动态删除")
    @PostMapping("delete")
    public RestResultDTO<Boolean> delete(@Parameter(description = "动态ID集合") @RequestBody Set<Long> ids) {
        return RestResultDTO.newSuccess(dynamicConditionService.delete(ids));
    }

    @Operation(summary = "动态详情")
    @GetMapping("detail")
    public RestResultDTO<DynamicConditionDetailRes> detail(@Parameter(description = "动态ID") @RequestParam Long id,
                                                               HttpServletRequest request) {

        // Detail requires both headers, checks the tenant first, and forwards id, tenantId and
        // userId in that order.
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }

        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResultDTO.newSuccess(dynamicConditionService.detail(id, tenantId, userId));
    }

}
