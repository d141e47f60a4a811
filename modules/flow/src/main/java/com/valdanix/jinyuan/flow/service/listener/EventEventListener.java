/*
 * Turns flow events on reported incidents (report, refuse, back, reassign, handle, adopt) into
 * notifications for the people concerned. Each listener loads the event and the tenant's full user
 * list, works out the acting user's staff name, and collects receiver user ids from a flow run's
 * assignee and role, from the event payload, or from the event creator. All of them end in
 * sendMessage, which stores one in-app message per distinct receiver and then sends a work notice
 * to the receivers' phones. getEventResDTO builds the event snapshot that becomes the message
 * body, and it also tells the adopt listener whether the flow has finished.
 */
package com.valdanix.jinyuan.flow.service.listener;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.flow.domain.Event;
import com.valdanix.jinyuan.flow.domain.FlowExample;
import com.valdanix.jinyuan.flow.domain.FlowRun;
import com.valdanix.jinyuan.flow.dto.NoticeTextDTO;
import com.valdanix.jinyuan.flow.dto.event.EvenHandleEventDTO;
import com.valdanix.jinyuan.flow.dto.event.EventAdoptEventDTO;
import com.valdanix.jinyuan.flow.dto.event.EventBackEventDTO;
import com.valdanix.jinyuan.flow.dto.event.EventReassignmentEventDTO;
import com.valdanix.jinyuan.flow.dto.event.EventRefuseEventDTO;
import com.valdanix.jinyuan.flow.dto.event.EventReportEventDTO;
import com.valdanix.jinyuan.flow.api.EventSearchDTO;
import com.valdanix.jinyuan.flow.dto.response.EventResDTO;
import com.valdanix.jinyuan.flow.manager.DingTalkService;
import com.valdanix.jinyuan.flow.manager.MessageHelper;
import com.valdanix.jinyuan.flow.manager.UmsManagerService;
import com.valdanix.jinyuan.flow.mapper.EventMapper;
import com.valdanix.jinyuan.flow.mapper.FlowRunMapper;
import com.valdanix.jinyuan.flow.service.EventService;
import com.valdanix.jinyuan.flow.service.FlowExampleService;
import com.valdanix.jinyuan.flow.service.FlowRunService;
import com.valdanix.jinyuan.flow.service.TenantIdHolder;
import com.valdanix.jinyuan.flow.util.StreamUtils;
import com.valdanix.jinyuan.flow.util.TimeUtils;
import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.message.enums.BusinessTypeEnum;
import com.valdanix.jinyuan.message.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.message.enums.MsgContentTypeEnum;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

@Slf4j
@Component
public class EventEventListener {

    @Resource
    private EventService eventService;
    @Resource
    private MessageHelper messageHelper;
    @Resource
    private IUmsService umsService;
    /**
     * Supplies the tenant id for every user and role lookup, so all receivers resolve within the
     * current tenant.
     */
    @Resource
    private TenantIdHolder tenantIdHolder;
    @Resource
    private FlowRunMapper flowRunMapper;
    @Resource
    private FlowRunService flowRunService;
    @Resource
    private EventMapper eventMapper;
    @Resource
    private DingTalkService dingTalkService;
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private FlowExampleService flowExampleService;

    /**
     * 上报事件监听器
     */
    @TransactionalEventListener
    public void handleEventReport(EventReportEventDTO e) {
        Long eventId = e.getEventId();
        Event event = eventService.getById(eventId);
        // The tenant's users are loaded once and reused for the name, id and phone maps, here and
        // in sendMessage.
        List<UserStaffDetailDTO> users = umsService.getusersbycondiction(tenantIdHolder.get());
        Map<String, String> userIdToStaffNameMap = StreamUtils.toMap(users, UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName);
        // The actor is the event creator, so the name comes from the creator's user id. A creator
        // who is not in the tenant list yields a null name.
        String actionUserName = userIdToStaffNameMap.get(event.getCreateBy());
        // All runs of this event's flow for the same relation are queried, and the one with the
        // largest id is taken as the current step.
        List<FlowRun> runs = flowRunService.list(new LambdaQueryWrapper<FlowRun>()
                .eq(FlowRun::getRelationId, event.getRelationId())
                .eq(FlowRun::getFlowId, event.getFlowId()));
        FlowRun flowRun = runs.stream().max(Comparator.comparing(FlowRun::getId)).orElse(null);
        // With no run there is no one to notify, so the report produces no message at all.
        if (Objects.isNull(flowRun)) {
            return;
        }
        List<String> receiveUserIds = Lists.newArrayList();
        // The assignee field may hold a staff id or a user id. A staff id is mapped to its user
        // id, and a value that is already a user id is kept as is. For example, if staff "s1"
        // belongs to user "u1", either "s1" or "u1" adds "u1".
        if (StringUtils.isNotEmpty(flowRun.getCanDealUser())) {
            Map<String, String> staffIdToUserIdMap = StreamUtils.toMap(users, UserStaffDetailDTO::getStaffId, UserStaffDetailDTO::getId);
            String userId = staffIdToUserIdMap.get(flowRun.getCanDealUser());
            if (Objects.nonNull(userId)) {
                receiveUserIds.add(userId);
            }
            if (staffIdToUserIdMap.containsValue(flowRun.getCanDealUser())) {
                receiveUserIds.add(flowRun.getCanDealUser());
            }
        }
        // Every user who holds the run's role is also a receiver. Ids that overlap with the
        // assignee are removed later in sendMessage.
        if (StringUtils.isNotEmpty(flowRun.getCanDealRole())) {
            receiveUserIds.addAll(umsManagerService.getUserIdByRoleIds(Lists.newArrayList(flowRun.getCanDealRole()), tenantIdHolder.get()));
        }

        // The report-again flag picks the action label that appears in the title.
        String actionType = e.getIsReportAgain().booleanValue() ? "重新上报" : "上报";
        sendMessage(event, receiveUserIds, actionUserName, actionType, users);
    }

    /**
     * 处置任务拒绝事件监听器
     */
    @EventListener
    public void handleRefuseEvent(EventRefuseEventDTO e) {
        // Refusal and return only notify the event creator; see doHandleEvent.
        doHandleEvent(e.getFlowRunId(), e.getActionUserId(), "拒绝");
    }

    /**
     * 处置任务退回事件监听器
     */
    @EventListener
    public void handleBackEvent(EventBackEventDTO e) {
        doHandleEvent(e.getFlowRunId(), e.getActionUserId(), "退回");
    }

    /**
     * 处置任务转派事件监听器
     */
    @EventListener
    public void handleReassignmentEvent(EventReassignmentEventDTO e) {
        // The payload carries the new assignee and role directly, so no flow run lookup is needed
        // to find receivers.
        Event event = eventMapper.findEventByFlowRunId(e.getFlowRunId());
        List<UserStaffDetailDTO> users = umsService.getusersbycondiction(tenantIdHolder.get());
        Map<String, String> userIdToStaffNameMap = StreamUtils.toMap(users, UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName);
        String actionUserName = userIdToStaffNameMap.get(e.getActionUserId());

        List<String> receiveUserIds = Lists.newArrayList();
        // Same staff-id/user-id resolution as in the report listener, but applied to the target
        // user in the payload.
        if (StringUtils.isNotEmpty(e.getUserId())) {
            Map<String, String> staffIdToUserIdMap = StreamUtils.toMap(users, UserStaffDetailDTO::getStaffId, UserStaffDetailDTO::getId);
            String userId = staffIdToUserIdMap.get(e.getUserId());
            if (Objects.nonNull(userId)) {
                receiveUserIds.add(userId);
            }
            if (staffIdToUserIdMap.containsValue(e.getUserId())) {
                receiveUserIds.add(e.getUserId());
            }
        }
        if (StringUtils.isNotEmpty(e.getRoleId())) {
            receiveUserIds.addAll(umsManagerService.getUserIdByRoleIds(Lists.newArrayList(e.getRoleId()), tenantIdHolder.get()));
        }
        String actionType = "转派";
        sendMessage(event, receiveUserIds, actionUserName, actionType, users);
    }

    /**
     * 处置事件办理事件监听器
     */
    @EventListener
    public void handleBackEvent(EvenHandleEventDTO e) {
        // A second overload named handleBackEvent, selected by its parameter type; it reacts to
        // the handle action, not to a return.
        Event event = eventMapper.findEventByFlowRunId(e.getFlowRunId());
        List<UserStaffDetailDTO> users = umsService.getusersbycondiction(tenantIdHolder.get());
        Map<String, String> userIdToStaffNameMap = StreamUtils.toMap(users, UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName);
        String actionUserName = userIdToStaffNameMap.get(e.getActionUserId());
        List<FlowRun> runs = eventMapper.listFlowRunByEventId(event.getId());
        // latest run, skipping ended runs with operation 5
        FlowRun flowRun = runs.stream().filter(r -> !Objects.equals(r.getOperation(), 5) || !Objects.nonNull(r.getEndTime())).max(Comparator.comparing(FlowRun::getId)).orElse(null);

        List<String> receiveUserIds = Lists.newArrayList();
        // A null run leaves the receiver list empty, so sendMessage sends no in-app messages and
        // no work notice.
        if (Objects.nonNull(flowRun) && StringUtils.isNotEmpty(flowRun.getCanDealUser())) {
            Map<String, String> staffIdToUserIdMap = StreamUtils.toMap(users, UserStaffDetailDTO::getStaffId, UserStaffDetailDTO::getId);
            String userId = staffIdToUserIdMap.get(flowRun.getCanDealUser());
            if (Objects.nonNull(userId)) {
                receiveUserIds.add(userId);
            }
            if (staffIdToUserIdMap.containsValue(flowRun.getCanDealUser())) {
                receiveUserIds.add(flowRun.getCanDealUser());
            }
        }
        if (Objects.nonNull(flowRun) && StringUtils.isNotEmpty(flowRun.getCanDealRole())) {
            receiveUserIds.addAll(umsManagerService.getUserIdByRoleIds(Lists.newArrayList(flowRun.getCanDealRole()), tenantIdHolder.get()));
        }
        String actionType = "办理";
        sendMessage(event, receiveUserIds, actionUserName, actionType, users);
    }

    /**
     * 处置事件办理同意事件监听器
     */
    @EventListener
    public void handleAdoptEvent(EventAdoptEventDTO e) {
        // The actor's name comes from the payload's action user, not from the event creator.
        Event event = eventMapper.findEventByFlowRunId(e.getFlowRunId());
        List<UserStaffDetailDTO> users = umsService.getusersbycondiction(tenantIdHolder.get());
        Map<String, String> userIdToStaffNameMap = StreamUtils.toMap(users, UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName);
        String actionUserName = userIdToStaffNameMap.get(e.getActionUserId());
        List<FlowRun> runs = flowRunService.list(new LambdaQueryWrapper<FlowRun>()
                .eq(FlowRun::getRelationId, event.getRelationId())
                .eq(FlowRun::getFlowId, event.getFlowId()));
        // The run just adopted is excluded, and the highest remaining id is treated as the next
        // step. With runs 10, 11, 12 and an adopted run 12, the next step is run 11.
        FlowRun nextRun = runs.stream().filter(r -> !Objects.equals(r.getId(), e.getFlowRunId())).max(Comparator.comparing(FlowRun::getId)).orElse(null);
        List<String> receiveUserIds = Lists.newArrayList();
        EventResDTO eventRes = getEventResDTO(event);
        // A finished flow notifies only the creator. Otherwise the next step's assignee and role
        // are notified, as in the report listener.
        if (BooleanUtils.isTrue(eventRes.getFinished())) {
            receiveUserIds.add(event.getCreateBy());
        } else {
            if (Objects.nonNull(nextRun) && StringUtils.isNotEmpty(nextRun.getCanDealUser())) {
                Map<String, String> staffIdToUserIdMap = StreamUtils.toMap(users, UserStaffDetailDTO::getStaffId, UserStaffDetailDTO::getId);
                String userId = staffIdToUserIdMap.get(nextRun.getCanDealUser());
                if (Objects.nonNull(userId)) {
                    receiveUserIds.add(userId);
                }
                if (staffIdToUserIdMap.containsValue(nextRun.getCanDealUser())) {
                    receiveUserIds.add(nextRun.getCanDealUser());
                }
            }
            if (Objects.nonNull(nextRun) && StringUtils.isNotEmpty(nextRun.getCanDealRole())) {
                receiveUserIds.addAll(umsManagerService.getUserIdByRoleIds(Lists.newArrayList(nextRun.getCanDealRole()), tenantIdHolder.get()));
            }
        }
        String actionType = "同意";
        sendMessage(event, receiveUserIds, actionUserName, actionType, users);
    }

    /**
     * Shared by the refuse and back listeners: the acting user's name plus a receiver list that
     * holds only the event creator.
     */
    private void doHandleEvent(Long flowRunId, String actionUserId, String actionType) {
        Event event = eventMapper.findEventByFlowRunId(flowRunId);
        List<UserStaffDetailDTO> users = umsService.getusersbycondiction(tenantIdHolder.get());
        Map<String, String> userIdToStaffNameMap = StreamUtils.toMap(users, UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName);
        String actionUserName = userIdToStaffNameMap.get(actionUserId);
        List<String> receiveUserIds = Lists.newArrayList(event.getCreateBy());
        sendMessage(event, receiveUserIds, actionUserName, actionType, users);
    }


    /**
     * The in-app and work-notice deliveries each catch and log their own failure. A failed send
     * therefore never propagates to the event publisher, and a failed in-app send does not stop
     * the work notice.
     */
    private void sendMessage(Event event, List<String> receiveUserIds, String actionUserName, String actionType, List<UserStaffDetailDTO> users) {
        log.info("send message, type:{}, receive user:{},actionUserName:{},event:{}", actionType, receiveUserIds, actionUserName, event);
        // The snapshot is built once and serialised into every message, so all receivers get the
        // same content.
        EventResDTO eventRes = getEventResDTO(event);
        List<MessageDTO> list = new ArrayList<>();
        // Duplicate receiver ids collapse here, so a user found both as assignee and by role gets
        // one message.
        Sets.newHashSet(receiveUserIds).forEach(userId -> {
            MessageDTO message = new MessageDTO();
            // The in-app title carries the time of sending.
            String title1 = String.format("%s%s了事件%s，%s", actionUserName, actionType, event.getName(), TimeUtils.format(LocalDateTime.now()));
            message.setTitle(title1);
            message.setBusinessType(BusinessTypeEnum.EVENT.getType());
            message.setIsRead(CommonJudgeEnum.NO.getType());
            message.setContent(JSON.toJSONString(eventRes));
            message.setContentType(MsgContentTypeEnum.BUSINESS.getType());
            message.setUserId(userId);
            list.add(message);
        });
        try {
            messageHelper.sendMulitMsg(list);
        } catch (Exception e) {
            log.error("send message fail", e);
        }

        // Receivers without a phone, or not in the tenant list, map to null or empty and are
        // filtered out. distinct removes repeated numbers.
        Map<String, String> userIdToPhoneMap = StreamUtils.putToMap(users, UserStaffDetailDTO::getId, UserStaffDetailDTO::getPhone);
        List<String> phones = receiveUserIds.stream().map(userIdToPhoneMap::get).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(phones)) {
            NoticeTextDTO dto = new NoticeTextDTO();
            // Unlike the in-app title, the work notice is stamped with the event's creation time.
            String titleMsg = String.format("%s%s了事件%s，%s", actionUserName, actionType, event.getName(), TimeUtils.format(event.getCreateTime()));
            dto.setMsg(titleMsg);
            dto.setPhones(phones);
            log.info("send message to work notice, type:{}, receive phones:{},actionUserName:{},event:{}", actionType, phones, actionUserName, event);
            try {
                dingTalkService.sendMessageToWorkNotice(dto);
            } catch (Exception e) {
                log.error("send message to work notice fail", e);
            }
        }
    }

    /**
     * Finds the event's current run with the same filter as the handle listener, then asks myDeal
     * for the matching row.
     */
    private EventResDTO getEventResDTO(Event e) {
        List<FlowRun> runs = eventMapper.listFlowRunByEventId(e.getId());
        FlowRun flowRun = runs.stream().filter(r -> !Objects.equals(r.getOperation(), 5) || !Objects.nonNull(r.getEndTime())).max(Comparator.comparing(FlowRun::getId)).orElse(null);
        EventSearchDTO req = new EventSearchDTO();
        req.setEventId(e.getId());
        // With no matching run, the search runs with a null run id.
        req.setFlowRunId(Optional.ofNullable(flowRun).map(FlowRun::getId).orElse(null));
        // Only the first returned row is used. An empty result falls back to a fresh EventResDTO,
        // so callers always receive a non-null object.
        EventResDTO res = Iterables.getFirst(flowRunMapper.myDeal(0, 1, req, null, null, null), new EventResDTO());
        // Finished is set only when a run was found. It is true when the flow example whose id is
        // the run's relation id has an end time; otherwise the field stays as myDeal returned it.
        if (Objects.nonNull(flowRun) && Objects.nonNull(res)) {
            FlowExample flowExample = flowExampleService.getById(flowRun.getRelationId());
            res.setFinished(Objects.nonNull(flowExample.getEndTime()));
        }
        return res;
    }
}
