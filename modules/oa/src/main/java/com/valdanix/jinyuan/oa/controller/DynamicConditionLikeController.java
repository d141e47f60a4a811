/*
 * Lets the caller like a dynamic-condition record, or remove a like, through two GET endpoints.
 * Each endpoint reads the userId header, rejects the call with USER_EMPTY when it is null or
 * empty, and passes the record id and user id to DynamicConditionLikeService. No tenant header is
 * read.
 */
package com.valdanix.jinyuan.oa.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.service.DynamicConditionLikeService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@SuppressWarnings({"NullableProblems", "DuplicatedCode"})
@RestController
@RequestMapping("/dynamic_condition_like")
@Validated
@Tag(name = "动态点赞")
public class DynamicConditionLikeController extends UserInfoController {

    @Resource
    private DynamicConditionLikeService dynamicConditionLikeService;

    // dynamicConditionId is a required query parameter. Spring refuses a request without it before
    // the method body runs, so in that case the header check never executes.
    @Operation(summary = "点赞")
    @GetMapping("like")
    public RestResultDTO<Boolean> like(@Parameter(description = "动态ID") @RequestParam Long dynamicConditionId,
                                        HttpServletRequest request) {
        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResultDTO.newSuccess(dynamicConditionLikeService.like(dynamicConditionId, userId));
    }

    // Mirrors like with the same parameter and header rules but calls dislike instead. The
    // service's Boolean is wrapped unchanged.
    @Operation(summary = "取消点赞")
    @GetMapping("dislike")
    public RestResultDTO<Boolean> dislike(@Parameter(description = "动态ID") @RequestParam Long dynamicConditionId,
                                       HttpServletRequest request) {
        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResultDTO.newSuccess(dynamicConditionLikeService.dislike(dynamicConditionId, userId));
    }
}
