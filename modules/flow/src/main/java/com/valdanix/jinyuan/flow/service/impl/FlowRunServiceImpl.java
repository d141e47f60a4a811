/*
 * Builds read-only views of flow-run records. getList loads the tenant's users and roles once and
 * indexes them in memory. It then queries the finished runs of one relation and turns each into a
 * history DTO, looking up creator, handler and role names in those indexes. detail loads a single
 * run together with the tenant's custom-form map, and attaches the form JSON chosen by the run's
 * type from the run's node. Neither method writes data.
 */
package com.valdanix.jinyuan.flow.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.TenantRoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.flow.domain.FlowNode;
import com.valdanix.jinyuan.flow.domain.FlowRun;
import com.valdanix.jinyuan.flow.dto.response.EventFormDetailDTO;
import com.valdanix.jinyuan.flow.dto.response.FlowRunHisDTO;
import com.valdanix.jinyuan.flow.enums.FlowRunTypeEnum;
import com.valdanix.jinyuan.flow.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.flow.manager.UmsManagerService;
import com.valdanix.jinyuan.flow.mapper.FlowRunMapper;
import com.valdanix.jinyuan.flow.service.FlowNodeService;
import com.valdanix.jinyuan.flow.service.FlowRunService;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient;

import jakarta.annotation.Resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 流程运行表 服务实现类
 *
 */
@Service
public class FlowRunServiceImpl extends ServiceImpl<FlowRunMapper, FlowRun> implements FlowRunService {

    @Resource
    private IUmsService umsService;
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private FlowNodeService flowNodeService;
    @Resource
    private ICustomFormFeignClient customFormFeignClient;

    @Override
    public List<FlowRunHisDTO> getList(Long relationId, String tenantId) {
        // All users of the tenant are fetched once, so the per-run name lookups below are map hits
        // rather than remote calls.
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        // Users are indexed twice: by user id for the creator and by staff id for the handler.
        // groupingBy keeps lists, so duplicate ids do not throw. Blank ids are filtered out so
        // they never become keys.
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getId));
        Map<String, List<UserStaffDetailDTO>> aStaffMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        Map<String, String> roleMap = new HashMap<>();
        // Role names are keyed by role id. When the call returns null or an empty list, roleMap
        // stays empty and no run gets a handle role.
        List<TenantRoleDTO> roleDTOList = umsManagerService.getRoleByTenantId(tenantId);
        if (CollectionUtil.isNotEmpty(roleDTOList)) {
            // Unlike the user indexes, toMap throws IllegalStateException if two roles share an
            // id.
            roleMap.putAll(roleDTOList.stream().collect(Collectors.toMap(TenantRoleDTO::getId, TenantRoleDTO::getName)));
        }
        // Only the listed columns are selected, so fields such as dataJson stay null on these
        // entities. isNotNull(endTime) limits the history to runs that have ended.
        List<FlowRun> flowRuns = list(new LambdaQueryWrapper<FlowRun>()
                .select(
                        FlowRun::getId,
                        FlowRun::getUserId,
                        FlowRun::getOperation,
                        FlowRun::getFlowName,
                        FlowRun::getEndTime,
                        FlowRun::getHandleUserId,
                        FlowRun::getHandleRoleId,
                        FlowRun::getResult,
                        FlowRun::getFlowId,
                        FlowRun::getType
                )
                .eq(FlowRun::getRelationId, relationId)
                .isNotNull(FlowRun::getEndTime));
        // The result is never null; a relation with no finished runs gives an empty list.
        List<FlowRunHisDTO> result = Lists.newArrayList();
        for (FlowRun flowRun : flowRuns) {
            FlowRunHisDTO dto = new FlowRunHisDTO();
            dto.setId(flowRun.getId());
            if (aUserMap.containsKey(flowRun.getUserId())) {
                // The creator is resolved through the user-id index. When several users share an
                // id, the first one's staff name is used.
                dto.setCreateBy(aUserMap.get(flowRun.getUserId()).get(0).getStaffName());
            }
            dto.setFlowName(flowRun.getFlowName());
            dto.setEndTime(flowRun.getEndTime());
            dto.setOperation(flowRun.getOperation());
            dto.setResult(flowRun.getResult());
            // The handler is resolved through the staff-id index, not the user-id index. A blank
            // or unknown id leaves handleUser unset instead of failing.
            if (StringUtils.hasText(flowRun.getHandleUserId()) && aStaffMap.containsKey(flowRun.getHandleUserId())) {
                dto.setHandleUser(aStaffMap.get(flowRun.getHandleUserId()).get(0).getStaffName());
            }
            // An unknown or blank role id leaves handleRole unset.
            if (StringUtils.hasText(flowRun.getHandleRoleId()) && roleMap.containsKey(flowRun.getHandleRoleId())) {
                dto.setHandleRole(roleMap.get(flowRun.getHandleRoleId()));
            }
            dto.setType(flowRun.getType());
            result.add(dto);
        }
        return result;
    }

    @Override
    public EventFormDetailDTO detail(Long flowRunId, String tenantId) {
        // The form map is keyed by custom-form id as a string, with each key holding a list whose
        // first entry supplies formJson.
        Map<String, List<CustomRpcDTO>> cMap = customFormFeignClient.getMap(tenantId).getData();
        FlowRun flowRun = getById(flowRunId);
        // A missing run is reported as IllegalArgumentException carrying the enum's message.
        if (flowRun == null) {
            throw new IllegalArgumentException(UnifiedExceptionEnum.FLOW_RUN_NOT_EXIST.getMessage());
        }
        EventFormDetailDTO result = new EventFormDetailDTO();
        result.setDataJson(flowRun.getDataJson());
        result.setApprovalComment(flowRun.getApprovalComment());
        // Form JSON comes from the run's node. When the node is missing, only dataJson and
        // approvalComment are returned.
        FlowNode flowNode = flowNodeService.getById(flowRun.getNodeId());
        if (flowNode != null) {
            // A run of type ZC uses the node's relationCustomId, and a run of type ZB uses its
            // transferCustomId. Ids are converted with String.valueOf to match the map keys, so a
            // null id is looked up as "null". Any other type leaves formJson unset.
            if (FlowRunTypeEnum.ZC.getCode().equals(flowRun.getType()) && cMap.containsKey(String.valueOf(flowNode.getRelationCustomId()))) {
                result.setFormJson(cMap.get(String.valueOf(flowNode.getRelationCustomId())).get(0).getFormJson());
            }
            // This check runs after the ZC check, so its value wins if both conditions hold.
            if (FlowRunTypeEnum.ZB.getCode().equals(flowRun.getType()) && cMap.containsKey(String.valueOf(flowNode.getTransferCustomId()))) {
                result.setFormJson(cMap.get(String.valueOf(flowNode.getTransferCustomId())).get(0).getFormJson());
            }
        }
        return result;
    }
}
