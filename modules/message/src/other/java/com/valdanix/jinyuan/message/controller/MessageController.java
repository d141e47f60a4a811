/*
 * Exposes the HTTP endpoints under /message for a user's message inbox: paged listing, counting,
 * marking all as read, clearing all, and sending. The listing, count, read-all and clear-all
 * handlers take the caller's identity from request headers, reject a blank value with a
 * UnifiedException, pass the values to MessageService and wrap the service result in
 * RestResponse.newSuccess. Only the paged listing needs the tenant header. Sending reads no
 * headers and copies the incoming DTO into a Message entity before saving it.
 */
package com.valdanix.jinyuan.message.controller;

import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.message.domain.Message;
import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.message.dto.MessagePageRes;
import com.valdanix.jinyuan.message.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.message.exception.UnifiedException;
import com.valdanix.jinyuan.message.service.MessageService;
import com.valdanix.jinyuan.message.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDateTime;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springdoc.api.annotations.ParameterObject;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/message")
@RestController
@CrossOrigin
@Tag(name = "消息")
public class MessageController {

    /**
     * Header names that the handlers read identity values from.
     */
    private static final String TENANT_ID = "tenantId";

    private static final String USER_ID = "userId";

    @Resource
    private MessageService messageService;


    /**
     * Paging defaults to newest first by createTime. A client loading more items passes the
     * createTime of the last item it already has, which lets the service continue after that
     * point.
     */
    @Operation(summary = "消息分页查询")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<MessagePageRes>> appPage(
            @ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
            @RequestParam(required = false) @Schema(description = "状态 1:已读 0：未读 全部为空") Integer status,
            @RequestParam(required = false) @Schema(description = "业务类型 1:新闻 2：公告") Integer businessType,
            @RequestParam(value = "createTime", required = false)  @Schema(description = "创建时间 加载更多的时候传当前页码的最后一条时间") LocalDateTime createTime
            ,HttpServletRequest request){
        // The tenant is checked before the user, so a request missing both headers fails with
        // TENANT_EMPTY. isEmpty rejects only null or "", so a whitespace-only value passes.
        String tenantId = request.getHeader(TENANT_ID);
        if(StringUtils.isEmpty(tenantId)){
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        String userId = request.getHeader(USER_ID);
        if(StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // A null status or businessType is passed through unchanged; the parameter descriptions
        // say that null means all.
        return RestResponse.newSuccess(messageService.appPage(pageable, status, businessType, createTime, tenantId, userId));
    }

    @Operation(summary = "消息数量查询")
    @GetMapping("num")
    public RestResponse<Integer> mesNum(@RequestParam(required = false) @Schema(description = "状态 1:已读 0：未读 全部为未填") Integer status
            ,HttpServletRequest request){
        // The count is scoped by user alone. No tenant header is read.
        String userId = request.getHeader(USER_ID);
        if(StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(messageService.mesNum(status, userId));
    }

    @Operation(summary = "全部已读")
    @PostMapping("read_all")
    public RestResponse<Boolean> readAll(HttpServletRequest request){
        String userId = request.getHeader(USER_ID);
        if(StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(messageService.readAll(userId));
    }

    @Operation(summary = "全部清空")
    @PostMapping("clear_all")
    public RestResponse<Boolean> clearAll(HttpServletRequest request){
        String userId = request.getHeader(USER_ID);
        if(StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(messageService.clearAll(userId));
    }

    @Operation(summary = "发送消息")
    @PostMapping("send_msg")
    public RestResponse<Boolean> sendMsg(MessageDTO messageDTO){
        // MessageDTO has no @RequestBody, so Spring binds it from query or form parameters.
        // copyProperties copies only properties whose names match in both classes; any other
        // Message fields keep their defaults.
        Message message = new Message();
        BeanUtils.copyProperties(messageDTO, message);
        return RestResponse.newSuccess(messageService.save(message));
    }


}
