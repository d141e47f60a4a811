/*
 * Runs the approval workflow behind reported events and the other business records (equipment
 * scrap, consumable return, medicament return) that share the same flow tables. A flow instance
 * (FlowExample) is created first, and its id becomes the relationId that ties together the Event
 * row, the per-node approver configs (FlowUserConfig) and every task record (FlowRun) of that
 * instance. saveData and reportAgain open the first pending task. adopt, refuse, back and
 * reassignment close the one open task and either open the next one or end the instance. Approvers
 * for a new task are resolved the same way in each path: a per-instance config, a fixed user, or a
 * role with fallbacks when the role has no members. The remaining methods page, count and enrich
 * events for lists, detail pages, the cockpit and the warning service, and two helpers call the
 * warning service asynchronously.
 */
package com.valdanix.jinyuan.flow.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.valdanix.cloud.sdk.api.dto.ums.RoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.TenantRoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.flow.api.EventInfoDTO;
import com.valdanix.jinyuan.flow.domain.ConsumableReturn;
import com.valdanix.jinyuan.flow.domain.EquipmentScrap;
import com.valdanix.jinyuan.flow.domain.Event;
import com.valdanix.jinyuan.flow.domain.Flow;
import com.valdanix.jinyuan.flow.domain.FlowExample;
import com.valdanix.jinyuan.flow.domain.FlowNode;
import com.valdanix.jinyuan.flow.domain.FlowRun;
import com.valdanix.jinyuan.flow.domain.FlowUserConfig;
import com.valdanix.jinyuan.flow.domain.MedicamentReturn;
import com.valdanix.jinyuan.flow.dto.event.EventReportEventDTO;
import com.valdanix.jinyuan.flow.dto.request.EventRecordReq;
import com.valdanix.jinyuan.flow.api.EventReqDTO;
import com.valdanix.jinyuan.flow.api.EventSearchDTO;
import com.valdanix.jinyuan.flow.api.FlowNodeSetDTO;
import com.valdanix.jinyuan.flow.dto.request.FlowOperationDTO;
import com.valdanix.jinyuan.flow.dto.request.ReassignmentReqDTO;
import com.valdanix.jinyuan.flow.dto.response.EquipWarnEventDTO;
import com.valdanix.jinyuan.flow.dto.response.EventBasicInfoDTO;
import com.valdanix.jinyuan.flow.dto.response.EventCockpitDTO;
import com.valdanix.jinyuan.flow.dto.response.EventDetailDTO;
import com.valdanix.jinyuan.flow.dto.response.EventFlowInfoDTO;
import com.valdanix.jinyuan.flow.dto.response.EventRecordDTO;
import com.valdanix.jinyuan.flow.dto.response.EventResDTO;
import com.valdanix.jinyuan.flow.enums.ApplicationSceneEnum;
import com.valdanix.jinyuan.flow.enums.ApprovalTypeEnum;
import com.valdanix.jinyuan.flow.enums.CandidateApprovalTypeEnum;
import com.valdanix.jinyuan.flow.enums.EventBusinessTypeEnum;
import com.valdanix.jinyuan.flow.enums.EventStateEnum;
import com.valdanix.jinyuan.flow.enums.FlowRunTypeEnum;
import com.valdanix.jinyuan.flow.enums.NodeTypeEnum;
import com.valdanix.jinyuan.flow.enums.ReassignmentTypeEnum;
import com.valdanix.jinyuan.flow.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.flow.enums.WarnBusinessTypeEnum;
import com.valdanix.jinyuan.flow.enums.WarningSourceEnum;
import com.valdanix.jinyuan.flow.exception.UnifiedException;
import com.valdanix.jinyuan.flow.manager.UmsManagerService;
import com.valdanix.jinyuan.flow.mapper.EventMapper;
import com.valdanix.jinyuan.flow.mapper.FlowRunMapper;
import com.valdanix.jinyuan.flow.service.ConsumableReturnService;
import com.valdanix.jinyuan.flow.service.EquipmentScrapService;
import com.valdanix.jinyuan.flow.service.EventService;
import com.valdanix.jinyuan.flow.service.FlowExampleService;
import com.valdanix.jinyuan.flow.service.FlowNodeService;
import com.valdanix.jinyuan.flow.service.FlowRunService;
import com.valdanix.jinyuan.flow.service.FlowService;
import com.valdanix.jinyuan.flow.service.FlowUserConfigService;
import com.valdanix.jinyuan.flow.service.MedicamentReturnService;
import com.valdanix.jinyuan.flow.support.Constants;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient;
import com.valdanix.jinyuan.warning.api.RelateWarnReq;
import com.valdanix.jinyuan.warning.api.RestResponse;
import com.valdanix.jinyuan.warning.api.WarnDataRes;
import com.valdanix.jinyuan.warning.api.WarningBusinessReq;
import com.valdanix.jinyuan.warning.api.WarningRelieveReq;
import com.valdanix.jinyuan.warning.ui.WarningFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * @description: 事件
 */
@Slf4j
@Service
public class EventServiceImpl extends ServiceImpl<EventMapper, Event> implements EventService {

    /**
     * Supplies getNextNode for routing through condition nodes and the Flow definition that
     * carries the application scene, creator and skip-repeat flag.
     */
    @Resource
    private FlowService flowService;

    @Resource
    private FlowNodeService flowNodeService;

    @Resource
    private FlowExampleService flowExampleService;

    @Resource
    private FlowRunService flowRunService;

    @Resource
    private FlowUserConfigService flowUserConfigService;

    /**
     * Tenant-wide user and role lookups used for role membership checks, creator-name filters and
     * name enrichment.
     */
    @Resource
    private IUmsService umsService;

    /**
     * Custom queries behind the "my tasks" list and its count, which take an explicit offset and
     * limit instead of a Page object.
     */
    @Resource
    private FlowRunMapper flowRunMapper;

    /**
     * Resolves comma-separated image and attachment ids into file details in detail().
     */
    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;

    /**
     * Returns the tenant's custom forms grouped by id; detail() takes the form JSON and name from
     * the first entry of a group.
     */
    @Resource
    private ICustomFormFeignClient customFormFeignClient;

    /**
     * Single-user and whole-tenant lookups; getUserById maps a user id to a record whose staffId
     * is what tasks store as the dealing user.
     */
    @Resource
    private UmsManagerService umsManagerService;

    @Resource
    private EquipmentScrapService equipmentScrapService;

    @Resource
    private ConsumableReturnService consumableReturnService;

    @Resource
    private MedicamentReturnService medicamentReturnService;

    /**
     * Thread pool used only by updWarnRelieveTime and relateWarn so that warning-service calls do
     * not block the caller.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;

    @Resource
    private WarningFeignClient warningFeignClient;

    /**
     * Tenant taken from configuration and used only by queryEquipErrorDetail and queryEventByWarn;
     * every other method uses the tenantId parameter, which shadows this field.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Resource
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * Injected alongside the base mapper of ServiceImpl because detail() needs its
     * listFlowRunByEventId query.
     */
    @Resource
    EventMapper eventMapper;

    /**
     * Holds the per-day counter that numbers event codes in saveData.
     */
    @Resource
    private StringRedisTemplate stringRedisTemplate;

    /**
     * Key prefix for that counter; the eight-digit day is appended, so each day has its own key.
     */
    private static final String EVENT_CODE = "EVENT_CODE:";

    @Override
    @Transactional
    public Boolean saveData(EventReqDTO eventReqDTO, String userId, String tenantId) {
        // Stays null unless an Event row is inserted below, so for other types the warning link is
        // skipped and the published event carries a null id.
        Long id = null;
        // Saved before anything else because its generated id is the relationId written into the
        // event, the configs and both task records.
        FlowExample flowExample = saveFlowExample(eventReqDTO.getFlowId(), eventReqDTO.getCustomId(), eventReqDTO.getData(),
                userId);
        // getType() is compared with == 1, so a boxed Integer is unboxed here and a null type
        // throws NullPointerException before any event is built.
        if (eventReqDTO.getType() == 1) {
            Event entry = new Event();
            // Spring BeanUtils copies every matching property, including nulls, so the fields set
            // after this line override whatever the request carried.
            BeanUtils.copyProperties(eventReqDTO, entry);
            entry.setCreateBy(userId);
            entry.setState(EventStateEnum.SPZ.getCode()); // 待审批
            // Links the event to its flow instance; refuse and adopt find the event again through
            // this relationId.
            entry.setRelationId(flowExample.getId());

            //今日序号：Redis按日自增，首次取今日最大编号的序号，删除或并发保存都不重复
            String date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            // Finds today's highest code by taking the newest id whose code starts with "SJ-" plus
            // the day; last() appends the limit clause verbatim to the SQL.
            Event lastEvent = this.getOne(new LambdaQueryWrapper<Event>().likeRight(Event::getCode, "SJ-" + date).orderByDesc(Event::getId).last("limit 1"));
            // Seeds the day's counter only if the key does not exist yet, with a one-day expiry.
            // substring(11) drops the 11-character prefix ("SJ-" plus eight digits), so a last
            // code ending in 0007 seeds "7", and no code today seeds "0".
            stringRedisTemplate.opsForValue().setIfAbsent(EVENT_CODE + date, lastEvent == null ? "0" : String.valueOf(Long.parseLong(lastEvent.getCode().substring(11))), 1, TimeUnit.DAYS);
            // INCR is atomic in Redis, so two concurrent saves receive different numbers: after
            // seed "7" the next call returns 8 and %04d renders it as 0008. Above 9999 the padding
            // no longer limits the width, and the number grows to five digits.
            String format = String.format("%04d", stringRedisTemplate.opsForValue().increment(EVENT_CODE + date));
            entry.setCode("SJ-" + date + format);

            // save fills the generated id into entry, and that id is read right after.
            this.save(entry);
            id = entry.getId();
        }
        // Per-node approver choices must be stored before saveFlowRunRecordStart, because a CUSTOM
        // next node looks up its approver in exactly these rows by relationId, flow and node.
        if (CollUtil.isNotEmpty(eventReqDTO.getNodeSet())) {
            saveFlowRunUserConfig(eventReqDTO.getNodeSet(), flowExample.getId(), tenantId);
        }

        // Every flow must have a START node; without one the whole transaction is rolled back by
        // the exception below.
        FlowNode flowNodeStart = flowNodeService.getOne(new LambdaQueryWrapper<FlowNode>().eq(FlowNode::getFlowId, eventReqDTO.getFlowId())
                .eq(FlowNode::getNodeType, NodeTypeEnum.START));
        if (flowNodeStart == null) {
            throw new IllegalArgumentException(eventReqDTO.getFlowName() + "无开始节点");
        }
        // Routing starts from START and is evaluated against the submitted data JSON and the
        // submitter.
        FlowNode nodeNext = flowService.getNextNode(flowNodeStart, eventReqDTO.getData(), userId, tenantId);
        // Condition nodes are only branch points, so resolution keeps stepping until it reaches a
        // node that can hold a task.
        while (NodeTypeEnum.CONDITION.equals(nodeNext.getNodeType())) {
            nodeNext = flowService.getNextNode(nodeNext, eventReqDTO.getData(), userId, tenantId);
        }
        // Writes the already-finished start task plus the open task for nodeNext, which may
        // approve itself at once through adopt.
        saveFlowRunRecordStart(eventReqDTO.getFlowId(), flowExample.getId(), userId, flowNodeStart, nodeNext,
                eventReqDTO.getFlowName(), tenantId);
        // The warning link applies only when an Event row exists (id not null) and the request
        // names a warning as its business source.
        if (Objects.nonNull(eventReqDTO.getBusinessType()) && eventReqDTO.getBusinessType().equals(EventBusinessTypeEnum.WARN.getCode()) && Objects.nonNull(eventReqDTO.getBusinessId()) && Objects.nonNull(id)) {
            // 事件项经关联告警事项流转生成，需要更新关联业务
            relateWarn(eventReqDTO.getBusinessId(), WarnBusinessTypeEnum.EVENT.getCode(), id);
        }
        // 发布事件上报事件
        applicationEventPublisher.publishEvent(new EventReportEventDTO(id, false));
        // Always returns true; every failure above surfaces as an exception that rolls back the
        // transaction.
        return true;
    }

    /**
     * Resubmits an event that was sent back to its START node: closes the open task, replaces the
     * instance data, routes again from START, opens a new pending task and updates the Event row.
     */
    @Transactional
    @Override
    public Boolean reportAgain(EventReqDTO eventReqDTO, String userId, String tenantId) {

        // Only a task with no end time qualifies, so a task that was already handled yields an
        // empty list and "流程已结束".
        List<FlowRun> flowRuns = flowRunService.list(new LambdaQueryWrapper<FlowRun>().eq(FlowRun::getId,
                eventReqDTO.getFlowRunId()).isNull(FlowRun::getEndTime));
        if (CollUtil.isEmpty(flowRuns)) {
            throw new IllegalArgumentException("流程已结束");
        }
        FlowRun flowRun = flowRuns.get(0);
        if (flowRun.getEndTime() != null) {
            throw new IllegalArgumentException(UnifiedExceptionEnum.FLOW_RUN_OVER.getMessage());
        }
        // A type 2 task is a transfer (批转) created by reassignment; while any of them in this
        // instance is still open, the instance cannot advance. adopt, refuse, back and
        // reassignment apply the same guard.
        List<FlowRun> handTask =
                flowRunService.list(new LambdaQueryWrapper<FlowRun>().eq(FlowRun::getRelationId, flowRun.getRelationId())
                        .eq(FlowRun::getType, 2).isNull(FlowRun::getEndTime));
        if (handTask.size() > 0) {
            throw new IllegalArgumentException("流程存在批转,无法结束");
        }
        FlowExample flowExample = flowExampleService.getById(flowRun.getRelationId());
        if (flowExample == null) {
            throw new IllegalArgumentException("全局流程实例不存在");
        }

        // Overwriting the instance data matters because adopt later routes through condition nodes
        // using flowExample.getDataJson(), so the new values decide later branches.
        flowExample.setDataJson(eventReqDTO.getData());
        flowExampleService.saveOrUpdate(flowExample);

        // Operation 1 is the same code the start task gets in saveFlowRunRecordStart, so the
        // resubmission is recorded like a fresh submission.
        flowRun.setEndTime(LocalDateTime.now());
        flowRun.setUserId(userId);
        flowRun.setOperation(1);
        flowRunService.saveOrUpdate(flowRun);
        FlowNode flowNodeStart = flowNodeService.getOne(new LambdaQueryWrapper<FlowNode>().eq(FlowNode::getFlowId,
                flowRun.getFlowId()).eq(FlowNode::getNodeType, NodeTypeEnum.START));
        if (flowNodeStart == null) {
            throw new IllegalArgumentException(eventReqDTO.getFlowName() + "无开始节点");
        }
        // Routing is evaluated again from START with the new data, so a changed field can send the
        // event down a different branch than the first time.
        FlowNode nodeNext = flowService.getNextNode(flowNodeStart, eventReqDTO.getData(), userId, tenantId);
        while (NodeTypeEnum.CONDITION.equals(nodeNext.getNodeType())) {
            nodeNext = flowService.getNextNode(nodeNext, eventReqDTO.getData(), userId, tenantId);
        }
        // Becomes true only when the node assigns a role with no members and its fallback is
        // AGREE; the new task is then approved immediately below.
        Boolean autoAdopt = false;
        FlowRun flowRunNext = new FlowRun();
        flowRunNext.setFlowId(flowRun.getFlowId());
        flowRunNext.setRelationId(flowRun.getRelationId());
        flowRunNext.setNodeId(nodeNext.getId());
        flowRunNext.setStartTime(LocalDateTime.now());
        // CUSTOM takes the approver chosen at submission time and stored by saveFlowRunUserConfig
        // for this instance and node; a missing choice aborts with "当前审批节点未配置审批人".
        if (ApprovalTypeEnum.CUSTOM.equals(nodeNext.getApprovalType())) {
            FlowUserConfig userConfig =
                    flowUserConfigService.getOne(new LambdaQueryWrapper<FlowUserConfig>().eq(FlowUserConfig::getRelationId,
                                    flowRun.getRelationId())
                            .eq(FlowUserConfig::getFlowId, flowRun.getFlowId()).eq(FlowUserConfig::getNodeId, nodeNext.getId()));
            if (userConfig == null) {
                throw new IllegalArgumentException("当前审批节点未配置审批人");
            }
            flowRunNext.setCanDealUser(userConfig.getUserId());
        }
        if (ApprovalTypeEnum.USER.equals(nodeNext.getApprovalType())) {
            flowRunNext.setCanDealUser(nodeNext.getApprovalUserId());
        }
        // For ROLE, the task goes to the role only if isHasUser finds members. Otherwise the
        // candidate setting chooses: AGREE auto-approves, CREATOR assigns the flow definition's
        // creator by staff id, and USER assigns the node's candidate user.
        if (ApprovalTypeEnum.ROLE.equals(nodeNext.getApprovalType())) {

            if (isHasUser(tenantId, nodeNext.getApprovalRoleId())) {
                flowRunNext.setCanDealRole(nodeNext.getApprovalRoleId());
            } else {
                if (CandidateApprovalTypeEnum.AGREE.equals(nodeNext.getCandidateApprovalType())) {
                    autoAdopt = true;
                }
                if (CandidateApprovalTypeEnum.CREATOR.equals(nodeNext.getCandidateApprovalType())) {
                    Flow flow = flowService.getById(flowRun.getFlowId());
                    if (flow == null) {
                        throw new IllegalArgumentException("流程不存在");
                    }
                    UserStaffDetailDTO flowCreateUser = umsManagerService.getUserById(tenantId, flow.getCreateId());
                    flowRunNext.setCanDealUser(flowCreateUser.getStaffId());
                }
                if (CandidateApprovalTypeEnum.USER.equals(nodeNext.getCandidateApprovalType())) {
                    flowRunNext.setCanDealUser(nodeNext.getCandidateApprovalUserId());
                }
            }
        }
        // The previous node is the node of the task just closed (the START node), which back()
        // reads to know where a return goes.
        flowRunNext.setPreviousNodeId(flowRun.getNodeId());
        // Boolean.TRUE check with a null guard: only nodes explicitly marked as tied to a custom
        // form get a form id on their task.
        if (nodeNext.getRelationCustom() != null && nodeNext.getRelationCustom()) {
            flowRunNext.setCustomId(nodeNext.getRelationCustomId());
        }
        flowRunNext.setType(FlowRunTypeEnum.ZC.getCode());
        flowRunNext.setCanHandleTask(nodeNext.getSupportTransfer());
        flowRunNext.setFlowName(flowRun.getFlowName());
        flowRunService.save(flowRunNext);
        // adopt runs inside this same transaction, since a call from within the class does not
        // pass through the Spring proxy. A null userId is recorded as the approver of the
        // auto-approved task.
        if (autoAdopt) {
            FlowOperationDTO dto = new FlowOperationDTO();
            dto.setFlowRunId(flowRunNext.getId());
            adopt(dto, null, tenantId);
        }
        Event event = getById(eventReqDTO.getEventId());
        // Request values, nulls included, overwrite the stored event; only createBy is forced back
        // to the caller afterwards.
        BeanUtils.copyProperties(eventReqDTO, event);
        event.setCreateBy(userId);
        // 发布事件再上报事件
        applicationEventPublisher.publishEvent(new EventReportEventDTO(event.getId(), true));
        // Returns the result of saving the event; the task changes above were already written in
        // the same transaction.
        return saveOrUpdate(event);
    }

    /**
     * Turns the per-node approver choices from the request into FlowUserConfig rows bound to one
     * flow instance.
     */
    void saveFlowRunUserConfig(List<FlowNodeSetDTO> nodeset, Long relationId, String tenantId) {
        List<FlowUserConfig> userConfigs = Lists.newArrayList();
        for (FlowNodeSetDTO nodeSet : nodeset) {
            FlowUserConfig dto = new FlowUserConfig();
            dto.setFlowId(nodeSet.getFlowId());
            dto.setUserId(nodeSet.getUserId());
            dto.setNodeId(nodeSet.getNodeId());
            dto.setRelationId(relationId);
            userConfigs.add(dto);
        }
        // The new rows have no id, so the batch inserts them; choices from an earlier instance are
        // not affected because each row carries its own relationId.
        flowUserConfigService.saveOrUpdateBatch(userConfigs);
    }

    /**
     * Creates the flow instance that anchors all later records; start time and creator are set
     * here, and the end time stays empty until adopt or refuse finishes the instance.
     */
    private FlowExample saveFlowExample(Long flowId, String customId, String dataJson, String userId) {
        FlowExample flowExample = new FlowExample();
        flowExample.setFlowId(flowId);
        flowExample.setCustomId(customId);
        flowExample.setDataJson(dataJson);
        flowExample.setStartTime(LocalDateTime.now());
        flowExample.setCreateBy(userId);
        flowExampleService.save(flowExample);
        return flowExample;
    }

    /**
     * Records the submission as a START task that is already finished, then opens the first real
     * task on nextNode with its approver resolved by the same rules as in reportAgain.
     */
    private void saveFlowRunRecordStart(Long flowId, Long relationId, String userId, FlowNode flowNode,
                                        FlowNode nextNode, String flowName, String tenantId) {
        Boolean autoAdopt = false;

        FlowRun flowRun = new FlowRun();
        flowRun.setFlowId(flowId);
        flowRun.setRelationId(relationId);
        flowRun.setNodeId(flowNode.getId());
        flowRun.setStartTime(LocalDateTime.now());
        // Giving the start task an end time keeps it out of every "open task" query (isNull
        // endTime), so only the task for nextNode can be acted on.
        flowRun.setEndTime(LocalDateTime.now());
        flowRun.setUserId(userId);
        flowRun.setType(FlowRunTypeEnum.ZC.getCode());
        flowRun.setOperation(1);
        flowRun.setFlowName(flowName);
        // Saved first so that its node id is at hand as previousNodeId for the next task.
        flowRunService.save(flowRun);

        FlowRun flowRunNext = new FlowRun();
        flowRunNext.setFlowId(flowId);
        flowRunNext.setRelationId(relationId);
        flowRunNext.setNodeId(nextNode.getId());
        flowRunNext.setStartTime(LocalDateTime.now());
        // A CUSTOM node depends on saveData having stored this instance's approver configs
        // earlier; the lookup matches on relationId, flowId and nodeId together.
        if (ApprovalTypeEnum.CUSTOM.equals(nextNode.getApprovalType())) {
            FlowUserConfig userConfig = flowUserConfigService.getOne(new LambdaQueryWrapper<FlowUserConfig>().eq(FlowUserConfig::getRelationId,
                            relationId)
                    .eq(FlowUserConfig::getFlowId, flowId).eq(FlowUserConfig::getNodeId, nextNode.getId()));
            if (userConfig == null) {
                throw new IllegalArgumentException("当前审批节点未配置审批人");
            }
            flowRunNext.setCanDealUser(userConfig.getUserId());
        }
        if (ApprovalTypeEnum.USER.equals(nextNode.getApprovalType())) {
            flowRunNext.setCanDealUser(nextNode.getApprovalUserId());
        }
        if (ApprovalTypeEnum.ROLE.equals(nextNode.getApprovalType())) {

            if (isHasUser(tenantId, nextNode.getApprovalRoleId())) {
                flowRunNext.setCanDealRole(nextNode.getApprovalRoleId());
            } else {
                if (CandidateApprovalTypeEnum.AGREE.equals(nextNode.getCandidateApprovalType())) {
                    autoAdopt = true;
                }
                if (CandidateApprovalTypeEnum.CREATOR.equals(nextNode.getCandidateApprovalType())) {
                    Flow flow = flowService.getById(flowId);
                    if (flow == null) {
                        throw new IllegalArgumentException("流程不存在");
                    }
                    UserStaffDetailDTO flowCreateUser = umsManagerService.getUserById(tenantId, flow.getCreateId());
                    flowRunNext.setCanDealUser(flowCreateUser.getStaffId());
                }
                if (CandidateApprovalTypeEnum.USER.equals(nextNode.getCandidateApprovalType())) {
                    flowRunNext.setCanDealUser(nextNode.getCandidateApprovalUserId());
                }
            }
        }
        // Points the first task back at START, so back() from it returns the event to its
        // submitter as a report.
        flowRunNext.setPreviousNodeId(flowRun.getNodeId());
        if (nextNode.getRelationCustom() != null && nextNode.getRelationCustom()) {
            flowRunNext.setCustomId(nextNode.getRelationCustomId());
        }
        flowRunNext.setType(FlowRunTypeEnum.ZC.getCode());
        flowRunNext.setCanHandleTask(nextNode.getSupportTransfer());
        flowRunNext.setFlowName(flowName);
        flowRunService.save(flowRunNext);
        // When the role is empty and its fallback is AGREE, the new task is approved in the
        // submitter's name, which may route further and even end the instance.
        if (autoAdopt) {
            FlowOperationDTO dto = new FlowOperationDTO();
            dto.setFlowRunId(flowRunNext.getId());
            adopt(dto, userId, tenantId);
        }

    }

    /**
     * Checks whether a role currently has members. The role id is mapped to its code through the
     * tenant's role list, and the users are then fetched by that code. For example, a role id
     * found with code "X" returns true only if listing users for "X" is non-empty. An id missing
     * from the role list, or roles with a blank id, give false.
     */
    private Boolean isHasUser(String tenantId, String roleId) {
        List<TenantRoleDTO> allRole = umsService.listAllTenantRoles(tenantId);
        // Grouping by id tolerates duplicate ids; only the first entry's code is used in the
        // member lookup.
        Map<String, List<TenantRoleDTO>> rMap =
                allRole.stream().filter(e -> StringUtils.hasText(e.getId())).collect(Collectors.groupingBy(TenantRoleDTO::getId));
        if (rMap.containsKey(roleId)) {
            return CollUtil.isNotEmpty(umsService.listUserInfoByTenanIdAndRoleCode(tenantId, rMap.get(roleId).get(0).getCode()));
        }
        return false;
    }

    /**
     * Pages events for the management list, newest first, with optional filters, and fills in the
     * creator's name and organisation from the tenant's user list.
     */
    @Override
    public DataStoreDTO<EventResDTO> all(Pageable pageable, EventSearchDTO eventSearchDTO, String tenantId) {
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        // The map is keyed by user id but built only from users that have a staff id; creators
        // without one keep an empty name in the result.
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream()
                .filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getId));
        DataStoreDTO<EventResDTO> resultData = new DataStoreDTO<>();
        // Spring Pageable counts pages from 0 while the MyBatis-Plus Page counts from 1, so
        // request page 0 becomes current page 1.
        Page<Event> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        List<EventResDTO> infos = Lists.newArrayList();
        LambdaQueryWrapper<Event> wrapper = new LambdaQueryWrapper<>();
        wrapper.orderByDesc(Event::getCreateTime);
        if (StringUtils.hasText(eventSearchDTO.getEventName())) {
            wrapper.like(Event::getName, eventSearchDTO.getEventName());
        }
        if (StringUtils.hasText(eventSearchDTO.getFlowName())) {
            wrapper.like(Event::getFlowName, eventSearchDTO.getFlowName());
        }
        if (StringUtils.hasText(eventSearchDTO.getKeyword())) {
            // Keyword matches either code or name; wrapping the OR in and(...) keeps it from
            // loosening the other conditions.
            wrapper.and(wap -> wap.like(Event::getCode, eventSearchDTO.getKeyword()).or()
                    .like(Event::getName, eventSearchDTO.getKeyword()));
        }
        // The creation-time range applies only when both ends are given; a single bound is
        // ignored.
        if (eventSearchDTO.getCreateTimeStart() != null && eventSearchDTO.getCreateTimeEnd() != null) {
            wrapper.between(Event::getCreateTime, eventSearchDTO.getCreateTimeStart(), eventSearchDTO.getCreateTimeEnd());
        }
        if (eventSearchDTO.getState() != null) {
            wrapper.eq(Event::getState, eventSearchDTO.getState());
        }
        if (StringUtils.hasText(eventSearchDTO.getLevel())) {
            wrapper.eq(Event::getEventLevel, eventSearchDTO.getLevel());
        }
        if (StringUtils.hasText(eventSearchDTO.getCreateBy())) {
            wrapper.eq(Event::getCreateBy, eventSearchDTO.getCreateBy());
        }
        if (eventSearchDTO.getFromSrc() != null) {
            wrapper.eq(Event::getFromSrc, eventSearchDTO.getFromSrc());
        }
        // The creator-name filter is resolved in memory against the tenant's users by substring
        // match and then applied as an id IN list.
        if (StringUtils.hasText(eventSearchDTO.getCreateByName())) {
            List<UserStaffDetailDTO> aUserFilter = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffName())
                    && e.getStaffName().contains(eventSearchDTO.getCreateByName())).collect(Collectors.toList());
            // When no user name matches, no query is run and the freshly built result is returned
            // with nothing set, which getEventCockpit treats as an empty list.
            if (!CollUtil.isNotEmpty(aUserFilter)) {
                return resultData;
            }
            List<String> aUserFilterId = aUserFilter.stream().map(UserStaffDetailDTO::getId).collect(Collectors.toList());
            wrapper.in(Event::getCreateBy, aUserFilterId);
        }
        // Runs the count and page queries; the total reflects all filters, not only the current
        // page.
        Page<Event> data = this.page(page, wrapper);
        for (Event t : data.getRecords()) {
            EventResDTO dto = new EventResDTO();
            BeanUtils.copyProperties(t, dto);
            dto.setEventId(t.getId());
            // Enrichment takes the first user in the group for the creator id; unmatched creators
            // keep whatever copyProperties left.
            if (aUserMap.containsKey(dto.getCreateBy())) {
                dto.setCreateByName(aUserMap.get(dto.getCreateBy()).get(0).getStaffName());
                dto.setDeptName(aUserMap.get(dto.getCreateBy()).get(0).getOrgName());
            }
            dto.setLevel(t.getEventLevel());
            infos.add(dto);
        }
        resultData.setTotal(data.getTotal());
        resultData.setRows(infos);
        return resultData;
    }

    /**
     * Removes events together with their flow instances and all task records of those instances in
     * one transaction; events without a relationId are deleted without touching flow data.
     */
    @Override
    @Transactional
    public Boolean deleteByIds(List<Long> ids) {
        // 删除流程实例\流程任务\事件
        List<Event> events = this.listByIds(ids);
        List<Long> relationIds =
                events.stream().filter(e -> e.getRelationId() != null).map(e -> e.getRelationId()).collect(Collectors.toList());
        // Instances go first by id, then every task whose relationId matches, and the events
        // themselves last.
        flowExampleService.removeByIds(relationIds);
        flowRunService.remove(new LambdaQueryWrapper<FlowRun>().in(FlowRun::getRelationId, relationIds));
        return this.removeByIds(ids);
    }

    /**
     * Pages the tasks the caller can handle, either directly or through one of their roles. With
     * type 1 the user id is swapped for the caller's staff id, because tasks store staff ids as
     * the dealing user.
     */
    @Override
    public DataStoreDTO<EventResDTO> myDeal(Pageable pageable, EventSearchDTO eventSearchDTO, String userId,
                                            String tenantId) {
        // Keeps the original id, since role lookup below needs it even after userId is replaced by
        // the staff id.
        String userId1 = userId;
        if (eventSearchDTO.getType() == 1) {
            UserStaffDetailDTO user = umsManagerService.getUserById(tenantId, userId);
            userId = user.getStaffId();
        }
        DataStoreDTO<EventResDTO> result = new DataStoreDTO<>();
        List<String> aUserFilterId = Lists.newArrayList();
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream()
                .filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getId));
        if (StringUtils.hasText(eventSearchDTO.getCreateByName())) {
            List<UserStaffDetailDTO> aUserFilter = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffName())
                    && e.getStaffName().contains(eventSearchDTO.getCreateByName())).collect(Collectors.toList());
            // No creator matches the name filter, so the empty result is returned without
            // querying.
            if (!CollUtil.isNotEmpty(aUserFilter)) {
                return result;
            }
            aUserFilterId = aUserFilter.stream().map(UserStaffDetailDTO::getId).collect(Collectors.toList());
        }
        List<RoleDTO> role = umsService.getrolesbyuserid(userId1);
        List<String> roleIds = role.stream().filter(e -> StringUtils.hasText(e.getId())).map(e -> e.getId()).collect(Collectors.toList());
        // Offset is computed as size times zero-based page number, e.g. page 2 with size 10 skips
        // 20 rows.
        List<EventResDTO> data =
                flowRunMapper.myDeal(pageable.getPageSize() * pageable.getPageNumber(), pageable.getPageSize(),
                        eventSearchDTO, userId, roleIds, aUserFilterId);
        // The total comes from a separate count query with the same filters, so it covers all
        // pages.
        int total = flowRunMapper.myDealTotal(eventSearchDTO, userId, roleIds, aUserFilterId);
        for (EventResDTO t : data) {
            if (aUserMap.containsKey(t.getCreateBy())) {
                t.setCreateByName(aUserMap.get(t.getCreateBy()).get(0).getStaffName());
                t.setDeptName(aUserMap.get(t.getCreateBy()).get(0).getOrgName());
            }
        }
        result.setRows(data);
        // The int count is converted to Long by way of its string form.
        result.setTotal(Long.valueOf(String.valueOf(total)));
        return result;
    }

    /**
     * Same filters as myDeal without paging, returning only the count; the early 0 mirrors
     * myDeal's empty result.
     */
    @Override
    public Integer myDealCount(Pageable pageable, EventSearchDTO eventSearchDTO, String userId, String tenantId) {
        String userId1 = userId;
        // Same staff-id substitution as myDeal, so the count matches the list for the same search.
        if (eventSearchDTO.getType() == 1) {
            UserStaffDetailDTO user = umsManagerService.getUserById(tenantId, userId);
            userId = user.getStaffId();
        }
        List<String> aUserFilterId = Lists.newArrayList();
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        if (StringUtils.hasText(eventSearchDTO.getCreateByName())) {
            List<UserStaffDetailDTO> aUserFilter = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffName())
                    && e.getStaffName().contains(eventSearchDTO.getCreateByName())).collect(Collectors.toList());
            if (!CollUtil.isNotEmpty(aUserFilter)) {
                return 0;
            }
            aUserFilterId = aUserFilter.stream().map(UserStaffDetailDTO::getId).collect(Collectors.toList());
        }
        List<RoleDTO> role = umsService.getrolesbyuserid(userId1);
        List<String> roleIds = role.stream().filter(e -> StringUtils.hasText(e.getId())).map(e -> e.getId()).collect(Collectors.toList());
        return flowRunMapper.myDealTotal(eventSearchDTO, userId, roleIds, aUserFilterId);
    }

    /**
     * Builds the event detail: stored fields, resolved image and attachment files, the custom form
     * and submitted data of its flow instance, whether the instance has ended, and which task id
     * the page should act on.
     */
    @Override
    public EventDetailDTO detail(Long eventId, String tenantId) {
        Event e = this.getById(eventId);
        EventDetailDTO result = new EventDetailDTO();
        BeanUtils.copyProperties(e, result);
        // Both id fields are comma-separated lists; each is sent in one call to the file service,
        // and its results are copied into this module's own FileBusinessDTO type.
        if (StringUtils.hasText(e.getEventImgIds())) {
            List<String> imgIds = Arrays.asList(e.getEventImgIds().split(","));
            List<com.valdanix.jinyuan.dfs.api.FileBusinessDTO> imgFile = fileRecordFeignClient.details(imgIds).getData();
            List<com.valdanix.jinyuan.flow.dto.response.FileBusinessDTO> imgFileTra = Lists.newArrayList();
            for (com.valdanix.jinyuan.dfs.api.FileBusinessDTO img : imgFile) {
                com.valdanix.jinyuan.flow.dto.response.FileBusinessDTO dto = new com.valdanix.jinyuan.flow.dto.response.FileBusinessDTO();
                BeanUtils.copyProperties(img, dto);
                imgFileTra.add(dto);
            }
            result.setEventImgs(imgFileTra);
        }
        if (StringUtils.hasText(e.getEventEnclosureIds())) {
            List<String> enclosureIds = Arrays.asList(e.getEventEnclosureIds().split(","));
            List<com.valdanix.jinyuan.dfs.api.FileBusinessDTO> enclosureFile = fileRecordFeignClient.details(enclosureIds).getData();
            List<com.valdanix.jinyuan.flow.dto.response.FileBusinessDTO> enclosureFileTra = Lists.newArrayList();
            for (com.valdanix.jinyuan.dfs.api.FileBusinessDTO enclosure : enclosureFile) {
                com.valdanix.jinyuan.flow.dto.response.FileBusinessDTO dto = new com.valdanix.jinyuan.flow.dto.response.FileBusinessDTO();
                BeanUtils.copyProperties(enclosure, dto);
                enclosureFileTra.add(dto);
            }
            result.setEventEnclosures(enclosureFileTra);
        }
        // The flow instance is reached through the event's relationId; its customId selects the
        // form definition and its dataJson is the latest submitted data.
        FlowExample flowExample = flowExampleService.getById(e.getRelationId());
        // Forms are fetched for the whole tenant and picked from the map by the instance's custom
        // id; an unknown id leaves the form fields unset.
        Map<String, List<CustomRpcDTO>> cMap = customFormFeignClient.getMap(tenantId).getData();
        if (cMap.containsKey(flowExample.getCustomId())) {
            result.setFormJson(cMap.get(flowExample.getCustomId()).get(0).getFormJson());
            result.setFormName(cMap.get(flowExample.getCustomId()).get(0).getTaulukonNimi());
        }
        result.setDataJson(flowExample.getDataJson());
        EventSearchDTO myDealReq = new EventSearchDTO();
        myDealReq.setEventId(eventId);
        // 获取任务ID
        List<FlowRun> runs = eventMapper.listFlowRunByEventId(eventId);
        // Finished is true once adopt or refuse has set the instance's end time.
        result.setFinished(Objects.nonNull(flowExample.getEndTime()));
        // Picks the highest task id among tasks that are still open or whose operation is not 5.
        // For example, with task 10 (operation 2, ended), 11 (operation 5, ended) and 12 (open) it
        // returns 12; without 12 it returns 10. It is null when no task passes.
        result.setFlowRunId(runs.stream().filter(r -> !Objects.equals(r.getOperation(), 5) || !Objects.nonNull(r.getEndTime())).max(Comparator.comparing(FlowRun::getId)).map(FlowRun::getId).orElse(null));
        return result;
    }

    /**
     * Rejects the instance: closes the open task with result 3, marks the business record of the
     * flow's scene as rejected (SPJJ), and ends the flow instance so no further task is opened.
     */
    @Override
    @Transactional
    public Boolean refuse(FlowOperationDTO req, String userId) {
        // The task must still be open; a concurrent action that already closed it leads to
        // "该流程状态已变更".
        List<FlowRun> flowRuns = flowRunService.list(new LambdaQueryWrapper<FlowRun>().eq(FlowRun::getId,
                req.getFlowRunId()).isNull(FlowRun::getEndTime));
        if (CollUtil.isEmpty(flowRuns)) {
            throw new IllegalArgumentException("该流程状态已变更");
        }
        FlowRun flowRun = flowRuns.get(0);
        if (flowRun.getEndTime() != null) {
            throw new IllegalArgumentException(UnifiedExceptionEnum.FLOW_RUN_OVER.getMessage());
        }
        List<FlowRun> handTask =
                flowRunService.list(new LambdaQueryWrapper<FlowRun>().eq(FlowRun::getRelationId, flowRun.getRelationId())
                        .eq(FlowRun::getType, 2).isNull(FlowRun::getEndTime));
        if (handTask.size() > 0) {
            throw new IllegalArgumentException("流程存在批转,无法结束");
        }

        flowRun.setEndTime(LocalDateTime.now());
        flowRun.setApprovalComment(req.getApprovalComment());
        flowRun.setDataJson(req.getDataJson());
        // Result codes written to a closed task in this class: 1 by adopt, 2 by back, 3 by refuse.
        flowRun.setResult(3);
        flowRun.setUserId(userId);
        flowRun.setOperation(2);
        // Operation 2 records a normal decision; a request flagged as translation records 4
        // instead. adopt and back handle the flag the same way.
        if (req.getIsTranslation() != null && req.getIsTranslation()) {
            flowRun.setOperation(4);
        }
        flowRunService.saveOrUpdate(flowRun);

        Flow flow = flowService.getById(flowRun.getFlowId());
        if (flow == null) {
            throw new IllegalArgumentException("流程不存在");
        }
        // Each scene check is independent, and the business table is chosen by the flow
        // definition's application scene; the matching row is found by relationId and must exist.
        if (Objects.equals(flow.getApplicationScene(), ApplicationSceneEnum.EVENT_HUBS)) {
            // 事件中心
            Event event = getOne(new LambdaQueryWrapper<Event>().eq(Event::getRelationId, flowRun.getRelationId()));
            event.setState(EventStateEnum.SPJJ.getCode());
            saveOrUpdate(event);
        }
        if (Objects.equals(flow.getApplicationScene(), ApplicationSceneEnum.EQUIPMENT_SCRAP)) {
            // 设备报废
            EquipmentScrap event = equipmentScrapService.getOne(new LambdaQueryWrapper<EquipmentScrap>().eq(EquipmentScrap::getRelationId, flowRun.getRelationId()));
            event.setState(EventStateEnum.SPJJ.getCode());
            equipmentScrapService.saveOrUpdate(event);
        }
        if (Objects.equals(flow.getApplicationScene(), ApplicationSceneEnum.CONSUMABLE_RETURN)) {
            // 耗材退货
            ConsumableReturn consumableReturn = consumableReturnService.getOne(new LambdaQueryWrapper<ConsumableReturn>().eq(ConsumableReturn::getRelationId, flowRun.getRelationId()));
            consumableReturn.setState(EventStateEnum.SPJJ.getCode());
            consumableReturnService.saveOrUpdate(consumableReturn);
        }
        if (Objects.equals(flow.getApplicationScene(), ApplicationSceneEnum.MEDICAMENT_RETURN)) {
            // 药品退货
            MedicamentReturn medicamentReturn = medicamentReturnService.getOne(new LambdaQueryWrapper<MedicamentReturn>().eq(MedicamentReturn::getRelationId, flowRun.getRelationId()));
            medicamentReturn.setState(EventStateEnum.SPJJ.getCode());
            medicamentReturnService.saveOrUpdate(medicamentReturn);
        }
        FlowExample flowExample = flowExampleService.getById(flowRun.getRelationId());
        if (flowExample == null) {
            throw new IllegalArgumentException("全局流程实例不存在");
        }
        // Setting the instance end time is what makes detail() report the instance as finished.
        flowExample.setEndTime(LocalDateTime.now());
        return flowExampleService.saveOrUpdate(flowExample);
    }

    /**
     * Sends the instance back one step. It closes the open task with result 2 and operation 6,
     * then opens a task on the previous node with the approver resolved again. A return to START
     * goes to whoever submitted, and is flagged as a report so that it can be resubmitted through
     * reportAgain.
     */
    @Override
    @Transactional
    public Boolean back(FlowOperationDTO req, String userId, String tenantId) {
        List<FlowRun> flowRuns = flowRunService.list(new LambdaQueryWrapper<FlowRun>().eq(FlowRun::getId,
                req.getFlowRunId()).isNull(FlowRun::getEndTime));
        if (CollUtil.isEmpty(flowRuns)) {
            throw new IllegalArgumentException("该流程状态已变更");
        }
        FlowRun flowRun = flowRuns.get(0);
        if (flowRun.getEndTime() != null) {
            throw new IllegalArgumentException(UnifiedExceptionEnum.FLOW_RUN_OVER.getMessage());
        }
        List<FlowRun> handTask =
                flowRunService.list(new LambdaQueryWrapper<FlowRun>().eq(FlowRun::getRelationId, flowRun.getRelationId())
                        .eq(FlowRun::getType, 2).isNull(FlowRun::getEndTime));
        if (handTask.size() > 0) {
            throw new IllegalArgumentException("流程存在批转,无法结束");
        }

        flowRun.setEndTime(LocalDateTime.now());
        flowRun.setApprovalComment(req.getApprovalComment());
        flowRun.setDataJson(req.getDataJson());
        flowRun.setResult(2);
        flowRun.setUserId(userId);
        flowRun.setOperation(6);
        if (req.getIsTranslation() != null && req.getIsTranslation()) {
            flowRun.setOperation(4);
        }
        flowRunService.saveOrUpdate(flowRun);
        // The node to return to is the previousNodeId stored when the current task was created.
        Long preNodeId = flowRun.getPreviousNodeId();
        FlowNode nodeNext =
                flowNodeService.getOne(new LambdaQueryWrapper<FlowNode>().eq(FlowNode::getId, preNodeId).eq(FlowNode::getFlowId, flowRun.getFlowId()));
        if (preNodeId == null) {
            throw new IllegalArgumentException("无法退回");
        }
        // The newest finished task on the previous node, searched by flow and node with the latest
        // end time first, provides both the earlier actor and the step before it.
        List<FlowRun> runPre = flowRunService.list(new LambdaQueryWrapper<FlowRun>().eq(FlowRun::getFlowId,
                flowRun.getFlowId()).eq(FlowRun::getNodeId, preNodeId).isNotNull(FlowRun::getEndTime).orderByDesc(FlowRun::getEndTime));

        if (CollUtil.isEmpty(runPre)) {
            throw new IllegalArgumentException("无法退回");
        }
        FlowRun nextRun = new FlowRun();
        nextRun.setFlowId(flowRun.getFlowId());
        nextRun.setRelationId(flowRun.getRelationId());
        nextRun.setNodeId(nodeNext.getId());
        nextRun.setStartTime(LocalDateTime.now());
        // Copying that task's previousNodeId lets repeated returns walk further back. For example,
        // on START → A → B, going back from B creates a task on A whose previous node is START,
        // and going back again lands on START.
        nextRun.setPreviousNodeId(runPre.get(0).getPreviousNodeId());
        Boolean autoAdopt = false;
        // At START there is no approver configuration, so the task goes to the user who completed
        // the earlier START task, converted to a staff id.
        if (NodeTypeEnum.START.equals(nodeNext.getNodeType())) {
            UserStaffDetailDTO user = umsManagerService.getUserById(tenantId, runPre.get(0).getUserId());
            if (user == null) {
                throw new IllegalArgumentException("上一步操作人不存在");
            }
            nextRun.setCanDealUser(user.getStaffId());
        } else {
            // For any other node, the approver is resolved with the same CUSTOM/USER/ROLE rules
            // and fallbacks as when the node was first reached.
            if (ApprovalTypeEnum.CUSTOM.equals(nodeNext.getApprovalType())) {
                FlowUserConfig userConfig =
                        flowUserConfigService.getOne(new LambdaQueryWrapper<FlowUserConfig>().eq(FlowUserConfig::getRelationId,
                                        flowRun.getRelationId())
                                .eq(FlowUserConfig::getFlowId, flowRun.getFlowId()).eq(FlowUserConfig::getNodeId, nodeNext.getId()));
                if (userConfig == null) {
                    throw new IllegalArgumentException("当前审批节点未配置审批人");
                }
                nextRun.setCanDealUser(userConfig.getUserId());
            }
            if (ApprovalTypeEnum.USER.equals(nodeNext.getApprovalType())) {
                nextRun.setCanDealUser(nodeNext.getApprovalUserId());
            }
            if (ApprovalTypeEnum.ROLE.equals(nodeNext.getApprovalType())) {
                if (isHasUser(tenantId, nodeNext.getApprovalRoleId())) {
                    nextRun.setCanDealRole(nodeNext.getApprovalRoleId());
                } else {
                    if (CandidateApprovalTypeEnum.AGREE.equals(nodeNext.getCandidateApprovalType())) {
                        autoAdopt = true;
                    }
                    if (CandidateApprovalTypeEnum.CREATOR.equals(nodeNext.getCandidateApprovalType())) {
                        Flow flow = flowService.getById(flowRun.getFlowId());
                        if (flow == null) {
                            throw new IllegalArgumentException("流程不存在");
                        }
                        UserStaffDetailDTO flowCreateUser = umsManagerService.getUserById(tenantId, flow.getCreateId());
                        nextRun.setCanDealUser(flowCreateUser.getStaffId());
                    }
                    if (CandidateApprovalTypeEnum.USER.equals(nodeNext.getCandidateApprovalType())) {
                        nextRun.setCanDealUser(nodeNext.getCandidateApprovalUserId());
                    }
                }
            }
        }

        // Type 1 marks a regular task, as opposed to the type 2 transfer tasks that block
        // progress.
        nextRun.setType(1);
        nextRun.setCustomId(nodeNext.getRelationCustomId());
        nextRun.setFlowName(flowRun.getFlowName());
        nextRun.setCanHandleTask(nodeNext.getSupportTransfer());
        if (NodeTypeEnum.START.equals(nodeNext.getNodeType())) {
            // 退回上一节点 是开始 则 是上报
            nextRun.setIsReport(true);
        }
        flowRunService.saveOrUpdate(nextRun);
        // A returned task on a role with no members and AGREE fallback is approved at once, which
        // routes it forward again.
        if (autoAdopt) {
            FlowOperationDTO dto = new FlowOperationDTO();
            dto.setFlowRunId(nextRun.getId());
            adopt(dto, userId, tenantId);
        }
        return true;
    }

    /**
     * Approves the open task. It routes from its node through condition nodes using the instance
     * data. If the next node is END, the scene's business record is finalised and the instance is
     * ended. Otherwise a new task is opened, and it is approved again in the same call when the
     * skip-repeat or empty-role rule applies.
     */
    @Transactional
    @Override
    public Boolean adopt(FlowOperationDTO req, String userId, String tenantId) {
        List<FlowRun> flowRuns = flowRunService.list(new LambdaQueryWrapper<FlowRun>().eq(FlowRun::getId,
                req.getFlowRunId()).isNull(FlowRun::getEndTime));
        if (CollUtil.isEmpty(flowRuns)) {
            throw new IllegalArgumentException("该流程状态已变更");
        }
        FlowRun flowRun = flowRuns.get(0);
        if (flowRun.getEndTime() != null) {
            throw new IllegalArgumentException(UnifiedExceptionEnum.FLOW_RUN_OVER.getMessage());
        }
        List<FlowRun> handTask =
                flowRunService.list(new LambdaQueryWrapper<FlowRun>().eq(FlowRun::getRelationId, flowRun.getRelationId())
                        .eq(FlowRun::getType, 2).isNull(FlowRun::getEndTime));
        if (handTask.size() > 0) {
            throw new IllegalArgumentException("流程存在批转,无法结束");
        }
        FlowExample flowExample = flowExampleService.getById(flowRun.getRelationId());
        if (flowExample == null) {
            throw new IllegalArgumentException("全局流程实例不存在");
        }
        // One timestamp is used both as the task's end time and as the warning relieve time, so
        // the two match.
        LocalDateTime endTime = LocalDateTime.now();
        flowRun.setEndTime(endTime);
        flowRun.setApprovalComment(req.getApprovalComment());
        // Blank or whitespace-only form data is stored as null instead of an empty string.
        flowRun.setDataJson(org.apache.commons.lang3.StringUtils.trimToNull(req.getDataJson()));
        flowRun.setResult(1);
        flowRun.setUserId(userId);
        flowRun.setOperation(2);
        if (req.getIsTranslation() != null && req.getIsTranslation()) {
            flowRun.setOperation(4);
        }
        flowRunService.saveOrUpdate(flowRun);

        FlowNode flowNode =
                flowNodeService.getOne(new LambdaQueryWrapper<FlowNode>().eq(FlowNode::getId, flowRun.getNodeId()).eq(FlowNode::getFlowId,
                        flowRun.getFlowId()));

        // Routing uses the instance's stored data and its creator, not the approver, so condition
        // branches depend on the original submission (or its latest resubmission).
        FlowNode nodeNext = flowService.getNextNode(flowNode, flowExample.getDataJson(),
                flowExample.getCreateBy(), tenantId);
        while (NodeTypeEnum.CONDITION.equals(nodeNext.getNodeType())) {
            nodeNext = flowService.getNextNode(nodeNext, flowExample.getDataJson(), flowExample.getCreateBy(),
                    tenantId);
        }

        Flow flow = flowService.getById(flowRun.getFlowId());
        if (flow == null) {
            throw new IllegalArgumentException("流程不存在");
        }

        // When END is reached no further task is created; the scene-specific updates and the
        // instance end time are the last writes.
        if (nodeNext.getNodeType().equals(NodeTypeEnum.END)) {
            if (Objects.equals(flow.getApplicationScene(), ApplicationSceneEnum.EVENT_HUBS)) {
                // 事件中心
                Event event = getOne(new LambdaQueryWrapper<Event>().eq(Event::getRelationId, flowRun.getRelationId()));
                event.setState(EventStateEnum.SPTG.getCode());
                saveOrUpdate(event);
                // Only events created from a warning have a warning id in businessId; for those
                // the warning service is asked to mark that warning as relieved at the approval
                // time.
                if (Objects.nonNull(event.getBusinessType()) && event.getBusinessType().equals(EventBusinessTypeEnum.WARN.getCode()) && Objects.nonNull(event.getBusinessId())) {
                    // 如果结束流程为告警事件
                    updWarnRelieveTime(event.getBusinessId(), endTime);
                }
            }
            if (Objects.equals(flow.getApplicationScene(), ApplicationSceneEnum.EQUIPMENT_SCRAP)) {
                // 设备报废
                EquipmentScrap equipmentScrap = equipmentScrapService.getOne(new LambdaQueryWrapper<EquipmentScrap>().eq(EquipmentScrap::getRelationId, flowRun.getRelationId()));
                equipmentScrap.setState(EventStateEnum.SPTG.getCode());
                equipmentScrapService.saveOrUpdate(equipmentScrap);
            }
            // Returns finish through the return services' own finishReturn rather than a bare
            // state change here.
            if (Objects.equals(flow.getApplicationScene(), ApplicationSceneEnum.CONSUMABLE_RETURN)) {
                // 耗材退货
                consumableReturnService.finishReturn(flowRun.getRelationId());
            }
            if (Objects.equals(flow.getApplicationScene(), ApplicationSceneEnum.MEDICAMENT_RETURN)) {
                // 药品退货
                medicamentReturnService.finishReturn(flowRun.getRelationId());
            }
            flowExample.setEndTime(LocalDateTime.now());
            return flowExampleService.saveOrUpdate(flowExample);
        }

        FlowRun nextRun = new FlowRun();
        nextRun.setFlowId(flowRun.getFlowId());
        nextRun.setRelationId(flowRun.getRelationId());
        nextRun.setNodeId(nodeNext.getId());
        nextRun.setStartTime(LocalDateTime.now());
        // The new task remembers the node just approved, which back() needs in order to return
        // there.
        nextRun.setPreviousNodeId(flowRun.getNodeId());
        Boolean autoAdopt = false;
        if (ApprovalTypeEnum.CUSTOM.equals(nodeNext.getApprovalType())) {
            FlowUserConfig userConfig =
                    flowUserConfigService.getOne(new LambdaQueryWrapper<FlowUserConfig>().eq(FlowUserConfig::getRelationId,
                                    flowRun.getRelationId())
                            .eq(FlowUserConfig::getFlowId, flowRun.getFlowId()).eq(FlowUserConfig::getNodeId, nodeNext.getId()));
            if (userConfig == null) {
                throw new IllegalArgumentException("当前审批节点未配置审批人");
            }
            nextRun.setCanDealUser(userConfig.getUserId());
        }
        if (ApprovalTypeEnum.USER.equals(nodeNext.getApprovalType())) {
            nextRun.setCanDealUser(nodeNext.getApprovalUserId());
        }
        if (ApprovalTypeEnum.ROLE.equals(nodeNext.getApprovalType())) {

            if (isHasUser(tenantId, nodeNext.getApprovalRoleId())) {
                nextRun.setCanDealRole(nodeNext.getApprovalRoleId());
            } else {
                if (CandidateApprovalTypeEnum.AGREE.equals(nodeNext.getCandidateApprovalType())) {
                    autoAdopt = true;
                }
                if (CandidateApprovalTypeEnum.CREATOR.equals(nodeNext.getCandidateApprovalType())) {
                    // Unlike the other copies of this rule, the creator lookup reuses the Flow
                    // loaded above for the END check.
                    UserStaffDetailDTO flowCreateUser = umsManagerService.getUserById(tenantId, flow.getCreateId());
                    nextRun.setCanDealUser(flowCreateUser.getStaffId());
                }
                if (CandidateApprovalTypeEnum.USER.equals(nodeNext.getCandidateApprovalType())) {
                    nextRun.setCanDealUser(nodeNext.getCandidateApprovalUserId());
                }
            }
        }

        nextRun.setType(1);
        nextRun.setCustomId(nodeNext.getRelationCustomId());
        nextRun.setFlowName(flowRun.getFlowName());
        nextRun.setCanHandleTask(nodeNext.getSupportTransfer());
        flowRunService.saveOrUpdate(nextRun);
        // Skip-repeat: if the flow enables it, the next node has a fixed approval user, and that
        // user equals the dealing user of the task just approved, the next task is approved
        // automatically unless it carries a custom form.
        Boolean distance = false;
        if (flow.getSkipRepeat() != null && flow.getSkipRepeat() && StringUtils.hasText(nodeNext.getApprovalUserId()) && StringUtils.hasText(flowRun.getCanDealUser()) && nodeNext.getApprovalUserId().equals(flowRun.getCanDealUser())) {
            if (nodeNext.getRelationCustom() == null || !nodeNext.getRelationCustom()) {
                distance = true;
            }
        }
        // The recursive call re-reads the new task as an open task and repeats all checks, so a
        // chain of auto-approvable nodes is passed through in one request until a node needs a
        // person or END is reached.
        if (distance || autoAdopt) {
            FlowOperationDTO dto = new FlowOperationDTO();
            dto.setFlowRunId(nextRun.getId());
            adopt(dto, userId, tenantId);
        }
        return true;
    }

    @Override
    public Boolean reassignment(ReassignmentReqDTO req, String userId, String tenantId) {
        List<FlowRun> flowRuns = flowRunService.list(new LambdaQueryWrapper<FlowRun>().eq(FlowRun::getId,
                req.getFlowRunId()).isNull(FlowRun::getEndTime));
        if (CollUtil.isEmpty(flowRuns)) {
            throw new IllegalArgumentException("该流程状态已变更");
        }
        FlowRun flowRun = flowRuns.get(0);
        if (flowRun.getEndTime() != null) {
            throw new IllegalArgumentException(UnifiedExceptionEnum.FLOW_RUN_OVER.getMessage());
        }
        List<FlowRun> handTask =
                flowRunService.list(new LambdaQueryWrapper<FlowRun>().eq(FlowRun::getRelationId, flowRun.getRelationId())
                        .eq(FlowRun::getType, 2).isNull(FlowRun::getEndTime));
        if (handTask.size() > 0) {
            throw new IllegalArgumentException("流程存在批转,无法结束");
        }
        if (ReassignmentTypeEnum.DLSP.getCode().equals(req.getType())) {
            FlowRun nodeNext = new FlowRun();
            // The copy keeps node, instance, previous node and form of the original; clearing the
            // id makes saveOrUpdate insert a new row, and clearing the role leaves only the named
            // user able to act.
            BeanUtils.copyProperties(flowRun, nodeNext);
            nodeNext.setCanDealUser(req.getUserId());
            nodeNext.setCanDealRole(null);
            nodeNext.setId(null);
            nodeNext.setIsTranslation(true);
            flowRunService.saveOrUpdate(nodeNext);

            // The original is closed with operation 3 and records who received the task, so it no
            // longer matches any open-task query.
            flowRun.setEndTime(LocalDateTime.now());
            flowRun.setApprovalComment(req.getApprovalComment());
            flowRun.setDataJson(req.getDataJson());
            flowRun.setHandleUserId(req.getUserId());
            flowRun.setHandleRoleId(req.getRoleId());
            flowRun.setUserId(userId);
            flowRun.setOperation(3);
            return flowRunService.saveOrUpdate(flowRun);
        } else {
            FlowRun nodeNext = new FlowRun();
            // Type 2 is what the guard in adopt, refuse, back and this method looks for; while
            // this task has no end time, the instance cannot advance.
            nodeNext.setType(2);
            nodeNext.setFlowId(flowRun.getFlowId());
            nodeNext.setRelationId(flowRun.getRelationId());
            nodeNext.setStartTime(LocalDateTime.now());
            nodeNext.setCanDealUser(req.getUserId());
            nodeNext.setCanDealRole(req.getRoleId());
            nodeNext.setNodeId(flowRun.getNodeId());
            nodeNext.setFromUserId(userId);
            FlowNode flowNode =
                    flowNodeService.getOne(new LambdaQueryWrapper<FlowNode>().eq(FlowNode::getId, flowRun.getNodeId()).eq(FlowNode::getFlowId,
                            flowRun.getFlowId()));
            if (flowNode == null) {
                throw new IllegalArgumentException("节点不存在");
            }
            // Transfer needs the node to support it and to have a transfer form configured;
            // otherwise the request fails and nothing is saved.
            if (flowNode.getSupportTransfer() != null && flowNode.getSupportTransfer()) {
                if (flowNode.getUseTransferCustom() != null && flowNode.getUseTransferCustom()) {
                    nodeNext.setCustomId(flowNode.getTransferCustomId());
                    // The transfer task itself cannot be transferred again, and it uses the node's
                    // transfer form instead of its approval form.
                    nodeNext.setCanHandleTask(false);
                    nodeNext.setFlowName(flowRun.getFlowName());
                    nodeNext.setHandleUserId(req.getUserId());
                    nodeNext.setHandleRoleId(req.getRoleId());
                    return flowRunService.saveOrUpdate(nodeNext);
                } else {
                    throw new IllegalArgumentException("未开启办理表单");
                }
            } else {
                throw new IllegalArgumentException("当前节点不支持批转");
            }
        }
    }

    /**
     * 根据事件ID获取事件信息
     *
     * @param eventIds      事件ID
     * @param businessIds   业务ID
     * @param businessType  业务类型
     */
    @Override
    public List<EventInfoDTO> getEventByIds(List<Long> eventIds, List<String> businessIds, Integer businessType) {
        // Each filter is added only when given, and all of them are ANDed; with no ids, no
        // business ids and no type, every event is returned.
        QueryWrapper<Event> queryWrapper = new QueryWrapper<>();
        List<EventInfoDTO> dataList = new ArrayList<>();
        if (CollUtil.isNotEmpty(eventIds)) {
            queryWrapper.lambda().in(Event::getId, eventIds);
        }
        if (CollUtil.isNotEmpty(businessIds)) {
            queryWrapper.lambda().in(Event::getBusinessId, businessIds);
        }
        if (Objects.nonNull(businessType)) {
            queryWrapper.lambda().eq(Event::getBusinessType, businessType);
        }
        List<Event> list = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            // Only id, business link and state are exposed, with the state copied unchanged as
            // status.
            list.forEach(i -> dataList.add(EventInfoDTO.builder().businessId(i.getBusinessId())
                    .businessType(i.getBusinessType()).id(i.getId())
                    .status(i.getState()).build()));
        }
        return dataList;
    }

    /**
     * 查询事件上报记录
     */
    @Override
    public DataStoreDTO<EventRecordDTO> queryEventRecord(Pageable pageable, EventRecordReq req) {
        // Pages events raised from warnings in one mining area and time window. The warning
        // service supplies the event ids, and the events are filtered locally by type and creation
        // time.
        List<EventRecordDTO> dataList = new ArrayList<>();
        Page<Event> recordPage = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        List<String> miningAreaIds = new ArrayList<>();
        miningAreaIds.add(req.getMiningAreaId());
        // The time bounds are formatted with the shared Constants.DF pattern; other warning
        // filters are passed as null.
        RestResponse<List<WarnDataRes>> res = warningFeignClient.queryBusinessWarn(null, null, Constants.DF.format(req.getStartTime()), Constants.DF.format(req.getEndTime()), null, miningAreaIds);
        // A result of 0 is treated as success. Any other result, or no warnings, returns an empty
        // page with the Page's default total.
        if (res.getResult().equals(0) && CollUtil.isNotEmpty(res.getData())) {
            List<Long> businessIds = new ArrayList<>();
            // A warning's businessId holds the linked event ids as a comma-separated list
            // (relateWarn sends event ids there). For example, "12,15" adds 12 and 15; each part
            // must parse as a long.
            res.getData().forEach(i -> Arrays.asList(i.getBusinessId().split(",")).forEach(b -> businessIds.add(Long.parseLong(b))));
            QueryWrapper<Event> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().isNotNull(Event::getBusinessId);
            queryWrapper.lambda().eq(Event::getBusinessType, EventBusinessTypeEnum.WARN.getCode());
            queryWrapper.lambda().ge(Event::getCreateTime, req.getStartTime()).le(Event::getCreateTime, req.getEndTime());
            // Event ids come from the warnings, but the creation-time bounds are checked again on
            // the events themselves.
            queryWrapper.lambda().in(Event::getId, businessIds);
            queryWrapper.lambda().orderByDesc(Event::getCreateTime);
            this.page(recordPage, queryWrapper);
            if (CollUtil.isNotEmpty(recordPage.getRecords())) {
                recordPage.getRecords().forEach(i -> dataList.add(EventRecordDTO.builder().businessId(i.getBusinessId())
                        .createTime(i.getCreateTime()).id(i.getId()).name(i.getName())
                        .businessType(i.getBusinessType()).status(i.getState())
                        .statusName(EventStateEnum.getNameByType(i.getState()))
                        .build()));
            }
        }
        return new DataStoreDTO<>(recordPage.getTotal(), dataList);
    }

    /**
     * 事件详情(事件id/流程id)
     */
    @Override
    public EventFlowInfoDTO queryEquipErrorDetail(String code, String startTime, String endTime) {
        // Looks up the event linked to a warning identified by code and time range, and returns
        // its basic info with the flow's task list. If the warning service returns no id, the
        // result is left empty.
        EventFlowInfoDTO result = new EventFlowInfoDTO();
        // 获取事件ID
        RestResponse<Long> res = warningFeignClient.queryEventId(code, startTime, endTime);
        if (res.getResult().equals(0) && Objects.nonNull(res.getData())) {
            Event event = this.getById(res.getData());
            // An id that points at no event is reported as DATA_EMPTY instead of returning a
            // partial result.
            if (Objects.isNull(event)) {
                throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
            }
            EventBasicInfoDTO info = new EventBasicInfoDTO();
            BeanUtils.copyProperties(event, info);
            info.setStatusName(EventStateEnum.getNameByType(event.getState()));
            // The creator name is looked up in the configured tenant, not one passed by the
            // caller; a missing user leaves the name unset.
            UserStaffDetailDTO dto = umsManagerService.getUserById(tenantId, event.getCreateBy());
            if (Objects.nonNull(dto)) {
                info.setCreateByName(dto.getStaffName());
            }
            result.setInfo(info);
            result.setFlowList(flowRunService.getList(event.getRelationId(), tenantId));
        }
        return result;
    }

    /**
     * 根据告警id查询事件
     *
     * @param id       告警id
     * @param pageable 分页
     */
    @Override
    public DataStoreDTO<EventBasicInfoDTO> queryEventByWarn(String id, Pageable pageable) {
        // Pages events whose businessId equals the given warning id and whose business type is
        // WARN, newest first, with creator names from the configured tenant.
        List<EventBasicInfoDTO> dataList = new ArrayList<>();
        Page<Event> recordPage = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<Event> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(Event::getBusinessId, id);
        queryWrapper.lambda().eq(Event::getBusinessType, EventBusinessTypeEnum.WARN.getCode());
        queryWrapper.lambda().orderByDesc(Event::getCreateTime);
        this.page(recordPage, queryWrapper);
        Map<String, String> userMap = new HashMap<>(16);
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
        if (CollUtil.isNotEmpty(userList)) {
            // Users without a staff name are left out, and on duplicate ids the first name is
            // kept, so toMap cannot fail on repeats.
            userMap.putAll(userList.stream().filter(u -> u.getStaffName() != null)
                    .collect(Collectors.toMap(UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName, (a, b) -> a)));
        }
        if (CollUtil.isNotEmpty(recordPage.getRecords())) {
            recordPage.getRecords().forEach(i -> dataList.add(EventBasicInfoDTO.builder().createTime(i.getCreateTime()).id(i.getId()).name(i.getName())
                    .state(i.getState()).eventLevel(i.getEventLevel()).code(i.getCode()).createBy(i.getCreateBy())
                    .createByName(userMap.isEmpty() || !userMap.containsKey(i.getCreateBy()) ? "" : userMap.get(i.getCreateBy()))
                    .relationId(i.getRelationId()).statusName(EventStateEnum.getNameByType(i.getState())).build()));
        }
        return new DataStoreDTO<>(recordPage.getTotal(), dataList);
    }

    /**
     * 根据矿区id统计设备告警事件的状态数量
     *
     * @param miningAreaIds 矿区id
     */
    @Override
    public EquipWarnEventDTO queryEquipWarnState(List<String> miningAreaIds) {
        // Counts events linked to equipment warnings in the given mining areas. All counts start
        // at 0, so a failed or empty warning query still returns zeros.
        EquipWarnEventDTO dto = new EquipWarnEventDTO();
        List<Long> businessIds = new ArrayList<>();
        dto.setHandlingEventNum(0L);
        dto.setFinishedEventNum(0L);
        dto.setFaultEventNum(0L);
        dto.setExpireEventNum(0L);
        WarningBusinessReq req = new WarningBusinessReq();
        req.setSource(WarningSourceEnum.EQUIPMENT.getType());
        RestResponse<List<WarnDataRes>> businessWarn = warningFeignClient.queryBusinessWarn(WarningSourceEnum.EQUIPMENT.getType(), null, null, null, null, miningAreaIds);
        if (businessWarn.getResult().equals(0) && CollUtil.isNotEmpty(businessWarn.getData())) {
            // Same comma-split of warning businessId into event ids as in queryEventRecord.
            businessWarn.getData().stream().forEach(i -> Arrays.asList(i.getBusinessId().split(",")).
                    forEach(b -> businessIds.add(Long.parseLong(b))));
            List<Event> events = this.list(Wrappers.<Event>lambdaQuery().in(Event::getId, businessIds));
            if (CollUtil.isNotEmpty(events)) {
                // The fault count is every linked event. The other counts split them by state:
                // expired SPSX, finished SPTG or SPJJ, in progress SPZ. For example, states SPZ,
                // SPZ, SPTG, SPJJ, SPSX give 5 total, 1 expired, 2 finished and 2 in progress.
                dto.setFaultEventNum((long) events.size());
                dto.setExpireEventNum(events.stream().filter(e -> e.getState().equals(EventStateEnum.SPSX.getCode())).count());
                dto.setFinishedEventNum(events.stream().filter(e -> e.getState().equals(EventStateEnum.SPTG.getCode())
                        || e.getState().equals(EventStateEnum.SPJJ.getCode())).count());
                dto.setHandlingEventNum(events.stream().filter(e -> e.getState().equals(EventStateEnum.SPZ.getCode())).count());
            }
        }
        return dto;
    }

    /**
     * 异步更新告警的解除时间
     */
    private void updWarnRelieveTime(String id, LocalDateTime now) {
        // The task is handed to the pool and is not tied to the surrounding transaction: it may
        // run before commit, and it is not withdrawn if the transaction rolls back.
        executor.execute(() -> {
            WarningRelieveReq req = new WarningRelieveReq();
            req.setId(id);
            // The relieve time uses the shared Constants.DF format, matching the end time that
            // adopt wrote on the task.
            req.setEndTime(Constants.DF.format(now));
            warningFeignClient.relieve(req);
        });
    }

    /**
     * 异步调用告警系统的关联业务方法
     */
    private void relateWarn(String businessId, Integer businessType, Long id) {
        // Tells the warning service which record was created for a warning: id is the warning,
        // businessId the new record's id as text. Like updWarnRelieveTime, it runs on the pool
        // outside the transaction.
        executor.execute(() -> {
            RelateWarnReq req = new RelateWarnReq();
            req.setId(businessId);
            req.setBusinessId(id.toString());
            req.setBusinessType(businessType);
            warningFeignClient.relateBusiness(req);
        });
    }

    @Override
    public EventCockpitDTO getEventCockpit(EventSearchDTO searchDTO, String tenantId) {
        // Reuses all() with a single page of Integer.MAX_VALUE rows, so every event that matches
        // the filters is loaded; zero-based page 0 becomes page 1 there.
        List<EventResDTO> rows = all(PageRequest.of(0, Integer.MAX_VALUE), searchDTO, tenantId).getRows();
        // all() returns a result with no rows when the creator-name filter matches nobody, which
        // is mapped to an empty list here.
        List<EventResDTO> events = rows == null ? new ArrayList<>() : rows;
        EventCockpitDTO result = new EventCockpitDTO();
        result.setEvents(events);
        result.setCount(events.size());
        // Completed events are those in state SPTG or SPJJ, the same pair counted as finished in
        // queryEquipWarnState.
        result.setCompeteCount((int) events.stream().filter(e -> EventStateEnum.SPTG.getCode().equals(e.getState())
                || EventStateEnum.SPJJ.getCode().equals(e.getState())).count());
        return result;
    }
}
