/*
 * Manages versioned approval flow definitions and routes running flow instances through their
 * nodes. Adding a flow validates the name, the custom-form and production-line pairing, and the
 * node graph by listing every START-to-END path. Only then does it save the flow row and pass the
 * nodes to the node service. Editing never changes a row in place: an unchanged command is
 * ignored, and otherwise the stored row gets an invalidate time and a new row is added, so current
 * versions are the rows whose invalidate time equals EPOCH. The page and event-flow queries read
 * only those rows and add display names from the form and facility services. getNextNode,
 * parseJson and compareData test a submitted data JSON against condition groups to choose the next
 * node.
 */
package com.valdanix.jinyuan.flow.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySimpleDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySimpleSearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDetailDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IJcssService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.flow.domain.Flow;
import com.valdanix.jinyuan.flow.domain.FlowNode;
import com.valdanix.jinyuan.flow.dto.FlowAddCommand;
import com.valdanix.jinyuan.flow.dto.FlowBatchDeleteCommand;
import com.valdanix.jinyuan.flow.dto.FlowDetailDTO;
import com.valdanix.jinyuan.flow.dto.FlowDetailQuery;
import com.valdanix.jinyuan.flow.dto.FlowEditCommand;
import com.valdanix.jinyuan.flow.dto.FlowNodeDTO;
import com.valdanix.jinyuan.flow.dto.FlowPageDTO;
import com.valdanix.jinyuan.flow.dto.FlowPageQuery;
import com.valdanix.jinyuan.flow.dto.FlowPathQuery;
import com.valdanix.jinyuan.flow.dto.NodeConditionGroupDTO;
import com.valdanix.jinyuan.flow.api.EventFlowDTO;
import com.valdanix.jinyuan.flow.enums.ApplicationSceneEnum;
import com.valdanix.jinyuan.flow.enums.ApprovalTypeEnum;
import com.valdanix.jinyuan.flow.enums.ConditionOperatorEnum;
import com.valdanix.jinyuan.flow.enums.NodeTypeEnum;
import com.valdanix.jinyuan.flow.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.flow.exception.UnifiedException;
import com.valdanix.jinyuan.flow.manager.UmsManagerService;
import com.valdanix.jinyuan.flow.mapper.FlowMapper;
import com.valdanix.jinyuan.flow.service.FacilityService;
import com.valdanix.jinyuan.flow.service.FlowExampleService;
import com.valdanix.jinyuan.flow.service.FlowNodeService;
import com.valdanix.jinyuan.flow.service.FlowService;
import com.valdanix.jinyuan.flow.util.StreamUtils;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * A Spring service over the flow table through MyBatis-Plus ServiceImpl, with its collaborators
 * supplied by the all-args constructor.
 */
@Slf4j
@Service
@AllArgsConstructor
public class FlowServiceImpl extends ServiceImpl<FlowMapper, Flow> implements FlowService {

    /**
     * Marks the current version of a flow: addFlow stores it, editFlow replaces it with the edit
     * time, and the page query, the event query and the add checks filter on it so replaced
     * versions drop out.
     */
    public static final LocalDateTime EPOCH = LocalDateTime.ofEpochSecond(0, 0, ZoneOffset.UTC);

    private final FlowNodeService flowNodeService;

    private final ICustomFormFeignClient iCustomFormFeignClient;

    private final FlowExampleService flowExampleService;

    private final UmsManagerService umsManagerService;

    private final IJcssService iJcssService;

    @Resource
    private final FacilityService facilityService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addFlow(FlowAddCommand command) {
        // Runs before anything is written; any check that fails throws and no flow row is created.
        checkAddCommand(command);

        List<FlowNodeDTO> nodes = command.getNodes();
        // Falls back to now when the command has no time; editFlow passes the stored create time,
        // so a new version keeps its original creation day.
        LocalDateTime createTime = Optional.ofNullable(command.getCreateTime()).orElse(LocalDateTime.now());
        String code = command.getCode();
        // Only a blank code triggers generation; editFlow copies the existing code into the
        // command, so every version of one flow shares a code.
        if (StringUtils.isBlank(code)) {
            code = genFlowCode(createTime.toLocalDate());
        }

        // Report ids are kept as a JSON array string, which flowNotChanged, flowDetail and
        // getEventFlow parse back into a list of strings.
        Flow flow = Flow.builder()
                .name(command.getName())
                .code(code)
                .miningAreaId(command.getMiningAreaId())
                .productionLineId(command.getProductionLineId())
                .customId(command.getCustomId())
                .createId(command.getUserId())
                .createBy(command.getUserName())
                .canReportIds(JSON.toJSONString(command.getCanReportIds()))
                .applicationScene(command.getApplicationScene())
                .skipRepeat(command.getDistinct())
                .ontime(command.getOntime())
                .ontimeType(command.getOntimeType())
                .ontimeNum(command.getOntimeNum())
                .ontimeUnit(command.getOntimeUnit())
                .overtimeStrategy(command.getOvertimeStrategy())
                .createTime(createTime)
                .invalidateTime(EPOCH)
                .build();
        // save must run first, because the id it fills in is the key the nodes are stored under;
        // with rollbackFor on any Exception, a failing node insert also undoes this row.
        save(flow);
        Long flowId = flow.getId();
        flowNodeService.addFlowNode(flowId, nodes);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteFlow(FlowBatchDeleteCommand command) {
        List<Long> flowIds = command.getIds();
        // A single flow with unfinished instances blocks the whole batch, so no id is removed
        // unless none of them is in use.
        List<Long> existUnfinishedFlowIds = flowExampleService.findUnFinishFlowIds(flowIds);
        if (CollectionUtils.isNotEmpty(existUnfinishedFlowIds)) {
            List<Flow> dbFlows = list(new LambdaQueryWrapper<Flow>().in(Flow::getId, existUnfinishedFlowIds));
            // Names are loaded only for the blocking ids; an id with no row maps to null and is
            // dropped from the message.
            Map<Long, String> flowIdToNameMap = dbFlows.stream()
                    .collect(Collectors.toMap(Flow::getId, Flow::getName));
            String tips = String.format("流程%s处于应用审批中, 无法删除",
                    existUnfinishedFlowIds.stream()
                            .map(flowIdToNameMap::get)
                            .filter(Objects::nonNull)
                            .collect(Collectors.toList()));
            throw new UnifiedException(tips);
        }
        removeByIds(flowIds);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void editFlow(String tenantId, FlowEditCommand command) {
        Flow dbFlow = getById(command.getId());
        if (Objects.isNull(dbFlow)) {
            throw new UnifiedException(UnifiedExceptionEnum.FLOW_NOT_EXIST);
        }
        // Identical input is a no-op, so saving an untouched form creates no new version.
        boolean flowNotChanged = flowNotChanged(tenantId, command, dbFlow);
        if (flowNotChanged){
            return;
        }
        // Copies code, create time and creator from the stored row into the command, overwriting
        // whatever the command held, so the new row keeps the same identity and owner.
        command.setCode(dbFlow.getCode());
        command.setCreateTime(dbFlow.getCreateTime());
        command.setUserId(dbFlow.getCreateId());
        command.setUserName(dbFlow.getCreateBy());
        // Invalidating before addFlow is required: checkAddCommand rejects names and custom-form
        // and production-line pairs that exist among rows still at EPOCH. If the old row stayed
        // active, an edit that kept its name would fail.
        dbFlow.setInvalidateTime(LocalDateTime.now());
        updateById(dbFlow);
        // Reuses the add path, so the edit gets the same validation and is stored as a new row
        // with a new id and newly inserted nodes, all inside this method's transaction.
        addFlow(command);
    }

    /**
     * Returns true only when every basic field and the whole node configuration match the stored
     * flow. Report ids are compared as lists, so the same ids in another order count as a change.
     */
    private boolean flowNotChanged(String tenantId, FlowEditCommand command, Flow dbFlow) {
        // 基础信息比较
        boolean flowNotChange =
                Objects.equals(command.getName(), dbFlow.getName())
                && Objects.equals(command.getCustomId(), dbFlow.getCustomId())
                && Objects.equals(command.getCanReportIds(), JSON.parseArray(dbFlow.getCanReportIds(), String.class))
                && Objects.equals(command.getApplicationScene(), dbFlow.getApplicationScene())
                && Objects.equals(command.getDistinct(), dbFlow.getSkipRepeat())
                && Objects.equals(command.getOntimeType(), dbFlow.getOntimeType())
                && Objects.equals(command.getOntime(), dbFlow.getOntime())
                && Objects.equals(command.getOntimeNum(), dbFlow.getOntimeNum())
                && Objects.equals(command.getOntimeUnit(), dbFlow.getOntimeUnit())
                && Objects.equals(command.getOvertimeStrategy(), dbFlow.getOvertimeStrategy())
                && Objects.equals(command.getMiningAreaId(), dbFlow.getMiningAreaId())
                && Objects.equals(command.getProductionLineId(), dbFlow.getProductionLineId());
        if (!flowNotChange){
            return false;
        }

        // 流程节点配置比较
        List<FlowNodeDTO> nodes = flowNodeService.findByFlowId(tenantId, command.getId());
        // uniqueIndex throws on duplicate or null node ids among the stored nodes.
        Map<Long, FlowNodeDTO> nodeMap = Maps.uniqueIndex(nodes, FlowNodeDTO::getNodeId);
        // Equal counts plus a match for each command node by id mean the node sets are the same. A
        // command node id missing from the stored nodes finds null and fails the match. Condition
        // nodes must also have equal condition groups.
        return command.getNodes().size() == nodes.size() &&
               command.getNodes().stream().allMatch(node -> {
                   FlowNodeDTO oldNode = nodeMap.get(node.getNodeId());
                   return Objects.equals(node, oldNode)
                          && (!Objects.equals(NodeTypeEnum.CONDITION, node.getNodeType())
                          || Objects.equals(oldNode.getNodeConditionGroups(), node.getNodeConditionGroups()));
               });


    }

    @Override
    public DataStoreDTO<FlowPageDTO> flowPage(String tenantId, FlowPageQuery query, Pageable pageable) {
        LambdaQueryWrapper<Flow> wrapper = new LambdaQueryWrapper<>();
        if (StringUtils.isNotBlank(query.getName())) {
            wrapper.like(Flow::getName, query.getName());
        }
        if (StringUtils.isNotBlank(query.getCode())) {
            wrapper.like(Flow::getCode, query.getCode());
        }
        // The end bound is only applied together with the start time. If the start time is set and
        // the end time is null, no end bound is added.
        if (Objects.nonNull(query.getStartTime())) {
            wrapper.ge(Flow::getCreateTime, query.getStartTime());
            wrapper.le(Objects.nonNull(query.getEndTime()), Flow::getCreateTime, query.getEndTime());
        }
        // Only current versions are listed.
        wrapper.eq(Flow::getInvalidateTime, EPOCH);
        wrapper.orderByDesc(Flow::getCreateTime);

        // Spring Pageable pages start at 0 while MyBatis-Plus pages start at 1, so request page 0
        // becomes current page 1.
        Page<Flow> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        Page<Flow> data = page(page, wrapper);

        // Form lists from every entry of the remote map are flattened into one id-to-name map;
        // Collectors.toMap throws IllegalStateException if two forms share an id.
        Map<String, String> formIdToFormNameMap = iCustomFormFeignClient.getMap(tenantId).getData().values().stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toMap(CustomRpcDTO::getId, CustomRpcDTO::getTaulukonNimi));

        // One search object is reused, and its type code is switched between the two calls, so
        // each list holds one facility type.
        FacilitySimpleSearchDTO fa=new FacilitySimpleSearchDTO();
        fa.setTypeCode("ProductionLine");
        List<FacilitySimpleDTO> productionLineList=iJcssService.simpleList(tenantId,fa);
        Map<String,String> productionLineListMap=productionLineList.stream()
                .collect(Collectors.toMap(FacilitySimpleDTO::getId,FacilitySimpleDTO::getName));

        fa.setTypeCode("MiningArea");
        List<FacilitySimpleDTO> miningAreaList=iJcssService.simpleList(tenantId,fa);
        Map<String,String> miningAreaListMap=miningAreaList.stream()
                .collect(Collectors.toMap(FacilitySimpleDTO::getId,FacilitySimpleDTO::getName));

        List<FlowPageDTO> rows = data.getRecords()
                .stream()
                .map(f -> {
                    FlowPageDTO flow = new FlowPageDTO();
                    flow.setId(f.getId());
                    flow.setName(f.getName());
                    flow.setCode(f.getCode());
                    flow.setMiningAreaId(f.getMiningAreaId());
                    flow.setProductionLineId(f.getProductionLineId());
                    flow.setCustomId(f.getCustomId());
                    // A null id gives a null name. Ids are turned into strings because the
                    // lookup maps are keyed by String.
                    flow.setCustomName(Optional.ofNullable(f.getCustomId())
                            .map(String::valueOf)
                            .map(formIdToFormNameMap::get)
                            .orElse(null));
                    flow.setMiningAreaName(Optional.ofNullable(f.getMiningAreaId())
                            .map(String::valueOf)
                            .map(miningAreaListMap::get)
                            .orElse(null));
                    flow.setProductionLineName(Optional.ofNullable(f.getProductionLineId())
                            .map(String::valueOf)
                            .map(productionLineListMap::get)
                            .orElse(null));
                    flow.setCreateId(f.getCreateId());
                    flow.setCreateName(f.getCreateBy());
                    flow.setCreateDay(f.getCreateTime().toLocalDate());
                    flow.setApplicationScene(f.getApplicationScene());
                    // The scene name is null when the flow has no scene.
                    flow.setApplicationSceneName(Optional.ofNullable(f.getApplicationScene())
                            .map(ApplicationSceneEnum::getName)
                            .orElse(null));
                    return flow;
                })
                .collect(Collectors.toList());
        return new DataStoreDTO<>(page.getTotal(), rows);
    }

    @Override
    public FlowDetailDTO flowDetail(String tenantId, FlowDetailQuery query) {
        Flow dbFlow = getById(query.getId());
        if (Objects.isNull(dbFlow)) {
            throw new UnifiedException(UnifiedExceptionEnum.FLOW_NOT_EXIST);
        }
        List<FlowNodeDTO> nodes = flowNodeService.findByFlowId(tenantId, dbFlow.getId());

        // Same lookups as the page query, built in the other order; toMap throws if a form or
        // facility id occurs twice.
        Map<String, String> formIdToFormNameMap = iCustomFormFeignClient.getMap(tenantId).getData().values().stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toMap(CustomRpcDTO::getId, CustomRpcDTO::getTaulukonNimi));
        FacilitySimpleSearchDTO fa=new FacilitySimpleSearchDTO();
        fa.setTypeCode("MiningArea");
        List<FacilitySimpleDTO> miningAreaList=iJcssService.simpleList(tenantId,fa);
        Map<String,String> miningAreaListMap=miningAreaList.stream()
                .collect(Collectors.toMap(FacilitySimpleDTO::getId,FacilitySimpleDTO::getName));
        fa.setTypeCode("ProductionLine");
        List<FacilitySimpleDTO> productionLineList=iJcssService.simpleList(tenantId,fa);
        Map<String,String> productionLineListMap=productionLineList.stream()
                .collect(Collectors.toMap(FacilitySimpleDTO::getId,FacilitySimpleDTO::getName));

        // A name is null when its id is absent from the looked-up map. Nodes are returned as the
        // node service loads them, without any path check.
        return FlowDetailDTO.builder()
                .id(dbFlow.getId())
                .name(dbFlow.getName())
                .miningAreaId(dbFlow.getMiningAreaId())
                .productionLineId(dbFlow.getProductionLineId())
                .canReportIds(JSON.parseArray(dbFlow.getCanReportIds(), String.class))
                .distinct(dbFlow.getSkipRepeat())
                .ontime(dbFlow.getOntime())
                .applicationScene(dbFlow.getApplicationScene())
                .ontimeType(dbFlow.getOntimeType())
                .ontimeNum(dbFlow.getOntimeNum())
                .ontimeUnit(dbFlow.getOntimeUnit())
                .overtimeStrategy(dbFlow.getOvertimeStrategy())
                .customId(dbFlow.getCustomId())
                .customName(formIdToFormNameMap.get(String.valueOf(dbFlow.getCustomId())))
                .miningAreaName(miningAreaListMap.get(String.valueOf(dbFlow.getMiningAreaId())))
                .productionLineName(productionLineListMap.get(String.valueOf(dbFlow.getProductionLineId())))
                .nodes(nodes)
                .build();
    }

    @Override
    public List<List<FlowNodeDTO>> flowPath(String tenantId, FlowPathQuery query) {
        List<FlowNodeDTO> nodes = flowNodeService.findByFlowId(tenantId, query.getId());
        // getOnlyElement throws when the flow has no START node or more than one.
        FlowNodeDTO startNode = Iterables.getOnlyElement(nodes.stream()
                .filter(node -> Objects.equals(node.getNodeType(), NodeTypeEnum.START))
                .collect(Collectors.toList()));
        // The visited list starts with the start node itself, so every returned path begins with
        // it.
        return deduceAllFlowPath(startNode.getNodeId(),
                Lists.newArrayList(startNode.getNodeId()),
                Maps.uniqueIndex(nodes, FlowNodeDTO::getNodeId));
    }

    /**
     * Depth-first search that lists every path from currentNodeId to an END node. Travel holds the
     * node ids visited so far, and each branch works on its own copy. A node that is not END and
     * has no children adds no path. Children already on the current path are skipped, so a cycle
     * ends that branch.
     */
    private List<List<FlowNodeDTO>> deduceAllFlowPath(Long currentNodeId, List<Long> travel, Map<Long, FlowNodeDTO> nodeMap) {
        // An id that is not in nodeMap gives null here, and the type check on the next line then
        // throws.
        FlowNodeDTO currentNode = nodeMap.get(currentNodeId);
        if (Objects.equals(currentNode.getNodeType(), NodeTypeEnum.END)) {
            List<List<FlowNodeDTO>> traverse = Lists.newArrayList();
            // Turns the visited ids into nodes, so a path includes both ends: for START 1 -> 2 ->
            // END 3 it yields node 1, node 2, node 3.
            traverse.add(travel.stream().map(nodeMap::get).collect(Collectors.toList()));
            return traverse;
        }

        // Each unvisited child gets a copy of the visited list with itself appended, so sibling
        // branches never see each other's nodes. The three-argument collect joins the path lists
        // the children return. Example: start 1 with children 2 and 3, both leading to END 4,
        // gives paths 1,2,4 and 1,3,4.
        return currentNode.getChildNodeIds().stream()
                .filter(childrenNodeId -> !travel.contains(childrenNodeId))
                .map(nodeId -> {
                    List<Long> childTravel = Lists.newArrayList(travel);
                    childTravel.add(nodeId);
                    return deduceAllFlowPath(nodeId, childTravel, nodeMap);
                })
                .collect(
                        Lists::newArrayList,
                        List::addAll,
                        List::addAll
                );
    }


    /**
     * Builds the code from LC, today's date as yyyyMMdd, and a sequence number one above the count
     * of flows created on createDay. That count includes replaced versions, because no
     * invalidate-time filter is applied.
     */
    private String genFlowCode(LocalDate createDay) {
        LambdaQueryWrapper<Flow> wrapper = new LambdaQueryWrapper<>();
        wrapper.ge(Flow::getCreateTime, createDay.atStartOfDay());
        wrapper.lt(Flow::getCreateTime, createDay.plusDays(1).atStartOfDay());
        long existNum = count(wrapper) + 1;
        // Pads with three zeros, then the regex removes leading zeros but keeps at least three
        // digits. A count of 4 gives 5, then 0005, then 005; a count of 1233 gives 1234, then
        // 0001234, then 1234.
        String numCode = ("000" + existNum).replaceAll("([0]*)([\\d]{3,})", "$2");
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        return String.format("LC%s%s", date, numCode);
    }

    private void checkAddCommand(FlowAddCommand command){
        String name = command.getName();
        // 检查流程名称唯一
        LambdaQueryWrapper<Flow> wrapper = new LambdaQueryWrapper<>();
        // Name uniqueness is checked only against current versions, so a name used by a replaced
        // version can be reused.
        wrapper.eq(Flow::getName, name);
        wrapper.eq(Flow::getInvalidateTime, EPOCH);
        long count = count(wrapper);
        if (count > 0) {
            throw new UnifiedException("流程名称已经存在");
        }

        //检查流程是否存在
        if(StrUtil.isNotBlank(command.getProductionLineId())){
            // Runs only for a non-blank production line: an active flow with the same custom form
            // id and the same production line blocks the add.
            LambdaQueryWrapper<Flow> wrapper1=new LambdaQueryWrapper<>();
            wrapper1.eq(Flow::getInvalidateTime, EPOCH);
            wrapper1.eq(Flow::getCustomId, command.getCustomId());
            wrapper1.eq(Flow::getProductionLineId, command.getProductionLineId());
            long count1 = count(wrapper1);
            if (count1 > 0) {
                throw new UnifiedException("已经存在所属该水站的该应用场景的流程");
            }
        }

        // 节点编号唯一检查
        List<FlowNodeDTO> nodes = command.getNodes();
        // Null ids are filtered before counting, so a missing id and a duplicate id both leave the
        // distinct count short of the node count. This also keeps the uniqueIndex below from
        // throwing on duplicates.
        long distinctNodeIdNum = nodes.stream().map(FlowNodeDTO::getNodeId).filter(Objects::nonNull).distinct().count();
        if (nodes.size() != distinctNodeIdNum) {
            throw new UnifiedException("节点编号缺失或重复");
        }
        // 检查流程开始节点
        List<FlowNodeDTO> startNodes = nodes.stream()
                .filter(node -> Objects.equals(node.getNodeType(), NodeTypeEnum.START))
                .collect(Collectors.toList());
        // Exactly one START node is required, which getOnlyElement below relies on.
        if (startNodes.size() != 1) {
            throw new UnifiedException("起始节点缺失或重复");
        }
        // 遍历所有的流
        FlowNodeDTO startNode = Iterables.getOnlyElement(startNodes);
        List<List<FlowNodeDTO>> allFlowPath = deduceAllFlowPath(startNode.getNodeId(),
                Lists.newArrayList(startNode.getNodeId()),
                Maps.uniqueIndex(nodes, FlowNodeDTO::getNodeId));
        // The distinct node ids across all START-to-END paths must equal the node count, so each
        // node must lie on some path that reaches END. Example: with four nodes, one of them
        // unreachable or leading only to a dead end, the paths cover three ids and the command is
        // rejected.
        long pathNodeNum = allFlowPath.stream()
                .map(p -> p.stream().map(FlowNodeDTO::getNodeId).collect(Collectors.toList()))
                .flatMap(Collection::stream)
                .distinct()
                .count();
        if (nodes.size() != pathNodeNum) {
            throw new UnifiedException("流程节点配置有误");
        }
    }

    @Override
    public List<EventFlowDTO> getEventFlow(String productionLineId, String userId, String tenantId, ApplicationSceneEnum applicationScene) {
        // 是否用户自定义审批判断
        List<FlowNode> flowNodes=flowNodeService.list(new LambdaQueryWrapper<FlowNode>().eq(FlowNode::getNodeType,NodeTypeEnum.APPROVAL));
        // Loads every APPROVAL node of every flow and groups them by flow id. Only flows present
        // as keys are returned, and their nodes decide isSelf.
        Map<Long,List<FlowNode>>  fnMap=flowNodes.stream().filter(e->e.getFlowId()!=null).collect(Collectors.groupingBy(FlowNode::getFlowId));


        //根据当前用户查询上级组织，并能够查询到上级组织下的所有流程

        UserStaffDetailDTO user = umsManagerService.getUserById(tenantId, userId);
        log.info("current userid:{}, orgId:{}, depId:{}", user.getStaffId(), user.getOrgId(), user.getDepartmentId());


        // Facility ids linked to the user narrow the query. Production lines are used only when
        // the user has some. When the user has no mining areas, a placeholder id fills the list,
        // because in() adds its condition only for a non-empty list; this keeps the mining-area
        // filter in the query.
        List<String> minIds= Lists.newArrayList();
        List<String> lineIds= Lists.newArrayList();

        if(Objects.nonNull(user)){
            Collection<FacilityDTO> productLineList = facilityService.getProductLineByUserId(user.getTenantId(), user.getId());
            if(CollectionUtil.isNotEmpty(productLineList)){
                lineIds=productLineList.stream().map(FacilityDTO::getId).collect(Collectors.toList());
            }

            Collection<FacilityDTO> facilityList = facilityService.getMiningAreaByUserId(user.getTenantId(), user.getId());
            if(CollectionUtil.isNotEmpty(facilityList)){
                minIds = facilityList.stream().map(FacilityDTO::getId).collect(Collectors.toList());
            }else {
                minIds.add("-1");
            }
        }


        // Conditions are joined with AND: the given production line when not null, the user's
        // production lines, the mining areas, the scene, and an invalidate time equal to the value
        // EPOCH holds, written here as text.
        List<Flow> flows = list(new LambdaQueryWrapper<Flow>()
                .eq(Objects.nonNull(productionLineId),Flow::getProductionLineId,productionLineId)
                .in(CollUtil.isNotEmpty(lineIds),Flow::getProductionLineId,lineIds)
                .in(CollUtil.isNotEmpty(minIds),Flow::getMiningAreaId,minIds)
                .eq(Flow::getApplicationScene, applicationScene)
                .eq(Flow::getInvalidateTime, "1970-01-01 00:00:00")

        );
        // Keeps a flow when any of its report ids is the user's staff id, department id, or one of
        // the orgs up the user's org chain.
        flows = StreamUtils.filter(flows, f -> {
            List<String> ownReportIds = deduceOwnReportIds(tenantId, user);
            return JSON.parseArray(f.getCanReportIds(), String.class).stream().anyMatch(ownReportIds::contains);
        });
        List<EventFlowDTO> result= Lists.newArrayList();
        for(Flow f:flows){
            // Flows without any approval node are skipped.
            if(fnMap.containsKey(f.getId())){
                EventFlowDTO dto=new EventFlowDTO();
                dto.setId(f.getId());
                dto.setName(f.getName());
                dto.setProductionLineId(f.getProductionLineId());
                dto.setIsSelf(false);
                dto.setCustomId(f.getCustomId());
                List<FlowNode> flowNodes1=fnMap.get(f.getId());
                // isSelf becomes true as soon as one approval node uses the CUSTOM approval type.
                for(FlowNode f1:flowNodes1){
                    if(ApprovalTypeEnum.CUSTOM.equals(f1.getApprovalType())){
                        dto.setIsSelf(true);
                        break;
                    }
                }
                result.add(dto);
            }

        }

        return result;
    }

    /**
     * Collects the ids the user reports as: staff id, department id, then the user's org and each
     * parent found in the tenant's org list.
     */
    private List<String> deduceOwnReportIds(String tenantId, UserStaffDetailDTO user) {
        // 逐级向上滴组织
        List<DeptOrgDetailDTO> deptDetails = umsManagerService.orgsByTenantId(tenantId);
        List<String> ownReportIds = Lists.newArrayList(user.getStaffId(), user.getDepartmentId());
        String orgId = user.getOrgId();
        // The walk ends when an org has no entry or a blank parent, or when the parent is already
        // collected, which stops a cycle in the parent links. Example: org C with parent B, and B
        // with parent C, adds C and B, then stops on meeting C again.
        while (org.springframework.util.StringUtils.hasText(orgId)) {
            ownReportIds.add(orgId);
            String finalOrgId = orgId;
            orgId = deptDetails.stream()
                    .filter(d -> Objects.equals(finalOrgId, d.getId()))
                    .findFirst()
                    .map(DeptOrgDetailDTO::getParentId)
                    .orElse(null);
            if (ownReportIds.contains(orgId)) {
                break;
            }
        }
        return ownReportIds;
    }

    @Override
    public FlowNode getNextNode(FlowNode flowNodePre, String dataJson, String userId, String tenantId) {
        // A node with null or empty child ids has no successor and yields null rather than an
        // exception.
        if (StringUtils.isEmpty(flowNodePre.getChildNodeIds())) {
            return null;
        }

        // Child ids are stored as text such as [2,3]. The part between the first [ and the next ]
        // is split on commas, and the ids are looked up only within the same flow.
        List<String> nextNodeIds = Arrays.asList(flowNodePre.getChildNodeIds().split("\\[")[1].split("\\]")[0].split(","));
        List<FlowNode> nextFlowNodes = flowNodeService.list(new LambdaQueryWrapper<FlowNode>()
                .in(FlowNode::getNodeId, nextNodeIds)
                .eq(FlowNode::getFlowId, flowNodePre.getFlowId()));

        if (CollUtil.isNotEmpty(nextFlowNodes)) {
            // The type of the first loaded next node decides how all of the next nodes are
            // handled.
            if (NodeTypeEnum.CONDITION.equals(nextFlowNodes.get(0).getNodeType())) {
                // Groups are stored as JSON on the condition node. Each group names the child node
                // it leads to, and uniqueIndex needs each of those node ids exactly once.
                List<NodeConditionGroupDTO> nodeConditionGroups = JSON.parseArray(nextFlowNodes.get(0).getNodeConditionGroups(), NodeConditionGroupDTO.class);
                Map<Long, NodeConditionGroupDTO> conditionGroupMap = Maps.uniqueIndex(nodeConditionGroups, NodeConditionGroupDTO::getNodeId);
                // 根据节点优先级进行排序
                nextFlowNodes = nextFlowNodes.stream()
                        .sorted(Comparator.comparing(n -> conditionGroupMap.get(n.getNodeId()).getPriority()))
                        .collect(Collectors.toList());
                // 依次匹配条件组，命中即返回对应节点
                for (NodeConditionGroupDTO nodeConditionGroup : nodeConditionGroups.stream()
                        .sorted(Comparator.comparing(NodeConditionGroupDTO::getPriority, Comparator.nullsLast(Comparator.naturalOrder())))
                        .collect(Collectors.toList())) {
                    // Groups are tried by ascending priority, nulls last. Each group is turned
                    // back into JSON so its conditionGroups array can be passed to parseJson as
                    // raw text. The first group that passes picks its node, reloaded by node id
                    // and flow id. If none passes, control falls through to the type checks below.
                    String conditionJson = JSON.toJSONString(conditionGroupMap.get(nodeConditionGroup.getNodeId()));
                    Boolean flag = parseJson(JSONObject.parseObject(conditionJson).getString("conditionGroups"), dataJson, userId, tenantId);
                    if (flag) {
                        return flowNodeService.getOne(new LambdaQueryWrapper<FlowNode>()
                                .eq(FlowNode::getNodeId, nodeConditionGroup.getNodeId())
                                .eq(FlowNode::getFlowId, flowNodePre.getFlowId())
                        );
                    }
                }
            }

            // An approval or end node is returned as loaded, with no condition tested.
            if (NodeTypeEnum.APPROVAL.equals(nextFlowNodes.get(0).getNodeType())) {
                return nextFlowNodes.get(0);
            }

            if(NodeTypeEnum.END.equals(nextFlowNodes.get(0).getNodeType())){
                return nextFlowNodes.get(0);
            }
        }
        // Reached when no next node is loaded or when no branch above returns a node, for example
        // when no condition group matches.
        throw new IllegalArgumentException("无下一节点可以流转");
    }

    @Override
    public List<FlowNodeDTO> queryNodesByFlowId(String tenantId, FlowPathQuery query) {
        // Returns the nodes as loaded, without the path walk flowPath performs.
        return flowNodeService.findByFlowId(tenantId, query.getId());
    }

    /**
     * Groups are joined by OR and the conditions inside a group by AND: the first group whose
     * conditions all pass returns true. An empty group array gives false, while a group with no
     * conditions passes.
     */
    private Boolean parseJson(String conditionJson, String dataJson, String userId, String tenantId) {
        JSONArray groupArray = JSONArray.parseArray(conditionJson);
        Boolean conditionGroupFlag = false;

        for (int i = 0; i < groupArray.size(); i++) {
            JSONArray conditionArray = JSONObject.parseObject(groupArray.get(i).toString()).getJSONArray("conditions");
            Boolean conditionFlag = true;
            for (int j = 0; j < conditionArray.size(); j++) {
                JSONObject condition = conditionArray.getJSONObject(j);
                String param = condition.getString("param");
                String operator = condition.getString("operator");
                String value = condition.getString("value");

                // Conditions are checked in order, and the group stops at the first one that is
                // false.
                Boolean flag = compareData(param, operator, value, dataJson, userId, tenantId);
                if (!flag) {
                    conditionFlag = false;
                    break;
                }
            }

            if (conditionFlag) {
                conditionGroupFlag = true;
                return conditionGroupFlag;
            }
        }

        return conditionGroupFlag;
    }

    /**
     * Tests one condition. The param createBy compares the current user's staff id with the value.
     * Any other param is read from the data JSON; a missing data object or an empty field makes
     * the condition false. An operator matching none of the enum names also gives false.
     */
    private Boolean compareData(String param, String operator, String value, String dataJson, String userId, String tenantId) {

        if ("createBy".equals(param)) {
            UserStaffDetailDTO user = umsManagerService.getUserById(tenantId, userId);
            userId = user.getStaffId();
            return userId.equals(value);
        }else {
            JSONObject dataJsonTra = JSONObject.parseObject(dataJson);
            if (dataJsonTra == null) {
                return false;
            }

            String paramData = dataJsonTra.getString(param);

            if (StringUtils.isEmpty(paramData)) {
                return false;
            }

            // Ordering operators parse both sides as doubles and throw NumberFormatException on
            // non-numeric text.
            if (ConditionOperatorEnum.GT.name().equals(operator)) {
                return Double.parseDouble(paramData) > Double.parseDouble(value);
            } else if (ConditionOperatorEnum.GTE.name().equals(operator)) {
                return Double.parseDouble(paramData) >= Double.parseDouble(value);
            } else if (ConditionOperatorEnum.LT.name().equals(operator)) {
                return Double.parseDouble(paramData) < Double.parseDouble(value);
            } else if (ConditionOperatorEnum.LTE.name().equals(operator)) {
                return Double.parseDouble(paramData) <= Double.parseDouble(value);
            } else if (ConditionOperatorEnum.NE.name().equals(operator)) {
                // E and NE accept either text equality or numeric equality, so 5 and 5.0 are
                // equal; NE is exactly the negation of E.
                return !((paramData.equals(value)) || (bothIsDouble(paramData, value) && Double.parseDouble(paramData) == Double.parseDouble(value)));
            } else if (ConditionOperatorEnum.E.name().equals(operator)) {
                return (paramData.equals(value)) || (bothIsDouble(paramData, value) && Double.parseDouble(paramData) == Double.parseDouble(value));
            } else if (ConditionOperatorEnum.BT.name().equals(operator)) {
                // BT reads a range such as [08:00,17:30], removes the colons and compares as
                // longs, with both bounds inclusive: 08:00 becomes 800 and 17:30 becomes 1730, so
                // a field of 12:15, read as 1215, is inside.
                String[] paramData1 = value.split("\\[")[1].split("\\]")[0].split(",");
                String valueData = StringUtils.join(paramData.split(":"), "");
                return (Long.parseLong(valueData) >= Long.parseLong(StringUtils.join(paramData1[0].split(":"), "")) &&
                        Long.parseLong(valueData) <= Long.parseLong(StringUtils.join(paramData1[1].split(":"), "")));
            } else if (ConditionOperatorEnum.CT.name().equals(operator)) {
                Boolean flag = true;
                // CT passes only when every value inside the brackets appears among the
                // comma-separated field values: value [a,b] with field a,b,c is true, and with
                // field a,c it is false. Items are compared as text, without trimming.
                List<String> valueData = Arrays.asList(value.split("\\[")[1].split("\\]")[0].split(","));
                List<String> paramData1 = Arrays.asList(paramData.split(","));
                for (int i = 0; i < valueData.size(); i++) {
                    if (!paramData1.contains(valueData.get(i))) {
                        flag = false;
                        break;
                    }
                }
                return flag;
            }
        }

        return false;
    }

    /**
     * True only when both strings are non-empty and Double.parseDouble accepts each of them.
     */
    private static boolean bothIsDouble(String v1, String v2) {
        if (StringUtils.isEmpty(v1) || StringUtils.isEmpty(v2)) return false;
        try {
            Double.parseDouble(v1);
            Double.parseDouble(v2);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
}
