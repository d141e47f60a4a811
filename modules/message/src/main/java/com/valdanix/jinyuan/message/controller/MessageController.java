/*
 * Serves the /message REST endpoints for listing, counting, reading and clearing a user's
 * messages, and for creating messages and pushing them out. Most read and update endpoints take
 * the caller's identity from the "tenantId" and "userId" request headers, throw UnifiedException
 * when a required header is empty, and pass the work to MessageService. The send endpoints copy
 * incoming DTOs into Message entities and save them first. Each saved message is then turned into
 * a ThirdMessageSendDTO and handed to UmsManagerService. Saving must come first because the push
 * request uses the message id as its business key.
 */
package com.valdanix.jinyuan.message.controller;

import cn.hutool.core.collection.CollectionUtil;

import com.valdanix.cloud.sdk.api.dto.ums.third.ThirdMessageSendDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.message.domain.Message;
import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.message.dto.MessagePageRes;
import com.valdanix.jinyuan.message.enums.PlatformTypeEnum;
import com.valdanix.jinyuan.message.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.message.exception.UnifiedException;
import com.valdanix.jinyuan.message.manager.UmsManagerService;
import com.valdanix.jinyuan.message.service.MessageService;
import com.valdanix.jinyuan.message.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 消息  前端控制器
 * </p>
 *
 */
@RequestMapping("/message")
@RestController
@CrossOrigin
@Tag(name = "消息")
public class MessageController {
    /**
     * Header names read from every incoming request; these are not config keys.
     */
    private static final String TENANT_ID = "tenantId";
    private static final String USER_ID = "userId";

    /**
     * Tenant taken from configuration and used only for outgoing pushes; appPage and detail
     * declare a local of the same name that hides this field.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Resource
    private MessageService messageService;

    @Autowired
    private UmsManagerService umsManagerService;

    @GetMapping("page")
    @Operation(summary = "消息分页查询")
    public RestResponse<DataStoreDTO<MessagePageRes>> appPage(@ParameterObject @PageableDefault(sort = {"createTime"}, direction = Sort.Direction.DESC) Pageable pageable,
                                                              @Schema(description = "状态 1:已读 0：未读 全部为空") @RequestParam(required = false) Integer status,
                                                              @Schema(description = "业务类型 1:新闻 2：公告 3:预警 4：巡查 5：物资 6:事件") @RequestParam(required = false) String businessType,
                                                              @Schema(description = "创建时间 加载更多的时候传当前页码的最后一条时间") @RequestParam(value = "createTime", required = false) LocalDateTime createTime,
                                                              @Schema(description = "开始时间") @RequestParam(required = false) String startTime,
                                                              @Schema(description = "结束时间") @RequestParam(required = false) String endTime,
                                                              HttpServletRequest request) {
        // The header value, not the configured tenant, scopes the page query to the caller's
        // tenant.
        String tenantId = request.getHeader(TENANT_ID);
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        // Both headers are checked before the service is called, so an empty user id fails even
        // when the tenant is present.
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // The filters reach the service unchanged, and any null filter stays null; createTime is
        // the last item's time from the previous page, used for "load more".
        return RestResponse.newSuccess(messageService.appPage(pageable, status, businessType, createTime, tenantId, userId,startTime,endTime));
    }

    @GetMapping("detail")
    @Operation(summary = "当前用户的消息详情接口（只能查自己的）")
    public RestResponse<MessagePageRes> detail(@Schema(description = "详情") @RequestParam("id") Long id,
                                               HttpServletRequest request) {
        String tenantId = request.getHeader(TENANT_ID);
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // The id is looked up together with the header tenant and user, so the service receives
        // everything it needs to limit results to the caller's own messages.
        return RestResponse.newSuccess(messageService.detail(tenantId, userId, id));
    }

    @GetMapping("num")
    @Operation(summary = "消息数量查询")
    public RestResponse<Integer> mesNum(@Schema(description = "状态 1:已读 0：未读 全部为未填") @RequestParam(required = false) Integer status,
                                        @Schema(description = "业务类型 1:新闻 2：公告 3:预警 4：巡查 5：物资 6:事件") @RequestParam(required = false) String businessType,
                                        HttpServletRequest request) {
        // Only the user header is required here; no tenant is read or passed to the service.
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(messageService.mesNum(status, userId,businessType));
    }

    @GetMapping("systemNum")
    @Operation(summary = "app角标")
    public RestResponse<Map<String, Integer>> systemNum(@Schema(description = "app编码") @RequestParam(required = false) String systemCode,
                                                        HttpServletRequest request) {

        // No headers are checked in this controller; the whole request goes to the service along
        // with the optional systemCode.
        return RestResponse.newSuccess(messageService.getNum(request, systemCode));
    }

    @PostMapping("read_all")
    @Operation(summary = "全部已读")
    public RestResponse<Boolean> readAll(HttpServletRequest request) {
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // Only the user id is passed, so the service call is not narrowed by tenant.
        return RestResponse.newSuccess(messageService.readAll(userId));
    }

    @PostMapping("clear_all")
    @Operation(summary = "全部清空")
    public RestResponse<Boolean> clearAll(HttpServletRequest request) {
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(messageService.clearAll(userId));
    }

    /**
     * 单条发送
     */
    @PostMapping("send_msg")
    @Operation(summary = "发送消息")
    public RestResponse<Boolean> sendMsg(@RequestBody MessageDTO dto) {
        Message message = new Message();
        // Properties are copied by matching name, and DTO fields with no counterpart on Message
        // are dropped.
        BeanUtils.copyProperties(dto, message);
        messageService.save(message);

        // The push result is ignored; the response reports success whenever neither save nor push
        // throws.
        sendJPushByUms(message);
        return RestResponse.newSuccess();
    }


    /**
     * Builds one push request per message: tenant from configuration, business key from the id,
     * type code from the business type, JPUSH as the only platform, and the message's userId as
     * the only receiver. getId() and getBusinessType() are dereferenced, so a null id or null
     * business type throws NullPointerException.
     */
    private Boolean sendJPushByUms(Message dto) {
        ThirdMessageSendDTO messageSendDTO = new ThirdMessageSendDTO();

        messageSendDTO.setTenantId(tenantId);
        messageSendDTO.setBusinessKey(dto.getId().toString());

        messageSendDTO.setContent(dto.getContent());
        messageSendDTO.setTypeCode(dto.getBusinessType().toString());

        Set<String> platformTypes = new HashSet<>();
        platformTypes.add(PlatformTypeEnum.JPUSH.getType());
        messageSendDTO.setPlatformTypes(platformTypes);

        messageSendDTO.setTitle(dto.getTitle());

        Set<String> receiverIds = new HashSet<>();
        receiverIds.add(dto.getUserId());
        messageSendDTO.setReceiverIds(receiverIds);

        // The method always returns true once this call returns; a failure can only show up as an
        // exception.
        umsManagerService.sendMsg(messageSendDTO);
        return true;
    }

    @PostMapping("send_mulit_msg")
    @Operation(summary = "发送多条消息")
    public RestResponse<Boolean> sendMulitMsg(@RequestBody List<MessageDTO> list) {

        // A one-element array lets the lambda assign the flag. ArrayList.add returns true, so for
        // a list of two DTOs the flag ends as true. For a null or empty list nothing is saved or
        // pushed, and the flag stays false.
        boolean[] flag = {false};
        if (CollectionUtil.isNotEmpty(list)) {
            List<Message> saveList = new ArrayList<>();
            list.forEach(l -> {
                Message message = new Message();
                BeanUtils.copyProperties(l, message);
                flag[0] = saveList.add(message);
            });
            // All rows are saved in one batch before any push, so each message has its id when
            // sendJPushByUms reads it.
            messageService.saveBatch(saveList);

            // Pushes go out one at a time in list order; an exception partway stops the remaining
            // pushes.
            for (Message message : saveList) {
                sendJPushByUms(message);
            }
        }
        return RestResponse.newSuccess(flag[0]);
    }

    @PostMapping("read")
    @Operation(summary = "已读")
    public RestResponse<Boolean> read(@RequestBody Set<Long> ids) {
        // No headers are read; the id set goes straight to the service, and the service's result
        // becomes the response body.
        return RestResponse.newSuccess(messageService.read(ids));
    }
}
