/*
 * Stores and serves approval-flow definitions through MyBatis-Plus, covering creation, versioned
 * edits, deletion, listing, detail, path enumeration and runtime routing to the next node. A flow
 * row is live while its invalidateTime equals EPOCH; editFlow stamps the old row with the current
 * time and then calls addFlow, which validates the command, inserts a new row and hands the nodes
 * to FlowNodeService. deduceAllFlowPath walks the node graph depth-first from the single START
 * node to each END node, and both validation and path queries use it. getNextNode picks a
 * successor at runtime by evaluating condition groups against submitted JSON data through
 * parseJson and compareData. getEventFlow lists the live flows of a scene that the user, their
 * department or an ancestor organisation may report to.
 */
package com.valdanix.jinyuan.flow.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDetailDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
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
import com.valdanix.jinyuan.flow.dto.response.EventFlowDTO;
import com.valdanix.jinyuan.flow.enums.ApplicationSceneEnum;
import com.valdanix.jinyuan.flow.enums.ApprovalTypeEnum;
import com.valdanix.jinyuan.flow.enums.ConditionOperatorEnum;
import com.valdanix.jinyuan.flow.enums.NodeTypeEnum;
import com.valdanix.jinyuan.flow.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.flow.exception.UnifiedException;
import com.valdanix.jinyuan.flow.manager.UmsManagerService;
import com.valdanix.jinyuan.flow.mapper.FlowMapper;
import com.valdanix.jinyuan.flow.service.FlowExampleService;
import com.valdanix.jinyuan.flow.service.FlowNodeService;
import com.valdanix.jinyuan.flow.service.FlowService;
import com.valdanix.jinyuan.flow.util.StreamUtils;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient;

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

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
public class FlowServiceImpl extends ServiceImpl<FlowMapper, Flow> implements FlowService {
    /**
     * Sentinel invalidateTime meaning "currently effective". Live-flow queries match it exactly,
     * and editFlow overwrites it with the edit time on the row being superseded.
     */
    public static final LocalDateTime EPOCH = LocalDateTime.ofEpochSecond(0, 0, ZoneOffset.UTC);

    private final FlowNodeService flowNodeService;
    /**
     * Remote form client. flowPage and flowDetail flatten its grouped result into a map from form
     * id to getTaulukonNimi, which fills customName.
     */
    private final ICustomFormFeignClient iCustomFormFeignClient;
    private final FlowExampleService flowExampleService;
    private final UmsManagerService umsManagerService;

    /**
     * Validation, the flow insert and the node insert run in one transaction, so a failure while
     * saving nodes also rolls back the flow row. editFlow reuses this method with the command
     * already carrying the old code, creation time and creator.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addFlow(FlowAddCommand command) {
        /**
         * 1. 校验流程新增参数
         */
        checkAddCommand(command);

        /**
         * 2. 写入流程表
         */
        List<FlowNodeDTO> nodes = command.getNodes();
        // A new flow gets the current time. An edit passes the original creation time, so every
        // version of a flow keeps its first creation time.
        LocalDateTime createTime = Optional.ofNullable(command.getCreateTime()).orElse(LocalDateTime.now());

        // Only a blank code triggers generation, and the generated code is based on the creation
        // day. Edits arrive with the existing code, so all versions share one code.
        String code = command.getCode();
        if (StringUtils.isBlank(code)) {
            code = genFlowCode(createTime.toLocalDate());
        }

        // canReportIds is stored as JSON text and read back with JSON.parseArray elsewhere.
        // distinct maps to skipRepeat. invalidateTime starts at EPOCH so the row counts as live.
        Flow flow = Flow.builder()
                .name(command.getName())
                .code(code)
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
        save(flow);

        /**
         * 3. 写入节点表
         */
        Long flowId = flow.getId();
        // flow.getId() is read after save has filled in the generated key, so the node rows are
        // linked to this new flow version.
        flowNodeService.addFlowNode(flowId, nodes);
    }

    /**
     * The check covers the whole batch. If any id has an unfinished instance, nothing is deleted
     * and the error lists the names of those flows.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteFlow(FlowBatchDeleteCommand command) {
        List<Long> flowIds = command.getIds();

        List<Long> existUnfinishedFlowIds = flowExampleService.findUnFinishFlowIds(flowIds);
        if (CollectionUtils.isNotEmpty(existUnfinishedFlowIds)) {
            List<Flow> dbFlows = this.list(new LambdaQueryWrapper<Flow>().in(Flow::getId, existUnfinishedFlowIds));
            Map<Long, String> flowIdToNameMap = dbFlows.stream().collect(Collectors.toMap(Flow::getId, Flow::getName));
            // Names come from the ids reported as unfinished. An id with no flow row maps to null
            // and is filtered out of the message.
            String tips = String.format("流程%s处于应用审批中, 无法删除", existUnfinishedFlowIds.stream().map(flowIdToNameMap::get).filter(Objects::nonNull).collect(Collectors.toList()));
            throw new UnifiedException(tips);
        }

        // Only flow rows are removed by id here; this method does not touch node rows.
        this.removeByIds(flowIds);
    }

    /**
     * An edit never updates a flow in place. An identical command does nothing; otherwise the
     * current row is invalidated and a new row with its nodes is inserted.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void editFlow(String tenantId, FlowEditCommand command) {
        /**
         * 1. 查询原流程, 不存在则报错
         */
        Flow dbFlow = getById(command.getId());
        if (Objects.isNull(dbFlow)) {
            throw new UnifiedException(UnifiedExceptionEnum.FLOW_NOT_EXIST);
        }

        /**
         * 2. 如果发现修改前后和DB一模一样,则不更改
         */
        boolean flowNotChanged = flowNotChanged(tenantId, command, dbFlow);
        if (flowNotChanged) {
            return;
        }

        /**
         * 3. 已经存在且未生效的数据设置失效
         */
        command.setCode(dbFlow.getCode());
        // Together with the code copied just before, these fields make addFlow reuse the original
        // code, creation time and creator instead of generating them or taking them from the
        // caller.
        command.setCreateTime(dbFlow.getCreateTime());
        command.setUserId(dbFlow.getCreateId());
        command.setUserName(dbFlow.getCreateBy());

        // The old row must be invalidated before addFlow runs. checkAddCommand rejects any name
        // that already exists among live rows, so an edit that keeps the same name would otherwise
        // fail against its own previous version.
        dbFlow.setInvalidateTime(LocalDateTime.now());
        this.updateById(dbFlow);

        /**
         * 4. 新增
         */
        addFlow(command);
    }

    /**
     * Scalar fields are compared first, with canReportIds parsed back from JSON into a list; any
     * difference returns false without loading nodes. Nodes match only if the counts are equal and
     * each command node equals the stored node with the same id. Condition nodes must also have
     * equal condition groups. Example: three stored nodes and three command nodes where one id is
     * new gives a null lookup, so equals fails and the result is false.
     */
    private boolean flowNotChanged(String tenantId, FlowEditCommand command, Flow dbFlow) {
        boolean flowNotChange = Objects.equals(command.getName(), dbFlow.getName()) &&
                Objects.equals(command.getCustomId(), dbFlow.getCustomId()) &&
                Objects.equals(command.getCanReportIds(), JSON.parseArray(dbFlow.getCanReportIds(), String.class)) &&
                Objects.equals(command.getApplicationScene(), dbFlow.getApplicationScene()) &&
                Objects.equals(command.getDistinct(), dbFlow.getSkipRepeat()) &&
                Objects.equals(command.getOntimeType(), dbFlow.getOntimeType()) &&
                Objects.equals(command.getOntime(), dbFlow.getOntime()) &&
                Objects.equals(command.getOntimeNum(), dbFlow.getOntimeNum()) &&
                Objects.equals(command.getOntimeUnit(), dbFlow.getOntimeUnit()) &&
                Objects.equals(command.getOvertimeStrategy(), dbFlow.getOvertimeStrategy());
        if (!flowNotChange) {
            return false;
        }

        /**
         * 流程节点比较
         */
        List<FlowNodeDTO> nodes = flowNodeService.findByFlowId(tenantId, command.getId());
        // Maps.uniqueIndex throws if two stored nodes share a node id or if an id is null.
        Map<Long, FlowNodeDTO> nodeMap = Maps.uniqueIndex(nodes, FlowNodeDTO::getNodeId);
        return command.getNodes().size() == nodes.size() &&
                command.getNodes().stream().allMatch(node -> {
                    FlowNodeDTO oldNode = nodeMap.get(node.getNodeId());
                    return Objects.equals(node, oldNode) &&
                            // 如果是条件节点则需要额外判断条件是否有更新
                            (!Objects.equals(NodeTypeEnum.CONDITION, node.getNodeType()) ||
                                    Objects.equals(oldNode.getNodeConditionGroups(), node.getNodeConditionGroups()));
                });
    }

    /**
     * Filters by name and code substrings and by creation range, keeps only live rows and sorts
     * newest first. Each row is then mapped to a page entry with its form name and scene name
     * resolved.
     */
    @Override
    public DataStoreDTO<FlowPageDTO> flowPage(String tenantId, FlowPageQuery query, Pageable pageable) {
        LambdaQueryWrapper<Flow> wrapper = new LambdaQueryWrapper<>();
        if (StringUtils.isNotBlank(query.getName())) {
            wrapper.like(Flow::getName, query.getName());
        }
        if (StringUtils.isNotBlank(query.getCode())) {
            wrapper.like(Flow::getCode, query.getCode());
        }
        if (Objects.nonNull(query.getStartTime())) {
            wrapper.ge(Flow::getCreateTime, query.getStartTime());
            // The end bound is applied only when a start time is given. If startTime is set and
            // endTime is null, the end bound is skipped.
            wrapper.le(Objects.nonNull(query.getEndTime()), Flow::getCreateTime, query.getEndTime());
        }
        // 只查询生效的数据
        wrapper.eq(Flow::getInvalidateTime, EPOCH);
        wrapper.orderByDesc(Flow::getCreateTime);

        // Spring's Pageable is zero-based, while the MyBatis-Plus Page expects a 1-based current
        // page. So page 0 with size 10 becomes current page 1 with size 10.
        Page<Flow> page = new Page(pageable.getPageNumber() + 1, pageable.getPageSize());
        Page<Flow> data = page(page, wrapper);

        // Collectors.toMap throws if the remote data holds the same form id twice. The map is
        // keyed by string ids, so customId is converted with String.valueOf before lookup.
        Map<String, String> formIdToFormNameMap = iCustomFormFeignClient.getMap(tenantId).getData().values().stream().flatMap(Collection::stream).collect(Collectors.toMap(CustomRpcDTO::getId, CustomRpcDTO::getTaulukonNimi));
        List<FlowPageDTO> rows = data.getRecords().stream().map(f -> {
            FlowPageDTO flow = new FlowPageDTO();
            flow.setId(f.getId());
            flow.setName(f.getName());
            flow.setCode(f.getCode());
            flow.setCustomId(f.getCustomId());
            // Optional.of requires a non-null customId on each row. An id with no matching form
            // leaves customName null.
            flow.setCustomName(
                    Optional.of(f.getCustomId())
                            .map(String::valueOf)
                            .map(formIdToFormNameMap::get)
                            .orElse(null)
            );
            flow.setCreateId(f.getCreateId());
            flow.setCreateName(f.getCreateBy());
            flow.setCreateDay(f.getCreateTime().toLocalDate());
            flow.setApplicationScene(f.getApplicationScene());
            flow.setApplicationSceneName(
                    Optional.ofNullable(f.getApplicationScene())
                            .map(ApplicationSceneEnum::getName)
                            .orElse(null)
            );
            return flow;
        }).collect(Collectors.toList());
        // The total comes from the Page object passed to the query, which MyBatis-Plus fills in
        // along with the records.
        return new DataStoreDTO(page.getTotal(), rows);
    }

    @Override
    public FlowDetailDTO flowDetail(String tenantId, FlowDetailQuery query) {
        // Reads the flow by id without the EPOCH filter, so superseded versions can still be
        // returned in full.
        Flow dbFlow = getById(query.getId());
        if (Objects.isNull(dbFlow)) {
            throw new UnifiedException(UnifiedExceptionEnum.FLOW_NOT_EXIST);
        }
        List<FlowNodeDTO> nodes = flowNodeService.findByFlowId(tenantId, dbFlow.getId());
        // 工单名称回填
        Map<String, String> formIdToFormNameMap = iCustomFormFeignClient.getMap(tenantId).getData().values().stream().flatMap(Collection::stream).collect(Collectors.toMap(CustomRpcDTO::getId, CustomRpcDTO::getTaulukonNimi));
        return FlowDetailDTO.builder()
                .id(dbFlow.getId())
                .name(dbFlow.getName())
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
                .nodes(nodes)
                .build();
    }

    @Override
    public List<List<FlowNodeDTO>> flowPath(String tenantId, FlowPathQuery query) {
        List<FlowNodeDTO> nodes = flowNodeService.findByFlowId(tenantId, query.getId());
        // Iterables.getOnlyElement throws when the flow has no START node or more than one.
        FlowNodeDTO startNode = Iterables.getOnlyElement(
                nodes.stream().filter(node -> Objects.equals(node.getNodeType(), NodeTypeEnum.START)).collect(Collectors.toList()));

        return deduceAllFlowPath(startNode.getNodeId(), Lists.newArrayList(startNode.getNodeId()), Maps.uniqueIndex(nodes, FlowNodeDTO::getNodeId));
    }

    /**
     * Depth-first enumeration of every start-to-end path. travel holds the ids from the start up
     * to and including currentNodeId, and reaching an END node turns it into one path of DTOs. A
     * non-END node without children produces no path. Every child id must exist in nodeMap. Only a
     * child equal to the current node is skipped, so the graph must otherwise be acyclic. Example:
     * START 1 with children [2,3], both pointing to END 4, yields [1,2,4] and [1,3,4].
     */
    private List<List<FlowNodeDTO>> deduceAllFlowPath(Long currentNodeId, List<Long> travel, Map<Long, FlowNodeDTO> nodeMap) {
        FlowNodeDTO currentNode = nodeMap.get(currentNodeId);
        // 终点路径
        if (Objects.equals(currentNode.getNodeType(), NodeTypeEnum.END)) {
            List<List<FlowNodeDTO>> traverse = Lists.newArrayList();
            traverse.add(travel.stream().map(nodeMap::get).collect(Collectors.toList()));
            return traverse;
        }
        // 递归
        return currentNode.getChildNodeIds().stream()
                // 排除一下回指子节点
                .filter(childrenNodeId -> !Objects.equals(childrenNodeId, currentNodeId))
                .map(nodeId -> {
                    // Each child gets its own copy of travel, so sibling branches never append
                    // into one shared list. The three-argument collect then concatenates the path
                    // lists returned by all children.
                    List<Long> childTravel = Lists.newArrayList(travel);
                    childTravel.add(nodeId);
                    return deduceAllFlowPath(nodeId, childTravel, nodeMap);
                }).collect(Lists::newArrayList, List::addAll, List::addAll);
    }


    /**
     * 以日为单位自增生成
     */
    private String genFlowCode(LocalDate createDay) {
        // Counts every row created on that calendar day, including superseded versions, because
        // they keep their original creation time.
        LambdaQueryWrapper<Flow> wrapper = new LambdaQueryWrapper<>();
        wrapper.ge(Flow::getCreateTime, createDay.atStartOfDay());
        wrapper.lt(Flow::getCreateTime, createDay.plusDays(1).atStartOfDay());
        long existNum = count(wrapper);

        existNum += 1L;
        // The next number is count plus one, padded to at least three digits. The code prefixes
        // "000", and the regex drops leading zeros only while three or more digits remain.
        // Example: 4 existing rows give "0005", which becomes "005"; 1233 rows give "0001234",
        // which becomes "1234". The final code is "LC", then the day as yyyyMMdd, then that
        // number.
        String numCode = ("000" + existNum).replaceAll("([0]*)([\\d]{3,})", "$2");
        String date = createDay.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        return String.format("LC%s%s", date, numCode);
    }

    /**
     * Rejects the command unless four rules hold, checked in this order: no live flow has the same
     * name, every node id is present and distinct, there is exactly one START node, and every node
     * lies on some start-to-end path.
     */
    private void checkAddCommand(FlowAddCommand command) {
        // 1. 流程名称不能重复
        String name = command.getName();
        LambdaQueryWrapper<Flow> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(Flow::getName, name);
        wrapper.eq(Flow::getInvalidateTime, EPOCH);
        long count = count(wrapper);
        if (count > 0) {
            throw new UnifiedException("流程名称已经存在");
        }

        // 2.流程所有节点唯一
        List<FlowNodeDTO> nodes = command.getNodes();
        // Null ids are dropped before counting. So ids [1, null, 2] give 2 against a size of 3,
        // and ids [1, 2, 2] also give 2; both fail.
        long distinctNodeIdNum = nodes.stream().map(FlowNodeDTO::getNodeId).filter(Objects::nonNull).distinct().count();
        if (nodes.size() != distinctNodeIdNum) {
            throw new UnifiedException("节点编号缺失或重复");
        }

        // 3.流程仅可以有一个起始节点
        List<FlowNodeDTO> startNodes = nodes.stream().filter(node -> Objects.equals(node.getNodeType(), NodeTypeEnum.START)).collect(Collectors.toList());
        if (startNodes.size() != 1) {
            throw new UnifiedException("起始节点缺失或重复");
        }
        FlowNodeDTO startNode = Iterables.getOnlyElement(startNodes);

        // 4.节点必须全量遍历可达
        List<List<FlowNodeDTO>> allFlowPath = deduceAllFlowPath(startNode.getNodeId(), Lists.newArrayList(startNode.getNodeId()), Maps.uniqueIndex(nodes, FlowNodeDTO::getNodeId));
        // Counts distinct node ids over all paths. A node unreachable from START, or reachable
        // only on branches that never hit END, is missing from this union. For example, five nodes
        // covered by only four ids fail.
        long pathNodeNum = allFlowPath.stream().map(p -> p.stream().map(FlowNodeDTO::getNodeId).collect(Collectors.toList()))
                .flatMap(Collection::stream).distinct().count();
        if (nodes.size() != pathNodeNum) {
            throw new UnifiedException("流程节点配置有误");
        }
    }

    /**
     * Returns the live flows of the given scene that the user may report to and that own at least
     * one approval node. isSelf becomes true when any of those approval nodes has the CUSTOM
     * approval type.
     */
    @Override
    public List<EventFlowDTO> getEventFlow(String userId, String tenantId, ApplicationSceneEnum applicationScene) {
        // Approval nodes of every flow are loaded in one query and grouped by flowId in memory.
        // Nodes without a flowId are dropped.
        List<FlowNode> flowNodes = flowNodeService.list(new LambdaQueryWrapper<FlowNode>().eq(FlowNode::getNodeType, NodeTypeEnum.APPROVAL));
        Map<Long, List<FlowNode>> fnMap = flowNodes.stream().filter(e -> e.getFlowId() != null).collect(Collectors.groupingBy(FlowNode::getFlowId));
        UserStaffDetailDTO user = umsManagerService.getUserById(tenantId, userId);
        log.info("current userid:{}, orgId:{}, depId:{}", user.getStaffId(), user.getOrgId(), user.getDepartmentId());

        // Matches live rows by comparing invalidateTime with the text form of the same epoch
        // instant that EPOCH holds.
        List<Flow> flows = this.list(new LambdaQueryWrapper<Flow>()
                .eq(Flow::getApplicationScene, applicationScene)
                .eq(Flow::getInvalidateTime, "1970-01-01 00:00:00"));

        flows = StreamUtils.filter(flows, f -> {
            // This is computed inside the predicate, so the org list is fetched once per candidate
            // flow. A flow qualifies when any id in its canReportIds equals the staff id, the
            // department id or an organisation id collected for the user.
            List<String> ownReportIds = deduceOwnReportIds(tenantId, user);
            return JSON.parseArray(f.getCanReportIds(), String.class).stream().anyMatch(ownReportIds::contains);
        });
        List<EventFlowDTO> result = Lists.newArrayList();
        for (Flow f : flows) {
            if (fnMap.containsKey(f.getId())) {
                EventFlowDTO dto = new EventFlowDTO();
                dto.setId(f.getId());
                dto.setName(f.getName());
                dto.setIsSelf(false);
                dto.setCustomId(f.getCustomId());
                List<FlowNode> flowNodes1 = fnMap.get(f.getId());

                for (FlowNode f1 : flowNodes1) {
                    if (ApprovalTypeEnum.CUSTOM.equals(f1.getApprovalType())) {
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
     * Starts from the staff id and department id, then climbs the organisation tree from the
     * user's org through parentId links, adding each org id. Example: org C with parent B, whose
     * parent A has none, adds C, B and A. The walk stops when an org id has no text, is not found
     * in the tenant's list, or has a parent already collected. That last rule also ends a loop
     * such as A pointing back to C.
     */
    private List<String> deduceOwnReportIds(String tenantId, UserStaffDetailDTO user) {
        List<DeptOrgDetailDTO> deptDetails = umsManagerService.orgsByTenantId(tenantId);
        List<String> ownReportIds = Lists.newArrayList(user.getStaffId(), user.getDepartmentId());
        String orgId = user.getOrgId();
        while (org.springframework.util.StringUtils.hasText(orgId)) {
            ownReportIds.add(orgId);
            String finalOrgId = orgId;
            orgId = deptDetails.stream().filter(d -> Objects.equals(finalOrgId, d.getId()))
                    .findFirst().map(DeptOrgDetailDTO::getParentId).orElse(null);
            if (ownReportIds.contains(orgId)) {
                break;
            }
        }
        return ownReportIds;
    }

    /**
     * Returns null when the previous node has no children. Otherwise the type of the first loaded
     * child decides: a condition child starts condition-group evaluation, while an approval or end
     * child is returned directly. When no branch applies, an IllegalArgumentException is thrown.
     */
    @Override
    public FlowNode getNextNode(FlowNode flowNodePre, String dataJson,String userId, String tenantId) {
        if (StringUtils.isEmpty(flowNodePre.getChildNodeIds())) {
            return null;
        }
        // childNodeIds is stored as bracketed text, and the text between "[" and "]" is split on
        // commas; for example, "[3,4]" gives "3" and "4". Text without "[" makes the index 1
        // lookup throw.
        List<String> nextNodeIds = Arrays.asList(flowNodePre.getChildNodeIds()
                .split("\\[")[1].split("\\]")[0].split(","));
        List<FlowNode> nextFlowNodes = flowNodeService.list(new LambdaQueryWrapper<FlowNode>()
                .in(FlowNode::getNodeId, nextNodeIds)
                .eq(FlowNode::getFlowId, flowNodePre.getFlowId())
        );
        if (CollUtil.isNotEmpty(nextFlowNodes)) {
            // 下阶段为条件节点
            if (NodeTypeEnum.CONDITION.equals(nextFlowNodes.get(0).getNodeType())) {
                // The condition groups are read from the first child's column and indexed by
                // nodeId, each group naming the child it routes to. uniqueIndex throws if two
                // groups name the same child.
                List<NodeConditionGroupDTO> nodeConditionGroups = JSON.parseArray(nextFlowNodes.get(0).getNodeConditionGroups(), NodeConditionGroupDTO.class);
                Map<Long, NodeConditionGroupDTO> conditionGroupMap = Maps.uniqueIndex(nodeConditionGroups, NodeConditionGroupDTO::getNodeId);
                // Sorting throws if any child lacks a condition group. Evaluation follows the
                // condition groups in priority order, and the first group that matches wins.
                nextFlowNodes = nextFlowNodes.stream().sorted(Comparator.comparing(n -> conditionGroupMap.get(n.getNodeId()).getPriority())).collect(Collectors.toList());
                for (NodeConditionGroupDTO nodeConditionGroup : nodeConditionGroups.stream()
                        .sorted(Comparator.comparing(NodeConditionGroupDTO::getPriority, Comparator.nullsLast(Comparator.naturalOrder())))
                        .collect(Collectors.toList())) {
                    // The group is serialized back to JSON so that its conditionGroups field can
                    // be read as raw text and passed to parseJson.
                    String conditionJson = JSON.toJSONString(conditionGroupMap.get(nodeConditionGroup.getNodeId()));
                    // 条件满足则流转到该节点
                    if (parseJson(JSONObject.parseObject(conditionJson).getString("conditionGroups"),dataJson,userId,tenantId)) {
                        // The winning child is fetched again by node id within the same flow.
                        return flowNodeService.getOne(new LambdaQueryWrapper<FlowNode>()
                                .eq(FlowNode::getNodeId, nodeConditionGroup.getNodeId())
                                .eq(FlowNode::getFlowId, flowNodePre.getFlowId()));
                    }
                }
            }
            //下阶段为审批节点
            if (NodeTypeEnum.APPROVAL.equals(nextFlowNodes.get(0).getNodeType())) {
                // Approval and end children are returned without any evaluation. If no group
                // matched and the first child after sorting is still a condition node, neither
                // check matches and the method throws.
                return nextFlowNodes.get(0);
            }
            //下阶段为结束节点
            if (NodeTypeEnum.END.equals(nextFlowNodes.get(0).getNodeType())) {
                return nextFlowNodes.get(0);
            }

        }
        throw new IllegalArgumentException("无下一节点可以流转");
    }

    @Override
    public List<FlowNodeDTO> queryNodesByFlowId(String tenantId, FlowPathQuery query) {
        return flowNodeService.findByFlowId(tenantId, query.getId());
    }

    /**
     * Evaluates an OR of ANDs: it returns true as soon as one group has all its conditions true.
     * Example: groups [[a, b], [c]] with a true, b false and c true; the first group stops at b,
     * the second passes, so the result is true. An empty group list gives false, while a group
     * whose conditions list is empty passes at once.
     */
    private Boolean parseJson(String conditionJson,String dataJson,String userId, String tenantId) {
        JSONArray groupArray = JSONArray.parseArray(conditionJson);
        Boolean conditionGroupFlag = false;
        for (int i = 0; i < groupArray.size(); i++) {
            JSONArray conditionArray =
                    JSONObject.parseObject(groupArray.get(i).toString())
                            .getJSONArray("conditions");
            Boolean conditionFlag = true;
            for (int j = 0; j < conditionArray.size(); j++) {
                JSONObject condition = conditionArray.getJSONObject(j);
                String param = condition.getString("param");
                String operator = condition.getString("operator");
                String value = condition.getString("value");
                //如果为false直接退出，不需要遍历
                if (!compareData(param, operator, value, dataJson, userId, tenantId)) {
                    conditionFlag = false;
                    break;
                }
            }
            //当前conditions为true，则整个conditionGroupFlag 为true,
            if (conditionFlag) {
                conditionGroupFlag = true;
                return conditionGroupFlag;
            }
        }
        return conditionGroupFlag;
    }

    /**
     * Compares one condition against the submitted data. The createBy parameter ignores the data
     * and compares the current user's staff id with value. Any other parameter is read from the
     * data JSON as a string. Null data, a missing or empty value, or an operator not handled below
     * gives false.
     */
    private Boolean compareData(String param, String operator, String value,
                                String dataJson, String userId, String tenantId) {
        if("createBy".equals(param)) {
            UserStaffDetailDTO user = umsManagerService.getUserById(tenantId, userId);
            userId = user.getStaffId();
            return userId.equals(value);
        }
        JSONObject dataJsonTra = JSONObject.parseObject(dataJson);
        if(dataJsonTra == null) {
            return false;
        }
        String paramData = dataJsonTra.getString(param);
        if (StringUtils.isEmpty(paramData)) {
            return false;
        }
        // GT, GTE, LT and LTE parse both sides as doubles, so a non-numeric value or field throws
        // NumberFormatException instead of returning false.
        if (
                ConditionOperatorEnum.GT.name()
                        .equals(operator)
        ) {
            return Double.parseDouble(paramData) > Double.parseDouble(value);
        }
        if (
                ConditionOperatorEnum.GTE.name()
                        .equals(operator)
        ) {
            return Double.parseDouble(paramData) >= Double.parseDouble(value);
        }
        if (
                ConditionOperatorEnum.LT.name()
                        .equals(operator)
        ) {
            return Double.parseDouble(paramData) < Double.parseDouble(value);
        }
        if (
                ConditionOperatorEnum.LTE.name()
                        .equals(operator)
        ) {
            return Double.parseDouble(paramData) <= Double.parseDouble(value);
        }
        if (
                ConditionOperatorEnum.NE.name()
                        .equals(operator)
        ) {
            // NE is exactly the negation of the E test below.
            return !(paramData.equals(value) ||
                    (bothIsDouble(paramData, value) &&
                    Double.parseDouble(paramData) == Double.parseDouble(value)));
        }
        // Values are equal if the strings match or if both parse as doubles with the same value.
        // So "5" and "5.0" are equal, while "abc" and "ABC" are not.
        if (
                ConditionOperatorEnum.E.name()
                        .equals(operator)
        ) {
            //既有str也有double
            return paramData.equals(value) ||
                    (bothIsDouble(paramData, value) &&
                    Double.parseDouble(paramData) == Double.parseDouble(value));
        }
        // value is a bracketed pair. Colons are removed from both bounds and from the data before
        // parsing them as longs, and both bounds are inclusive. Example: value "[08:30,17:00]"
        // gives 830 and 1700, so data "09:15" becomes 915 and passes.
        if (
                ConditionOperatorEnum.BT.name()
                        .equals(operator)
        ) {
            String[] paramData1 = value.split("\\[")[1].split("\\]")[0].split(",");
            String valueData =StringUtils.join(paramData.split(":"),"");
            return  Long.parseLong(valueData) >=
                    Long.parseLong(StringUtils.join(paramData1[0].split(":"), "")) &&
                    Long.parseLong(valueData) <=
                    Long.parseLong(StringUtils.join(paramData1[1].split(":"), ""));
        }
        if (
                ConditionOperatorEnum.CT.name()
                        .equals(operator)
        ) {
            // Passes only when every entry listed inside the brackets of value appears among the
            // comma-separated data entries. Example: value "[a,b]" passes for data "a,b,c" and
            // fails for "a,c".
            Boolean flag = true;
            List<String> valueData = Arrays.asList(value.split("\\[")[1].split("\\]")[0].split(","));
            List<String> paramData1 =Arrays.asList(paramData.split(","));
            for (int i = 0; i < valueData.size(); i++) {
                if (!paramData1.contains(valueData.get(i))) {
                    flag = false;
                    break;
                }
            }
            return flag;
        }
        return false;
    }
    /**
     * True only when both strings are non-empty and each parses as a double. It guards the numeric
     * branch of the equality tests.
     */
    private static boolean bothIsDouble(String v1, String v2) {
        if (StringUtils.isEmpty(v1) || StringUtils.isEmpty(v2)) return false;
        try{
            Double.parseDouble(v1);
            Double.parseDouble(v2);
            return true;
        }catch (NumberFormatException nfe){
            return false;
        }
    }
}
