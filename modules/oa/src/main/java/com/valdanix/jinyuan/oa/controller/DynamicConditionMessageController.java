/*
 * Serves the caller's messages about dynamic-condition records: listing unread ones, counting
 * unread ones and marking a batch as read, all through DynamicConditionMessageService. Every
 * endpoint identifies the caller by the userId header, and only the unread list also requires
 * tenantId. A missing or empty header throws UnifiedException before any service call.
 */
package com.valdanix.jinyuan.oa.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.dto.response.dynamiccondition.DynamicConditionMessageDetailRes;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.service.DynamicConditionMessageService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Set;

import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@SuppressWarnings({"NullableProblems", "DuplicatedCode"})
@RestController
@RequestMapping("/dynamic_condition_message")
@Validated
@Tag(name = "动态消息")
public class DynamicConditionMessageController extends UserInfoController {

    @Resource
    private DynamicConditionMessageService dynamicConditionMessageService;

    @Operation(summary = "查询未读列表")
    @GetMapping("unread_list")
    public RestResultDTO<List<DynamicConditionMessageDetailRes>> unreadList(HttpServletRequest request) {
        // tenantId is checked first, so a request missing both headers fails with TENANT_EMPTY.
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }

        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        // Here the argument order is userId then tenantId, the reverse of the order
        // DynamicConditionController uses for its service calls. Both are Strings, so a swap would
        // compile silently.
        return RestResultDTO.newSuccess(dynamicConditionMessageService.unreadList(userId, tenantId));
    }

    // Count needs only the user id, and the service's Long is returned inside the success wrapper.
    @Operation(summary = "查询未读数")
    @GetMapping("count")
    public RestResultDTO<Long> count(HttpServletRequest request) {

        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResultDTO.newSuccess(dynamicConditionMessageService.count(userId));
    }

    // The body is a JSON array of message ids bound to a Set, so repeated ids reach the service
    // once, along with the user id.
    @Operation(summary = "批量已读")
    @PostMapping("read")
    public RestResultDTO<Boolean> read(@Parameter(description = "消息ID集合") @RequestBody Set<Long> ids,
                                   HttpServletRequest request) {
        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResultDTO.newSuccess(dynamicConditionMessageService.read(ids, userId));
    }
}
