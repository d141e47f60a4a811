/*
 * Implements the equipment-scrap service: list and detail queries over scrap records, plus the
 * approval-flow steps that create, return, reassign, resubmit and delete them. Each scrap record
 * points through relationId to a FlowExample that holds the form data. The flow's progress is a
 * chain of FlowRun rows keyed by that same relation id, and a run with no end time is the open
 * step someone can act on. Creating, returning and resubmitting each close or write one run, then
 * open the next and resolve its approver from the node's approval type. When a role has no members
 * and the node is set to agree, they hand the new run to EventService.adopt.
 */
package com.valdanix.jinyuan.flow.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.valdanix.cloud.sdk.api.dto.ums.RoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.TenantRoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.flow.domain.EquipmentScrap;
import com.valdanix.jinyuan.flow.domain.Flow;
import com.valdanix.jinyuan.flow.domain.FlowExample;
import com.valdanix.jinyuan.flow.domain.FlowNode;
import com.valdanix.jinyuan.flow.domain.FlowRun;
import com.valdanix.jinyuan.flow.domain.FlowUserConfig;
import com.valdanix.jinyuan.flow.dto.SimpleUserDto;
import com.valdanix.jinyuan.flow.dto.request.EquipmentScarpReqDTO;
import com.valdanix.jinyuan.flow.dto.request.FlowOperationDTO;
import com.valdanix.jinyuan.flow.dto.request.ReassignmentReqDTO;
import com.valdanix.jinyuan.flow.dto.response.FileBusinessDTO;
import com.valdanix.jinyuan.flow.dto.scrap.EquipmentScrapDetailReq;
import com.valdanix.jinyuan.flow.dto.scrap.EquipmentScrapDetailResDTO;
import com.valdanix.jinyuan.flow.dto.scrap.EquipmentScrapReportAgainReq;
import com.valdanix.jinyuan.flow.dto.scrap.HandleScarpEventSearchDTO;
import com.valdanix.jinyuan.flow.dto.scrap.HandleScrapEventSearchDTO;
import com.valdanix.jinyuan.flow.dto.scrap.ScarpEventSearchDTO;
import com.valdanix.jinyuan.flow.dto.scrap.ScrapEventResDTO;
import com.valdanix.jinyuan.flow.enums.ApprovalTypeEnum;
import com.valdanix.jinyuan.flow.enums.CandidateApprovalTypeEnum;
import com.valdanix.jinyuan.flow.enums.EventStateEnum;
import com.valdanix.jinyuan.flow.enums.FlowRunTypeEnum;
import com.valdanix.jinyuan.flow.enums.NodeTypeEnum;
import com.valdanix.jinyuan.flow.enums.ReassignmentTypeEnum;
import com.valdanix.jinyuan.flow.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.flow.manager.UmsManagerService;
import com.valdanix.jinyuan.flow.mapper.EquipmentScrapMapper;
import com.valdanix.jinyuan.flow.service.EquipmentScrapService;
import com.valdanix.jinyuan.flow.service.EventService;
import com.valdanix.jinyuan.flow.service.FlowExampleService;
import com.valdanix.jinyuan.flow.service.FlowNodeService;
import com.valdanix.jinyuan.flow.service.FlowRunService;
import com.valdanix.jinyuan.flow.service.FlowService;
import com.valdanix.jinyuan.flow.service.FlowUserConfigService;
import com.valdanix.jinyuan.flow.util.StreamUtils;
import com.valdanix.jinyuan.flow.util.TimeUtils;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * EquipmentScrap(EquipmentScrap)表服务实现类
 *
 */

@Service
@RequiredArgsConstructor
public class EquipmentScrapServiceImpl extends ServiceImpl<EquipmentScrapMapper, EquipmentScrap> implements EquipmentScrapService {

    /**
     * Type filter value passed to the mapper's count query when counting records awaiting the
     * current user; the mapper decides which rows it matches.
     */
    public static final int WAIT_PROCESS_TYPE = 1;

    /**
     * Source of tenant users, a user's roles, tenant roles and role members; several methods fetch
     * the whole tenant user list from it to turn creator ids into staff names.
     */
    private final IUmsService umsService;
    private final FlowExampleService flowExampleService;
    private final ICustomFormFeignClient customFormFeignClient;
    private final IFileRecordFeignClient fileRecordFeignClient;
    private final FlowNodeService flowNodeService;
    private final FlowRunService flowRunService;
    private final FlowService flowService;
    /**
     * Looks up one tenant user; used here for the staff id of the current user, of a flow's
     * creator and of the operator of an earlier run.
     */
    private final UmsManagerService umsManagerService;
    /**
     * Stores and reads per-instance approver choices keyed by relation id, flow id and node id,
     * consulted for nodes with the CUSTOM approval type.
     */
    private final FlowUserConfigService flowUserConfigService;

    /**
     * Field-injected, so it is not part of the Lombok-generated constructor; its adopt call
     * completes an open run automatically.
     */
    @Resource
    private EventService eventService;

    /**
     * Pages the scrap records matching the search. A creator-name search is first turned into
     * matching user ids. When a name was given and nobody matched, an empty DataStoreDTO is
     * returned without querying, so the name filter can't silently drop out. Creator ids in the
     * rows are then replaced by staff names.
     */
    @Override
    public DataStoreDTO<ScrapEventResDTO> scrapEventPage(SimpleUserDto user, ScarpEventSearchDTO req, Pageable pageable) {
        List<String> queryUserIds = this.getQueryUserIds(user, req.getCreateByName());
        if (CollectionUtils.isEmpty(queryUserIds) && StringUtils.isNoneBlank(req.getCreateByName())) {
            return new DataStoreDTO<>();
        }
        LambdaQueryWrapper<EquipmentScrap> wrapper = scrapEventWrapper(req.getCreateBy(), queryUserIds, req.getState(), req.getCreateTimeStart(), req.getCreateTimeEnd(), req.getScrapEquipment());
        // Spring's Pageable counts pages from zero and the MyBatis-Plus Page counts from one:
        // pageNumber 0 with size 10 becomes current 1, covering rows 1 to 10.
        Page<EquipmentScrap> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        Page<EquipmentScrap> data = page(page, wrapper);
        // Nothing matched on this page, so the total is returned with an empty list and the user
        // lookup is skipped.
        if (CollectionUtils.isEmpty(data.getRecords())) {
            return new DataStoreDTO<>(data.getTotal(), Lists.newArrayList());
        }
        // Staff names are resolved from the whole tenant user list; a creator id absent from it
        // yields a null createBy in the row.
        List<UserStaffDetailDTO> allUser = umsService.getusersbycondiction(user.getTenantId());
        Map<String, String> userIdToUsernameMap = StreamUtils.toMap(allUser, UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName);
        List<ScrapEventResDTO> rows = StreamUtils.map(page.getRecords(), e -> ScrapEventResDTO.builder()
                .equipmentScrapId(e.getId())
                .scrapEquipment(e.getScrapEquipment())
                .equipmentLocation(e.getEquipmentLocation())
                .flowName(e.getFlowName())
                .createTime(e.getCreateTime())
                .createBy(userIdToUsernameMap.get(e.getCreateBy()))
                .equipmentNum(e.getEquipmentNum())
                .state(e.getState())
                .relationId(e.getRelationId())
                .code(e.getCode())
                .build());
        return new DataStoreDTO<>(data.getTotal(), rows);
    }

    /**
     * Pages the records the current user is involved with, according to req.getType(), through a
     * custom mapper query rather than a wrapper. The query carries the user's id, staff id and
     * non-blank role ids so the mapper can match work assigned to the user or one of their roles.
     * It also carries the same name, state, time and equipment filters as the plain list. The
     * name-to-ids shortcut works as in scrapEventPage.
     */
    @Override
    public DataStoreDTO<ScrapEventResDTO> processScrapEventPage(SimpleUserDto user, HandleScarpEventSearchDTO req, Pageable pageable) {
        List<String> queryUserIds = this.getQueryUserIds(user, req.getCreateByName());
        if (CollectionUtils.isEmpty(queryUserIds) && StringUtils.isNoneBlank(req.getCreateByName())) {
            return new DataStoreDTO<>();
        }
        // The staff record supplies the staffId passed to the mapper alongside the user id.
        UserStaffDetailDTO userStaffDetail = umsManagerService.getUserById(user.getTenantId(), user.getUserId());

        // 手动计算分页参数
        int pageSize = pageable.getPageSize();
        // The mapper takes a raw offset and limit, so the page is converted by hand: pageNumber 2
        // with size 10 gives offset 20 and limit 10.
        int offset = pageable.getPageNumber() * pageSize;

        List<RoleDTO> role = umsService.getrolesbyuserid(user.getUserId());
        // Blank role ids are dropped so they don't reach the mapper's role match.
        List<String> roleIds = role.stream().map(RoleDTO::getId).filter(roleId -> StringUtils.isNoneBlank(roleId)).collect(Collectors.toList());
        HandleScrapEventSearchDTO query = HandleScrapEventSearchDTO.builder()
                .scrapEquipment(req.getScrapEquipment())
                .state(req.getState())
                .createTimeStart(req.getCreateTimeStart())
                .createTimeEnd(req.getCreateTimeEnd())
                .queryUserIds(queryUserIds)
                .staffId(userStaffDetail.getStaffId())
                .userId(user.getUserId())
                .roleIds(roleIds)
                .type(req.getType())
                .offset(offset)
                .limit(pageSize)
                .build();
        // Rows come back with creator ids, which are replaced by staff names below; ids unknown to
        // the tenant list become null.
        List<ScrapEventResDTO> data = baseMapper.processScrapEvent(query);
        List<UserStaffDetailDTO> allUser = umsService.getusersbycondiction(user.getTenantId());
        Map<String, String> userIdToUsernameMap = StreamUtils.toMap(allUser, UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName);
        data.forEach(d -> {
            d.setCreateBy(userIdToUsernameMap.get(d.getCreateBy()));
        });
        // The count runs with the same query object, so its filters match the page's; a null count
        // is reported as 0.
        Integer total = baseMapper.countProcessScrapEvent(query);
        return new DataStoreDTO<>(Optional.ofNullable(total).orElse(0).longValue(), data);
    }

    /**
     * Counts the records waiting on the current user. Only the staff id, the non-blank role ids
     * and WAIT_PROCESS_TYPE are set, so no name, state or time filter applies and no paging is
     * used. A null count from the mapper becomes 0.
     */
    @Override
    public Integer processScrapEventCount(SimpleUserDto user) {
        // Same role filtering as the paged query: blank role ids are dropped.
        List<RoleDTO> role = umsService.getrolesbyuserid(user.getUserId());
        List<String> roleIds = role.stream().map(RoleDTO::getId).filter(roleId -> StringUtils.isNoneBlank(roleId)).collect(Collectors.toList());
        UserStaffDetailDTO userStaffDetail = umsManagerService.getUserById(user.getTenantId(), user.getUserId());
        HandleScrapEventSearchDTO query = HandleScrapEventSearchDTO.builder()
                .staffId(userStaffDetail.getStaffId())
                .roleIds(roleIds)
                .type(WAIT_PROCESS_TYPE)
                .build();
        Integer total = baseMapper.countProcessScrapEvent(query);
        return Optional.ofNullable(total).orElse(0);
    }


    /**
     * Builds the list filter, newest first. Each criterion is added only when present, and all of
     * them are joined with AND, so an exact createBy and a set of name-matched creator ids can
     * both apply. The time range needs both bounds; with only one of them no time filter is used.
     * The equipment name is a substring match.
     */
    private LambdaQueryWrapper<EquipmentScrap> scrapEventWrapper(String createBy, List<String> queryUserIds, Integer state, LocalDateTime createTimeStart, LocalDateTime createTimeEnd, String scrapEquipment) {
        LambdaQueryWrapper<EquipmentScrap> wrapper = new LambdaQueryWrapper<>();
        wrapper.orderByDesc(EquipmentScrap::getCreateTime);
        if (Objects.nonNull(createBy)) {
            wrapper.eq(EquipmentScrap::getCreateBy, createBy);
        }
        if (createTimeStart != null && createTimeEnd != null) {
            wrapper.between(EquipmentScrap::getCreateTime, createTimeStart, createTimeEnd);
        }
        if (state != null) {
            wrapper.eq(EquipmentScrap::getState, state);
        }
        if (CollectionUtils.isNotEmpty(queryUserIds)) {
            wrapper.in(EquipmentScrap::getCreateBy, queryUserIds);
        }
        if (StringUtils.isNoneBlank(scrapEquipment)) {
            wrapper.like(EquipmentScrap::getScrapEquipment, scrapEquipment);
        }
        return wrapper;
    }

    /**
     * Turns a creator-name search into user ids by substring match against every tenant user's
     * trimmed staff name. An empty or null name returns an empty list without calling the user
     * service. A name made only of spaces is not empty here, but callers test it with isNoneBlank,
     * so if it matches nobody their query runs without a creator filter.
     */
    private List<String> getQueryUserIds(SimpleUserDto user, String createByName) {
        if (StringUtils.isEmpty(createByName)) {
            return Lists.newArrayList();
        }
        List<UserStaffDetailDTO> allUsers = umsService.getusersbycondiction(user.getTenantId());
        return allUsers.stream().filter(u -> StringUtils.trimToEmpty(u.getStaffName()).contains(createByName)).map(UserStaffDetailDTO::getId).collect(Collectors.toList());
    }

    /**
     * Builds the detail view of one scrap record, or returns null when the id is unknown. Image
     * and attachment ids are stored as comma-separated strings and resolved through the file
     * service. The form definition comes from the custom-form service by the FlowExample's
     * customId, and the submitted values come from the FlowExample's dataJson.
     */
    @Override
    public EquipmentScrapDetailResDTO detail(EquipmentScrapDetailReq req, String tenantId) {
        EquipmentScrap equipmentScrap = getById(req.getEquipmentScrapId());
        if (Objects.isNull(equipmentScrap)) {
            return null;
        }
        // 获取图片文件
        List<FileBusinessDTO> imgFiles = Lists.newArrayList();
        if (StringUtils.isNoneBlank(equipmentScrap.getImgIds())) {
            // A stored value of two ids joined by a comma becomes a two-element list; the parts
            // are passed to the file service untrimmed.
            List<String> imgIds = Arrays.asList(equipmentScrap.getImgIds().split(","));
            imgFiles.addAll(getFileByIds(imgIds));
        }
        // 获取附件
        List<FileBusinessDTO> enclosureFiles = Lists.newArrayList();
        if (StringUtils.isNoneBlank(equipmentScrap.getEnclosureIds())) {
            List<String> enclosureIds = Arrays.asList(equipmentScrap.getEnclosureIds().split(","));
            enclosureFiles.addAll(getFileByIds(enclosureIds));
        }
        // The instance supplies both the customId that selects the form definition and the stored
        // form values.
        FlowExample flowExample = flowExampleService.getById(equipmentScrap.getRelationId());
        // Map from custom form id to its list of form entries; the last entry for the instance's
        // customId is the one used.
        Map<String, List<CustomRpcDTO>> cMap = customFormFeignClient.getMap(tenantId).getData();
        // When the customId has no entry, getLast falls back to a new empty CustomRpcDTO, so
        // formJson and the form name come back null instead of throwing.
        String formJson = Iterables.getLast(cMap.getOrDefault(flowExample.getCustomId(), Lists.newArrayList()), new CustomRpcDTO()).getFormJson();
        String fromName = Iterables.getLast(cMap.getOrDefault(flowExample.getCustomId(), Lists.newArrayList()), new CustomRpcDTO()).getTaulukonNimi();
        return EquipmentScrapDetailResDTO.builder()
                .scrapEquipment(equipmentScrap.getScrapEquipment())
                .code(equipmentScrap.getCode())
                .equipmentLocation(equipmentScrap.getEquipmentLocation())
                .flowId(equipmentScrap.getFlowId())
                .flowName(equipmentScrap.getFlowName())
                .durableYears(equipmentScrap.getDurableYears().doubleValue())
                .unitPrice(equipmentScrap.getUnitPrice().doubleValue())
                .equipmentNum(equipmentScrap.getEquipmentNum())
                .imgFiles(imgFiles)
                .enclosureFiles(enclosureFiles)
                .formJson(formJson)
                .dataJson(flowExample.getDataJson())
                .formName(fromName)
                .build();
    }

    /**
     * Fetches file records by id from the file service and copies each into this module's
     * FileBusinessDTO by matching property names; fields without a counterpart stay unset.
     */
    private List<FileBusinessDTO> getFileByIds(List<String> enclosureIds) {
        List<com.valdanix.jinyuan.dfs.api.FileBusinessDTO> files = fileRecordFeignClient.details(enclosureIds).getData();
        return StreamUtils.map(files, f -> {
            FileBusinessDTO r = new FileBusinessDTO();
            BeanUtils.copyProperties(f, r);
            return r;
        });
    }

    /**
     * Submits a new scrap request inside one transaction. The record starts in the SPZ state and
     * is tied to a freshly saved FlowExample. Any IllegalArgumentException thrown later, such as a
     * missing start node or an unconfigured CUSTOM approver, is a runtime exception and rolls back
     * every insert made here.
     */
    @Override
    @Transactional
    public void addScrapEquipment(SimpleUserDto user, EquipmentScarpReqDTO req) {
        String userId = user.getUserId();
        String tenantId = user.getTenantId();
        // Saved first so its generated id is available for the scrap record's relationId, the node
        // approver configs and the runs below.
        FlowExample flowExample = saveFlowExample(req.getFlowId(), req.getCustomId(), req.getData(), userId);
        String code = genScrapEquipmentCode();
        EquipmentScrap scrap = EquipmentScrap.builder()
                .scrapEquipment(req.getScrapEquipment())
                .code(code)
                .equipmentLocation(req.getEquipmentLocation())
                .durableYears(BigDecimal.valueOf(req.getDurableYears().doubleValue()))
                .unitPrice(BigDecimal.valueOf(req.getUnitPrice().doubleValue()))
                .equipmentNum(req.getEquipmentNum())
                .scrapReason(req.getScrapReason())
                .flowId(req.getFlowId())
                .flowName(req.getFlowName())
                .createBy(userId)
                .state(EventStateEnum.SPZ.getCode())
                .imgIds(req.getImgIds())
                .enclosureIds(req.getEnclosureIds())
                .relationId(flowExample.getId())
                .build();

        // The scrap row is inserted before the flow checks; a failure further down rolls it back
        // with the rest.
        this.save(scrap);
        // 保存自定义流程
        if (CollUtil.isNotEmpty(req.getNodeSet())) {
            // Approvers chosen by the submitter for CUSTOM nodes are stored per instance before
            // the runs are created, because saveFlowRunRecordStart reads them back.
            flowUserConfigService.saveFlowRunUserConfig(flowExample.getId(), req.getNodeSet());
        }
        // The flow must have a START node; routing begins there.
        FlowNode flowNodeStart = flowNodeService.getOne(new LambdaQueryWrapper<FlowNode>().eq(FlowNode::getFlowId, req.getFlowId()).eq(FlowNode::getNodeType, NodeTypeEnum.START));
        if (flowNodeStart == null) {
            throw new IllegalArgumentException(req.getFlowName() + "无开始节点");
        }
        FlowNode nodeNext = flowService.getNextNode(flowNodeStart, req.getData(), userId, tenantId);
        // Condition nodes are routing points, not approval steps: getNextNode is applied again
        // with the submitted form data until a non-condition node is reached, and that node gets
        // the first open run.
        while (NodeTypeEnum.CONDITION.equals(nodeNext.getNodeType())) {
            nodeNext = flowService.getNextNode(nodeNext, req.getData(), userId, tenantId);
        }
        saveFlowRunRecordStart(req.getFlowId(), flowExample.getId(), userId, flowNodeStart, nodeNext, req.getFlowName(), tenantId);

    }

    /**
     * Builds a daily serial code: "BF", the current day as yyyyMMdd, then today's existing record
     * count plus one, padded to at least three digits.
     */
    private String genScrapEquipmentCode() {
        long existNum = this.count(new LambdaQueryWrapper<EquipmentScrap>()
                .between(EquipmentScrap::getCreateTime, TimeUtils.startOfDay(LocalDate.now()), TimeUtils.endOfDay(LocalDate.now())));
        // Pads by prefixing "000" and letting the regex drop surplus leading zeros while keeping
        // at least three digits. Count 4 gives "0005"; the zeros group backtracks to one zero,
        // leaving "005". Count 41 gives "00042" and becomes "042". Count 999 gives "0001000" and
        // becomes "1000", so the serial grows past three digits instead of wrapping.
        String numCode = ("000" + (existNum + 1)).replaceAll("([0]*)([\\d]{3,})", "$2");
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        return "BF" + date + numCode;
    }

    /**
     * Creates and saves the process instance that holds the submitted form JSON and start time;
     * callers read its id after the save.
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
     * Writes the first two runs of a new instance. The first marks the start node as already done
     * by the submitter, with start and end both now and operation 1. The second is the open run on
     * the first real node, and its approver comes from the node: CUSTOM reads the per-instance
     * config, USER takes the node's user, and ROLE takes the role if it has members, otherwise
     * falling back by candidate type.
     */
    private void saveFlowRunRecordStart(Long flowId, Long relationId, String userId, FlowNode flowNode, FlowNode nextNode, String flowName, String tenantId) {
        // Set only by the ROLE fallback when the candidate type is AGREE.
        Boolean autoAdopt = false;
        FlowRun flowRun = new FlowRun();
        flowRun.setFlowId(flowId);
        flowRun.setRelationId(relationId);
        flowRun.setNodeId(flowNode.getId());
        flowRun.setStartTime(LocalDateTime.now());
        flowRun.setEndTime(LocalDateTime.now());
        flowRun.setUserId(userId);
        flowRun.setType(FlowRunTypeEnum.ZC.getCode());
        flowRun.setOperation(1);
        flowRun.setFlowName(flowName);
        flowRunService.save(flowRun);

        // Open run: no end time is set, which is what the open-run queries in back, reassignment
        // and reportAgain look for.
        FlowRun flowRunNext = new FlowRun();
        flowRunNext.setFlowId(flowId);
        flowRunNext.setRelationId(relationId);
        flowRunNext.setNodeId(nextNode.getId());
        flowRunNext.setStartTime(LocalDateTime.now());

        // A CUSTOM node with no stored approver for this instance aborts the submission and,
        // through the transaction, its inserts.
        if (ApprovalTypeEnum.CUSTOM.equals(nextNode.getApprovalType())) {
            FlowUserConfig userConfig = flowUserConfigService.getOne(new LambdaQueryWrapper<FlowUserConfig>()
                    .eq(FlowUserConfig::getRelationId, relationId)
                    .eq(FlowUserConfig::getFlowId, flowId)
                    .eq(FlowUserConfig::getNodeId, nextNode.getId()));
            if (userConfig == null) {
                throw new IllegalArgumentException("当前审批节点未配置审批人");
            }
            flowRunNext.setCanDealUser(userConfig.getUserId());
        }
        // CUSTOM, USER and ROLE are separate checks on the same field; a node matches at most one,
        // and any other approval type leaves the run with neither a user nor a role assignee.
        if (ApprovalTypeEnum.USER.equals(nextNode.getApprovalType())) {
            flowRunNext.setCanDealUser(nextNode.getApprovalUserId());
        }
        if (ApprovalTypeEnum.ROLE.equals(nextNode.getApprovalType())) {
            // The role is assigned only if it currently has at least one member; otherwise one of
            // the candidate rules below decides, and if none applies no assignee is set.
            if (isHasUser(tenantId, nextNode.getApprovalRoleId())) {
                flowRunNext.setCanDealRole(nextNode.getApprovalRoleId());
            } else {
                if (CandidateApprovalTypeEnum.AGREE.equals(nextNode.getCandidateApprovalType())) {
                    // 自动同意
                    autoAdopt = true;
                }
                if (CandidateApprovalTypeEnum.CREATOR.equals(nextNode.getCandidateApprovalType())) {
                    // 交给当前系统所属case 的创建人
                    Flow flow = flowService.getById(flowId);
                    if (flow == null) {
                        throw new IllegalArgumentException("流程不存在");
                    }
                    // The flow creator is looked up in this tenant, and its staff id becomes the
                    // assignee.
                    UserStaffDetailDTO flowCreateUser = umsManagerService.getUserById(tenantId, flow.getCreateId());
                    flowRunNext.setCanDealUser(flowCreateUser.getStaffId());
                }
                if (CandidateApprovalTypeEnum.USER.equals(nextNode.getCandidateApprovalType())) {
                    // 交给设置的用户
                    flowRunNext.setCanDealUser(nextNode.getCandidateApprovalUserId());
                }
            }
        }
        // Records the node this run came from; back uses it to find the node to return to.
        flowRunNext.setPreviousNodeId(flowRun.getNodeId());
        // A form is attached only when the node's relation flag is true; a null flag counts as
        // false.
        if (nextNode.getRelationCustom() != null && nextNode.getRelationCustom()) {
            flowRunNext.setCustomId(nextNode.getRelationCustomId());
        }
        flowRunNext.setType(FlowRunTypeEnum.ZC.getCode());
        flowRunNext.setCanHandleTask(nextNode.getSupportTransfer());
        flowRunNext.setFlowName(flowName);
        // The run is saved before any automatic adopt, because adopt is addressed by the saved
        // run's id.
        flowRunService.save(flowRunNext);

        // 当为岗位且自动同意时，自动同意
        if (autoAdopt) {
            FlowOperationDTO dto = new FlowOperationDTO();
            dto.setFlowRunId(flowRunNext.getId());
            eventService.adopt(dto, userId, tenantId);
        }
    }

    /**
     * Reports whether a tenant role has any users. Roles with non-blank ids are grouped by id, and
     * the member lookup takes the role's code, not its id. An id not among the tenant's roles
     * gives false, so ROLE nodes fall back to their candidate rule.
     */
    private Boolean isHasUser(String tenantId, String roleId) {
        List<TenantRoleDTO> allRole = umsService.listAllTenantRoles(tenantId);
        Map<String, List<TenantRoleDTO>> rMap = allRole.stream().filter(e -> org.springframework.util.StringUtils.hasText(e.getId())).collect(Collectors.groupingBy(TenantRoleDTO::getId));
        if (rMap.containsKey(roleId)) {
            // A role id with several entries uses the first entry's code.
            return CollUtil.isNotEmpty(umsService.listUserInfoByTenanIdAndRoleCode(tenantId, rMap.get(roleId).get(0).getCode()));
        }
        return false;
    }

    /**
     * Returns an open run to the node before it. The current run is closed with result 2 and
     * operation 6, or operation 4 when flagged as a translation. A new open run is then created on
     * the previous node and assigned as that node would be on first arrival. A return to the start
     * node instead goes to whoever completed the start run.
     */
    @Override
    @Transactional
    public Boolean back(FlowOperationDTO req, String userId, String tenantId) {
        // Only an open run with this id qualifies; a closed or unknown id ends in an
        // IllegalArgumentException.
        List<FlowRun> flowRuns = flowRunService.list(new LambdaQueryWrapper<FlowRun>()
                .eq(FlowRun::getId, req.getFlowRunId())
                .isNull(FlowRun::getEndTime));
        if (CollUtil.isEmpty(flowRuns)) {
            throw new IllegalArgumentException("流程已结束");
        }
        FlowRun flowRun = flowRuns.get(0);
        if (flowRun.getEndTime() != null) {
            throw new IllegalArgumentException(UnifiedExceptionEnum.FLOW_RUN_OVER.getMessage());
        }
        // Type-2 runs are the handle tasks opened by reassignment; while one is open on this
        // instance, the step can't be returned.
        List<FlowRun> handTask = flowRunService.list(new LambdaQueryWrapper<FlowRun>()
                .eq(FlowRun::getRelationId, flowRun.getRelationId())
                .eq(FlowRun::getType, 2)
                .isNull(FlowRun::getEndTime));
        if (handTask.size() > 0) {
            throw new IllegalArgumentException("流程存在批转,无法结束");
        }
        // Closing stamps the end time, comment, submitted data and operator; result 2 and
        // operation 6 are the codes this method writes for a return.
        flowRun.setEndTime(LocalDateTime.now());
        flowRun.setApprovalComment(req.getApprovalComment());
        flowRun.setDataJson(req.getDataJson());
        flowRun.setResult(2);
        flowRun.setUserId(userId);
        flowRun.setOperation(6);
        // A null isTranslation flag counts as false.
        if (req.getIsTranslation() != null && req.getIsTranslation()) {
            flowRun.setOperation(4);
        }
        flowRunService.saveOrUpdate(flowRun);
        // previousNodeId was set when this run was opened; null means there is no earlier node to
        // return to.
        Long preNodeId = flowRun.getPreviousNodeId();
        FlowNode nodeNext = flowNodeService.getOne(new LambdaQueryWrapper<FlowNode>().eq(FlowNode::getId, preNodeId).eq(FlowNode::getFlowId, flowRun.getFlowId()));
        if (preNodeId == null) {
            throw new IllegalArgumentException("无法退回");
        }
        // Most recent completed run on the previous node in this instance, newest end time first;
        // without one there is nothing to return to.
        List<FlowRun> runPre = flowRunService.list(new LambdaQueryWrapper<FlowRun>()
                .eq(FlowRun::getFlowId, flowRun.getFlowId())
                .eq(FlowRun::getRelationId, flowRun.getRelationId())
                .eq(FlowRun::getNodeId, preNodeId)
                .isNotNull(FlowRun::getEndTime)
                .orderByDesc(FlowRun::getEndTime));
        if (CollUtil.isEmpty(runPre)) {
            throw new IllegalArgumentException("无法退回");
        }
        FlowRun nextRun = new FlowRun();
        nextRun.setFlowId(flowRun.getFlowId());
        nextRun.setRelationId(flowRun.getRelationId());
        nextRun.setNodeId(nodeNext.getId());
        nextRun.setStartTime(LocalDateTime.now());
        // The new run inherits the previous node's own predecessor, so a second return steps one
        // node further: with runs on A, then B, then C, returning from C opens B with previous
        // node A, and returning from that opens A.
        nextRun.setPreviousNodeId(runPre.get(0).getPreviousNodeId());
        Boolean autoAdopt = false;
        // Returning to the start node sends the task to the user who completed that start run,
        // resolved to a staff id.
        if (NodeTypeEnum.START.equals(nodeNext.getNodeType())) {
            // 上一步为开始节点
            UserStaffDetailDTO user = umsManagerService.getUserById(tenantId, runPre.get(0).getUserId());
            if (user == null) {
                throw new IllegalArgumentException("上一步操作人不存在");
            }
            nextRun.setCanDealUser(user.getStaffId());
        } else {
            // Other nodes repeat the approver rules of saveFlowRunRecordStart, with the same
            // fallbacks when a role has no members.
            if (ApprovalTypeEnum.CUSTOM.equals(nodeNext.getApprovalType())) {
                FlowUserConfig userConfig = flowUserConfigService.getOne(new LambdaQueryWrapper<FlowUserConfig>()
                        .eq(FlowUserConfig::getRelationId, flowRun.getRelationId())
                        .eq(FlowUserConfig::getFlowId, flowRun.getFlowId())
                        .eq(FlowUserConfig::getNodeId, nodeNext.getId()));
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
                        // 自动同意
                        autoAdopt = true;
                    }
                    if (CandidateApprovalTypeEnum.CREATOR.equals(nodeNext.getCandidateApprovalType())) {
                        // 交给当前系统所属case 的创建人
                        Flow flow = flowService.getById(flowRun.getFlowId());
                        if (flow == null) {
                            throw new IllegalArgumentException("流程不存在");
                        }
                        UserStaffDetailDTO flowCreateUser = umsManagerService.getUserById(tenantId, flow.getCreateId());
                        nextRun.setCanDealUser(flowCreateUser.getStaffId());
                    }
                    if (CandidateApprovalTypeEnum.USER.equals(nodeNext.getCandidateApprovalType())) {
                        // 交给设置的用户
                        nextRun.setCanDealUser(nodeNext.getCandidateApprovalUserId());
                    }
                }
            }
        }
        // Unlike the submission path, the node's form id is copied here without checking its
        // relation flag.
        nextRun.setType(1);
        nextRun.setCustomId(nodeNext.getRelationCustomId());
        nextRun.setFlowName(flowRun.getFlowName());
        nextRun.setCanHandleTask(nodeNext.getSupportTransfer());
        if (NodeTypeEnum.START.equals(nodeNext.getNodeType())) {
            nextRun.setIsReport(true);
        }
        // Saved before adopt, whose request carries this run's id.
        flowRunService.saveOrUpdate(nextRun);
        // 当为岗位且自动同意时，自动同意
        if (autoAdopt) {
            FlowOperationDTO dto = new FlowOperationDTO();
            dto.setFlowRunId(nextRun.getId());
            eventService.adopt(dto, userId, tenantId);
        }
        return true;
    }

    /**
     * 批转流程
     *
     * @param req
     * @param userId
     * @return
     */
    @Override
    @Transactional
    public Boolean reassignment(ReassignmentReqDTO req, String userId) {
        // Reassigns an open run in one of two ways, chosen by req.getType(). DLSP hands the step
        // itself over: a copy of the run becomes the new open task for req's user, and the
        // original is closed with operation 3. Any other type keeps the current run open and adds
        // a type-2 handle task on the same node for req's user and role. That task blocks back,
        // reportAgain and further reassignment on the instance until it is closed.
        List<FlowRun> flowRuns = flowRunService.list(new LambdaQueryWrapper<FlowRun>().eq(FlowRun::getId, req.getFlowRunId()).isNull(FlowRun::getEndTime));
        if (CollUtil.isEmpty(flowRuns)) {
            throw new IllegalArgumentException("流程已结束");
        }
        FlowRun flowRun = flowRuns.get(0);
        if (flowRun.getEndTime() != null) {
            throw new IllegalArgumentException(UnifiedExceptionEnum.FLOW_RUN_OVER.getMessage());
        }
        // An open handle task already on this instance blocks another reassignment.
        List<FlowRun> handTask = flowRunService.list(new LambdaQueryWrapper<FlowRun>()
                .eq(FlowRun::getRelationId, flowRun.getRelationId())
                .eq(FlowRun::getType, 2)
                .isNull(FlowRun::getEndTime));
        if (handTask.size() > 0) {
            throw new IllegalArgumentException("流程存在批转,无法结束");
        }
        if (ReassignmentTypeEnum.DLSP.getCode().equals(req.getType())) {
            // 代领审批
            FlowRun nodeNext = new FlowRun();
            // The copy is taken before the original is closed, so it keeps the null end time and
            // stays open. Clearing the id makes saveOrUpdate insert a new row, and clearing the
            // role leaves req's user as the only assignee.
            BeanUtils.copyProperties(flowRun, nodeNext);
            nodeNext.setCanDealUser(req.getUserId());
            nodeNext.setCanDealRole(null);
            nodeNext.setId(null);
            nodeNext.setIsTranslation(true);
            flowRunService.saveOrUpdate(nodeNext);

            // The original records which user and role the step went to and is closed with
            // operation 3.
            flowRun.setEndTime(LocalDateTime.now());
            flowRun.setApprovalComment(req.getApprovalComment());
            flowRun.setDataJson(req.getDataJson());
            flowRun.setHandleUserId(req.getUserId());
            flowRun.setHandleRoleId(req.getRoleId());
            flowRun.setUserId(userId);
            flowRun.setOperation(3);
            return flowRunService.saveOrUpdate(flowRun);
        }

        // Handle task: a type-2 run on the current node, saved only if the node allows transfer
        // and has a transfer form.
        FlowRun nodeNext = new FlowRun();
        nodeNext.setType(2);
        nodeNext.setFlowId(flowRun.getFlowId());
        nodeNext.setRelationId(flowRun.getRelationId());
        nodeNext.setStartTime(LocalDateTime.now());
        nodeNext.setCanDealUser(req.getUserId());
        nodeNext.setCanDealRole(req.getRoleId());
        nodeNext.setNodeId(flowRun.getNodeId());

        FlowNode flowNode = flowNodeService.getOne(new LambdaQueryWrapper<FlowNode>().eq(FlowNode::getId, flowRun.getNodeId())
                .eq(FlowNode::getFlowId, flowRun.getFlowId()));
        if (flowNode == null) {
            throw new IllegalArgumentException("节点不存在");
        }
        // Transfer needs both flags true, with nulls counting as false, and the handle task takes
        // the node's transfer form; if either check fails, nothing has been written.
        if (flowNode.getSupportTransfer() != null && flowNode.getSupportTransfer()) {
            if (flowNode.getUseTransferCustom() != null && flowNode.getUseTransferCustom()) {
                nodeNext.setCustomId(flowNode.getTransferCustomId());
            } else {
                throw new IllegalArgumentException("未开启办理表单");
            }
        } else {
            throw new IllegalArgumentException("当前节点不支持批转");
        }
        // The handle task gets canHandleTask false, whereas regular runs copy it from the node's
        // supportTransfer.
        nodeNext.setCanHandleTask(false);
        nodeNext.setFlowName(flowRun.getFlowName());
        nodeNext.setHandleUserId(req.getUserId());
        nodeNext.setHandleRoleId(req.getRoleId());
        return flowRunService.saveOrUpdate(nodeNext);
    }

    /**
     * Deletes scrap records together with their instances and every run on those instances, all in
     * one transaction. Relation ids are collected from the stored records, so ids that don't exist
     * or have no relationId contribute nothing. Instances and runs are removed before the scrap
     * rows.
     */
    @Override
    @Transactional
    public void deleteByIds(List<Long> equipmentScrapIds) {
        List<EquipmentScrap> equipmentScraps = listByIds(equipmentScrapIds);
        List<Long> relationIds = equipmentScraps.stream().map(EquipmentScrap::getRelationId).filter(Objects::nonNull).collect(Collectors.toList());
        flowExampleService.removeByIds(relationIds);
        // Runs are matched by relation id only, which covers every run of each deleted instance,
        // closed ones included.
        flowRunService.remove(new LambdaQueryWrapper<FlowRun>().in(FlowRun::getRelationId, relationIds));
        removeByIds(equipmentScrapIds);
    }

    /**
     * Resubmits a returned request. It stores the new form data on the instance and closes the
     * current open run with operation 1. It then routes again from the start node with that data
     * and opens a run on the first non-condition node, using the same approver rules as the first
     * submission. Finally it overwrites the scrap record from the request. Like back and
     * reassignment, it is refused while a type-2 handle task is open.
     */
    @Override
    @Transactional
    public Boolean reportAgain(EquipmentScrapReportAgainReq req, String userId, String tenantId) {
        // Only an open run with this id can be resubmitted.
        List<FlowRun> flowRuns = flowRunService.list(new LambdaQueryWrapper<FlowRun>().eq(FlowRun::getId, req.getFlowRunId()).isNull(FlowRun::getEndTime));
        if (CollUtil.isEmpty(flowRuns)) {
            throw new IllegalArgumentException("流程已结束");
        }
        FlowRun flowRun = flowRuns.get(0);
        if (flowRun.getEndTime() != null) {
            throw new IllegalArgumentException(UnifiedExceptionEnum.FLOW_RUN_OVER.getMessage());
        }
        List<FlowRun> handTask = flowRunService.list(new LambdaQueryWrapper<FlowRun>()
                .eq(FlowRun::getRelationId, flowRun.getRelationId())
                .eq(FlowRun::getType, 2)
                .isNull(FlowRun::getEndTime));
        if (handTask.size() > 0) {
            throw new IllegalArgumentException("流程存在批转,无法结束");
        }
        // step1:修改 flow example 的dataJson
        FlowExample flowExample = flowExampleService.getById(flowRun.getRelationId());
        if (flowExample == null) {
            throw new IllegalArgumentException("全局流程实例不存在");
        }
        flowExample.setDataJson(req.getData());
        flowExampleService.saveOrUpdate(flowExample);
        // step2:修改当前流程为完成
        flowRun.setEndTime(LocalDateTime.now());
        flowRun.setUserId(userId);
        flowRun.setOperation(1);
        flowRunService.saveOrUpdate(flowRun);
        // Routing restarts from the START node, so changed form data can lead to a different first
        // approver than last time.
        FlowNode flowNodeStart = flowNodeService.getOne(new LambdaQueryWrapper<FlowNode>().eq(FlowNode::getFlowId, flowRun.getFlowId())
                .eq(FlowNode::getNodeType, NodeTypeEnum.START));
        if (flowNodeStart == null) {
            throw new IllegalArgumentException(req.getFlowName() + "无开始节点");
        }
        FlowNode nodeNext = flowService.getNextNode(flowNodeStart, req.getData(), userId, tenantId);
        // Condition nodes are skipped as on the first submission.
        while (NodeTypeEnum.CONDITION.equals(nodeNext.getNodeType())) {
            nodeNext = flowService.getNextNode(nodeNext, req.getData(), userId, tenantId);
        }
        Boolean autoAdopt = false;
        // New open run on the routed node, assigned as in saveFlowRunRecordStart.
        FlowRun flowRunNext = new FlowRun();
        flowRunNext.setFlowId(flowRun.getFlowId());
        flowRunNext.setRelationId(flowRun.getRelationId());
        flowRunNext.setNodeId(nodeNext.getId());
        flowRunNext.setStartTime(LocalDateTime.now());
        if (ApprovalTypeEnum.CUSTOM.equals(nodeNext.getApprovalType())) {
            FlowUserConfig userConfig = flowUserConfigService.getOne(new LambdaQueryWrapper<FlowUserConfig>()
                    .eq(FlowUserConfig::getRelationId, flowRun.getRelationId())
                    .eq(FlowUserConfig::getFlowId, flowRun.getFlowId())
                    .eq(FlowUserConfig::getNodeId, nodeNext.getId()));
            if (userConfig == null) {
                throw new IllegalArgumentException("当前审批节点未配置审批人");
            }
            flowRunNext.setCanDealUser(userConfig.getUserId());
        }
        if (ApprovalTypeEnum.USER.equals(nodeNext.getApprovalType())) {
            flowRunNext.setCanDealUser(nodeNext.getApprovalUserId());
        }
        if (ApprovalTypeEnum.ROLE.equals(nodeNext.getApprovalType())) {
            if (isHasUser(tenantId, nodeNext.getApprovalRoleId())) {
                flowRunNext.setCanDealRole(nodeNext.getApprovalRoleId());
            } else {
                if (CandidateApprovalTypeEnum.AGREE.equals(nodeNext.getCandidateApprovalType())) {
                    // 自动同意
                    autoAdopt = true;
                }
                if (CandidateApprovalTypeEnum.CREATOR.equals(nodeNext.getCandidateApprovalType())) {
                    // 交给当前系统所属case 的创建人
                    Flow flow = flowService.getById(req.getFlowId());
                    if (flow == null) {
                        throw new IllegalArgumentException("流程不存在");
                    }
                    UserStaffDetailDTO flowCreateUser = umsManagerService.getUserById(tenantId, flow.getCreateId());
                    flowRunNext.setCanDealUser(flowCreateUser.getStaffId());
                }
                if (CandidateApprovalTypeEnum.USER.equals(nodeNext.getCandidateApprovalType())) {
                    // 交给设置的用户
                    flowRunNext.setCanDealUser(nodeNext.getCandidateApprovalUserId());
                }
            }
        }
        // The new run points back at the node of the run just closed.
        flowRunNext.setPreviousNodeId(flowRun.getNodeId());
        if (nodeNext.getRelationCustom() != null && nodeNext.getRelationCustom()) {
            flowRunNext.setCustomId(nodeNext.getRelationCustomId());
        }
        flowRunNext.setType(FlowRunTypeEnum.ZC.getCode());
        flowRunNext.setCanHandleTask(nodeNext.getSupportTransfer());
        flowRunNext.setFlowName(flowRun.getFlowName());
        flowRunService.save(flowRunNext);

        // 当为岗位且自动同意时，自动同意
        if (autoAdopt) {
            FlowOperationDTO dto = new FlowOperationDTO();
            dto.setFlowRunId(flowRunNext.getId());
            eventService.adopt(dto, null, tenantId);
        }

        // step3:更新原记录
        EquipmentScrap event = getById(req.getEquipmentScrapId());
        BeanUtils.copyProperties(req, event);
        event.setCreateBy(userId);
        return saveOrUpdate(event);
    }
}
