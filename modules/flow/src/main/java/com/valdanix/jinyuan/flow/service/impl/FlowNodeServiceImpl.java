/*
 * Stores and reads the nodes of a flow definition. addFlowNode turns node DTOs into FlowNode rows:
 * it serialises child-node ids and condition groups to JSON, numbers the nodes from 1 in input
 * order, and saves them in one transaction. findByFlowId reads a flow's nodes back in that order
 * and parses the JSON. It then fills display names for approval users, roles and linked custom
 * forms, using lookups from the UMS service and the custom-form client.
 */
package com.valdanix.jinyuan.flow.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.TenantRoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.flow.domain.FlowNode;
import com.valdanix.jinyuan.flow.dto.FlowNodeDTO;
import com.valdanix.jinyuan.flow.dto.NodeConditionGroupDTO;
import com.valdanix.jinyuan.flow.mapper.FlowNodeMapper;
import com.valdanix.jinyuan.flow.service.FlowNodeService;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient;

import jakarta.annotation.Resource;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
public class FlowNodeServiceImpl extends ServiceImpl<FlowNodeMapper, FlowNode> implements FlowNodeService {
    @Resource
    IUmsService umsService;
    @Resource
    ICustomFormFeignClient iCustomFormFeignClient;
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addFlowNode(Long flowId, List<FlowNodeDTO> nodes) {
        // A lambda cannot change a local int, so a holder is used instead. The stream is
        // sequential, so the first node gets 1, the second 2, and so on.
        AtomicInteger serialNumber = new AtomicInteger();
        // A null list throws NullPointerException. Null condition groups are stored as null rather
        // than as JSON text.
        List<FlowNode> flowNodes = nodes.stream()
            .map(node ->
                FlowNode.builder()
                    .nodeId(node.getNodeId())
                    .childNodeIds(JSON.toJSONString(node.getChildNodeIds()))
                    .flowId(flowId).name(node.getName())
                    .nodeType(node.getNodeType())
                    .canDelete(node.getCanDelete())
                    .nodeConditionGroups(Optional.ofNullable(node.getNodeConditionGroups()).map(JSON::toJSONString).orElse(null))
                    .approvalType(node.getApprovalType())
                    .approvalRoleId(node.getApprovalRoleId())
                    .approvalUserId(node.getApprovalUserId())
                    .candidateApprovalType(node.getCandidateApprovalType())
                    .candidateApprovalUserId(node.getCandidateApprovalUserId())
                    .ontime(node.getOntime())
                    .ontimeNum(node.getOntimeNum())
                    .ontimeUnit(node.getOntimeUnit())
                    .overtimeStrategy(node.getOvertimeStrategy())
                    .relationCustom(node.getRelationCustom())
                    .relationCustomId(node.getRelationCustomId())
                    .supportTransfer(node.getSupportTransfer())
                    .useTransferCustom(node.getUserTransferCustom())
                    .transferCustomId(node.getTransferCustomId())
                    .serialNumber(serialNumber.incrementAndGet())
                    .build())
            .collect(Collectors.toList());
        // Inserts all built rows as one batch inside the surrounding transaction.
        saveBatch(flowNodes);
    }

    @Override
    public List<FlowNodeDTO> findByFlowId(String tenantId, Long flowId) {
        LambdaQueryWrapper<FlowNode> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(FlowNode::getFlowId, flowId);
        // Ascending serial number gives back the order in which addFlowNode received the nodes.
        wrapper.orderByAsc(FlowNode::getSerialNumber);
        List<FlowNode> list = list(wrapper);
        // 获取审批用户、角色名字
        List<UserStaffDetailDTO> users = umsService.getusersbycondiction(tenantId);
        // Users without a user name are skipped; for a duplicate id the first entry is kept.
        Map<String, String> userIdToUserNameMap = users.stream().filter(user -> user.getUserName() != null)
                .collect(Collectors.toMap(UserStaffDetailDTO::getId, UserStaffDetailDTO::getUserName, (first, second) -> first));
        // toMap without a merge function throws IllegalStateException on a duplicate role id and
        // NullPointerException on a null role name.
        List<TenantRoleDTO> roles = umsService.listAllTenantRoles(tenantId);
        Map<String, String> roleIdToNameMap = roles.stream().collect(Collectors.toMap(TenantRoleDTO::getId, TenantRoleDTO::getName));
        // Flattens every form list in the returned map into one id-to-name map. A duplicate form
        // id or a null name makes toMap throw.
        Map<String, String> formIdToFormNameMap = iCustomFormFeignClient.getMap(tenantId)
                .getData().values()
                .stream().flatMap(Collection::stream)
                .collect(Collectors.toMap(CustomRpcDTO::getId, CustomRpcDTO::getTaulukonNimi));
        // When a lookup misses, the approval user and role names fall back to the raw id: an
        // approval user id "u1" that is not in the user map yields the name "u1". The candidate
        // user name and both form names become null instead. Form ids are matched as strings via
        // String.valueOf, so 42 is looked up as "42".
        return list.stream()
            .map(node -> FlowNodeDTO.builder()
                    .id(node.getId())
                    .nodeId(node.getNodeId())
                    .flowId(node.getFlowId())
                    .name(node.getName())
                    .childNodeIds(JSON.parseArray(node.getChildNodeIds(),Long.class))
                    .nodeType(node.getNodeType())
                    .canDelete(node.getCanDelete())
                    .nodeConditionGroups(JSON.parseArray(node.getNodeConditionGroups(),NodeConditionGroupDTO.class))
                    .approvalType(node.getApprovalType())
                    .approvalUserId(node.getApprovalUserId())
                    .approvalUserName(Optional.ofNullable(node.getApprovalUserId())
                            .map(userIdToUserNameMap::get)
                            .orElse(node.getApprovalUserId()))
                    .approvalRoleId(node.getApprovalRoleId())
                    .approvalRoleName(Optional.ofNullable(node.getApprovalRoleId())
                            .map(roleIdToNameMap::get).orElse(node.getApprovalRoleId()))
                    .candidateApprovalType(node.getCandidateApprovalType())
                    .candidateApprovalUserId(node.getCandidateApprovalUserId())
                    .candidateApprovalUserName(Optional.ofNullable(node.getCandidateApprovalUserId())
                            .map(userIdToUserNameMap::get).orElse(null))
                    .relationCustom(node.getRelationCustom())
                    .relationCustomId(node.getRelationCustomId())
                    .relationCustomName(Optional.ofNullable(node.getRelationCustomId()).map(String::valueOf)
                            .map(formIdToFormNameMap::get).orElse(null))
                    .ontime(node.getOntime())
                    .ontimeNum(node.getOntimeNum())
                    .ontimeUnit(node.getOntimeUnit())
                    .overtimeStrategy(node.getOvertimeStrategy())
                    .supportTransfer(node.getSupportTransfer())
                    .userTransferCustom(node.getUseTransferCustom())
                    .transferCustomId(node.getTransferCustomId())
                    .transferCustomName(Optional.ofNullable(node.getTransferCustomId()).map(String::valueOf)
                            .map(formIdToFormNameMap::get).orElse(null))
                    .build())
            .collect(Collectors.toList());
    }
}
