/*
 * Handles comments and replies on dynamic items under /dynamic_condition_comment. Each endpoint
 * checks one request header and then delegates to DynamicConditionCommentService. The write and
 * delete endpoints (comment, comment_delete, reply, reply_delete) require a userId header, which
 * the service receives along with the payload or id. Listing requires a tenantId header instead.
 * The deletes are GET mappings that take the id as a query parameter. The request bodies carry no
 * @Valid, so no bean validation runs on them in this controller.
 */
package com.valdanix.jinyuan.oa.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.dto.request.dynamiccondition.DynamicConditionCommentSaveReq;
import com.valdanix.jinyuan.oa.dto.request.dynamiccondition.DynamicConditionReplySaveReq;
import com.valdanix.jinyuan.oa.dto.response.dynamiccondition.DynamicConditionCommentDetailRes;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.service.DynamicConditionCommentService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 动态浏览评论回复 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/dynamic_condition_comment")
@Validated
@Tag(name = "动态评论回复")
public class DynamicConditionCommentController extends UserInfoController {

    @Resource
    private DynamicConditionCommentService dynamicConditionCommentService;

    @Operation(summary = "评论")
    @PostMapping("comment")
    public RestResultDTO<Boolean> comment(@RequestBody DynamicConditionCommentSaveReq req, HttpServletRequest request) {

        String userId = request.getHeader("userId");
        // A missing or empty userId header ends the request with USER_EMPTY before anything is
        // saved.
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        // The commenter identity comes from the header, not from the request body.
        return RestResultDTO.newSuccess(dynamicConditionCommentService.comment(req, userId));
    }

    @Operation(summary = "评论删除")
    @GetMapping("comment_delete")
    public RestResultDTO<Boolean> commentDelete(@Parameter(description = "评论ID") @RequestParam Long id, HttpServletRequest request) {

        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        // The caller's userId goes to the service with the comment id; this controller checks only
        // that the header is present, not who owns the comment.
        return RestResultDTO.newSuccess(dynamicConditionCommentService.commentDelete(id,userId));
    }

    @Operation(summary = "回复")
    @PostMapping("reply")
    public RestResultDTO<Boolean> reply(@RequestBody DynamicConditionReplySaveReq req, HttpServletRequest request) {

        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // Replies follow the same header rule as comments, with the userId passed alongside the
        // reply payload.
        return RestResultDTO.newSuccess(dynamicConditionCommentService.reply(req, userId));

    }

    @Operation(summary = "评论回复删除")
    @GetMapping("reply_delete")
    public RestResultDTO<Boolean> replyDelete(@Parameter(description = "回复ID") @RequestParam Long id, HttpServletRequest request) {

        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        // Like comment deletion, this passes the reply id and the caller's userId and checks only
        // that the header is present.
        return RestResultDTO.newSuccess(dynamicConditionCommentService.replyDelete(id,userId));
    }



    @Operation(summary = "查询列表")
    @GetMapping("list")
    public RestResultDTO<List<DynamicConditionCommentDetailRes>> list(@Parameter(description = "动态ID") @RequestParam Long dynamicConditionId,HttpServletRequest request){

        // Listing is scoped by tenantId rather than userId, so a request without a tenant header
        // fails with TENANT_EMPTY even when userId is set.
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }

        // dynamicConditionId is a required query parameter, and the service returns the comment
        // details for it within the given tenant.
        return RestResultDTO.newSuccess(dynamicConditionCommentService.list(dynamicConditionId,tenantId));
    }


}
