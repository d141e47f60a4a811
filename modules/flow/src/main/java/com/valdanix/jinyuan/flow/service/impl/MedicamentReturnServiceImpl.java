/*
 * Handles medicament return requests, each linked to an approval flow instance (FlowExample) and
 * its run records (FlowRun). Submission first validates the return lines in the request's JSON. It
 * then creates the flow example, generates a daily sequential code under a Redis lock and saves
 * the return. Finally it writes a closed start-node run and an open run for the first
 * non-condition node. Resubmission closes the current open run and repeats that routing.
 * Completion sets the SPTG state and pushes line quantities to the out-stock service, and
 * revocation reverses quantities through mapper updates. Paged queries share buildQuery for
 * filters and loadDataList for display names.
 */
package com.valdanix.jinyuan.flow.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.RoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.TenantRoleDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.flow.api.MedicamentReturnInfoDTO;
import com.valdanix.jinyuan.flow.domain.Flow;
import com.valdanix.jinyuan.flow.domain.FlowExample;
import com.valdanix.jinyuan.flow.domain.FlowNode;
import com.valdanix.jinyuan.flow.domain.FlowRun;
import com.valdanix.jinyuan.flow.domain.FlowUserConfig;
import com.valdanix.jinyuan.flow.domain.MedicamentReturn;
import com.valdanix.jinyuan.flow.dto.SimpleUserDto;
import com.valdanix.jinyuan.flow.dto.request.FlowOperationDTO;
import com.valdanix.jinyuan.flow.dto.request.MedicamentReturnAgainReqDTO;
import com.valdanix.jinyuan.flow.dto.request.MedicamentReturnDataDTO;
import com.valdanix.jinyuan.flow.dto.request.MedicamentReturnHandledPageReqDTO;
import com.valdanix.jinyuan.flow.dto.request.MedicamentReturnPageReqDTO;
import com.valdanix.jinyuan.flow.dto.request.MedicamentReturnReqDTO;
import com.valdanix.jinyuan.flow.dto.request.MedicamentReturnSearchDTO;
import com.valdanix.jinyuan.flow.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.flow.dto.response.ConsumableReturnInfoDTO;
import com.valdanix.jinyuan.flow.dto.response.MedicamentReturnDetailResDTO;
import com.valdanix.jinyuan.flow.dto.response.MedicamentReturnResDTO;
import com.valdanix.jinyuan.flow.enums.ApprovalTypeEnum;
import com.valdanix.jinyuan.flow.enums.CandidateApprovalTypeEnum;
import com.valdanix.jinyuan.flow.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.flow.enums.EventStateEnum;
import com.valdanix.jinyuan.flow.enums.FlowRunTypeEnum;
import com.valdanix.jinyuan.flow.enums.NodeTypeEnum;
import com.valdanix.jinyuan.flow.enums.PageSignEnum;
import com.valdanix.jinyuan.flow.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.flow.exception.UnifiedException;
import com.valdanix.jinyuan.flow.manager.FileHelper;
import com.valdanix.jinyuan.flow.manager.JcssManagerService;
import com.valdanix.jinyuan.flow.manager.UmsManagerService;
import com.valdanix.jinyuan.flow.mapper.MedicamentReturnMapper;
import com.valdanix.jinyuan.flow.service.EventService;
import com.valdanix.jinyuan.flow.service.FlowExampleService;
import com.valdanix.jinyuan.flow.service.FlowNodeService;
import com.valdanix.jinyuan.flow.service.FlowRunService;
import com.valdanix.jinyuan.flow.service.FlowService;
import com.valdanix.jinyuan.flow.service.FlowUserConfigService;
import com.valdanix.jinyuan.flow.service.MedicamentReturnService;
import com.valdanix.jinyuan.flow.util.DistributedLock;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStockDetailReq;
import com.valdanix.jinyuan.medicament.api.RestResponse;
import com.valdanix.jinyuan.medicament.ui.IMedicamentOutStockFeignClient;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 药剂退库信息 服务实现类
 */
@Service
public class MedicamentReturnServiceImpl extends ServiceImpl<MedicamentReturnMapper, MedicamentReturn> implements MedicamentReturnService {

    @Resource
    private FlowExampleService flowExampleService;

    /**
     * Holds the last sequence number issued today under MEDICAMENT_RETURN_CODE;
     * genMedicamentReturnCode reads and writes it only while holding the distributed lock of the
     * same key.
     */
    @Resource
    private RedisTemplate redisTemplate;

    @Resource
    private FlowNodeService flowNodeService;

    @Resource
    private FlowService flowService;

    @Resource
    private FlowRunService flowRunService;

    @Resource
    private UmsManagerService umsManagerService;

    @Resource
    private IUmsService umsService;

    @Resource
    EventService eventService;

    @Resource
    JcssManagerService jcssManagerService;

    @Resource
    private FileHelper fileHelper;

    @Resource
    private ICustomFormFeignClient customFormFeignClient;

    @Resource
    IMedicamentOutStockFeignClient medicamentOutStockFeignClient;

    /**
     * Tenant read from configuration, used only by loadDataList to load users; the other methods
     * take the tenant from the caller or the request.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Resource
    private FlowUserConfigService flowUserConfigService;

    //编码生成相关常量
    private static final String MEDICAMENT_RETURN_CODE = "MEDICAMENT_RETURN_CODE";
    /**
     * Every code is this prefix, an 8-digit yyyyMMdd date and a sequence number. The sequence
     * recovery in genMedicamentReturnCode splits on "-" and takes part 1, so the prefix must hold
     * exactly one hyphen, at its end.
     */
    private static final String MEDICAMENT_RETURN_PREFIX = "YJTK-";
    /**
     * Sequence numbers below this are padded to four digits, so 7 becomes 0007; from 1000 upward
     * the number is appended as it is.
     */
    private static final  Integer MAX_VAL = 1000;

    /**
     * Creates a return request and starts its approval flow. The flow example is saved first
     * because its id becomes the relationId of the return and of every run record. Node user
     * configs are saved before saveFlowRunRecordStart because a CUSTOM next node reads them there.
     */
    @Override
    public void addMedicamentReturn(SimpleUserDto user, MedicamentReturnReqDTO req) {
        // The whole form JSON is mapped onto the entity only to take its returnData string; the
        // other fields of the saved entity come from the request itself.
        MedicamentReturn object = JSON.parseObject(req.getData(), MedicamentReturn.class);
        //校验回库数据
        if (StringUtils.isNotBlank(object.getReturnData())) {
            // Each element is validated with checkData before anything is written, so one bad line
            // rejects the whole request with no rows saved.
            JSONArray array = JSONArray.parseArray(object.getReturnData());
            array.forEach(a -> {
                MedicamentReturnDataDTO r = JSONObject.parseObject(a.toString(), MedicamentReturnDataDTO.class);
                checkData(r);
            });
        }
        String userId = user.getUserId();
        // This local tenant comes from the caller and is used for routing and approver lookups
        // here, not the configured tenant field.
        String tenantId = user.getTenantId();
        FlowExample flowExample = saveFlowExample(req.getFlowId(), req.getCustomId(), req.getData(), userId);

        // Fails with a UnifiedException when the sequence cannot be read or the lock wait is
        // interrupted, before the return is saved.
        String code = genMedicamentReturnCode();
        //保存退库申请
        MedicamentReturn medicamentReturn = MedicamentReturn.builder()
                .code(code)
                .miningAreaId(req.getMiningAreaId())
                .warehouseId(req.getWarehouseId())
                .outStoreCode(req.getOutStoreCode())
                .remark(req.getRemark())
                .file(req.getFiles())
                .returnData(object.getReturnData())
                .flowName(req.getFlowName())
                .flowId(req.getFlowId())
                .createBy(userId)
                .state(EventStateEnum.SPZ.getCode())
                .relationId(flowExample.getId())
                .returnTime(req.getReturnTime())
                .build();
        this.save(medicamentReturn);
        // Per-run approver choices are stored only when supplied; a CUSTOM next node without one
        // fails later in saveFlowRunRecordStart with IllegalArgumentException.
        if (CollUtil.isNotEmpty(req.getNodeSet())) {
            flowUserConfigService.saveFlowRunUserConfig(flowExample.getId(), req.getNodeSet());
        }
        FlowNode flowNodeStart = flowNodeService.getOne(new LambdaQueryWrapper<FlowNode>()
                .eq(FlowNode::getFlowId, req.getFlowId())
                .eq(FlowNode::getNodeType, NodeTypeEnum.START));
        // A flow without a START node is rejected; the return and flow example saved above remain
        // in the database.
        if (flowNodeStart == null) {
            throw new IllegalArgumentException(req.getFlowName() + "无开始节点");
        }
        // Condition nodes only route, so the loop keeps evaluating the form data until it reaches
        // a node that can own a run. The loop relies on getNextNode returning a node on every
        // step.
        FlowNode nodeNext = flowService.getNextNode(flowNodeStart, req.getData(), userId, tenantId);
        while (NodeTypeEnum.CONDITION.equals(nodeNext.getNodeType())) {
            nodeNext = flowService.getNextNode(nodeNext, req.getData(), userId, tenantId);
        }
        saveFlowRunRecordStart(req.getFlowId(), flowExample.getId(), userId, flowNodeStart, nodeNext, req.getFlowName(), tenantId);
    }

    @Override
    public DataStoreDTO<MedicamentReturnResDTO> queryMedicamentPage(SimpleUserDto user, MedicamentReturnSearchDTO req, Pageable pageable) {
        MedicamentReturnPageReqDTO pageReq = new MedicamentReturnPageReqDTO();
        //构建查询条件
        this.buildQuery(user, req, pageReq);
        int pageSize = pageable.getPageSize();
        // pageNum carries a row offset, not a page number: Pageable pages are zero-based, so page
        // 2 with size 20 gives offset 40.
        int offset = pageable.getPageNumber() * pageSize;
        pageReq.setPageNum(offset);
        pageReq.setPageSize(pageSize);
        // The count and the page queries get the same request object, so the total reflects the
        // same filters as the rows.
        long count = baseMapper.queryDataCount(pageReq);

        List<MedicamentReturnResDTO> dataList = baseMapper.queryDataPage(pageReq);
        // Names are filled only for non-empty pages, which skips the user and mining-area lookups
        // when nothing matched.
        if (CollUtil.isNotEmpty(dataList)) {
            this.loadDataList(dataList);
        }
        return new DataStoreDTO<>(count, dataList);
    }

    /**
     * Lists returns matched in the mapper query by the caller's user id, staff id and role ids, on
     * top of the shared keyword and filter conditions.
     */
    @Override
    public DataStoreDTO<MedicamentReturnResDTO> queryHandledPage(SimpleUserDto user, @Valid MedicamentReturnSearchDTO req, Pageable pageable) {
        MedicamentReturnHandledPageReqDTO pageReq = new MedicamentReturnHandledPageReqDTO();
        MedicamentReturnPageReqDTO pageReqDTO = new MedicamentReturnPageReqDTO();
        //构建查询条件
        this.buildQuery(user, req, pageReqDTO);
        // buildQuery accepts only the base request type, so filters are built on a temporary
        // object and copied over by matching property names.
        BeanUtils.copyProperties(pageReqDTO, pageReq);
        // 查询角色
        List<RoleDTO> role = umsService.getrolesbyuserid(user.getUserId());
        // Blank role ids are dropped so no empty id reaches the mapper's role match.
        List<String> roleIds = role.stream()
                .map(RoleDTO::getId)
                .filter(roleId -> org.apache.commons.lang3.StringUtils.isNoneBlank(roleId))
                .collect(Collectors.toList());

        // canDealUser can hold a staff id (the CREATOR candidate case sets one), so the query
        // receives both the staff id and the user id.
        UserStaffDetailDTO userStaffDetail = umsManagerService.getUserById(user.getTenantId(), user.getUserId());
        int pageSize = pageable.getPageSize();
        int offset = pageable.getPageNumber() * pageSize;
        pageReq.setRoleIds(roleIds);
        pageReq.setPageNum(offset);
        pageReq.setPageSize(pageSize);
        pageReq.setUserId(user.getUserId());
        pageReq.setStaffId(userStaffDetail.getStaffId());
        long count = baseMapper.queryHandledCount(pageReq);
        List<MedicamentReturnResDTO> dataList = baseMapper.queryHandledPage(pageReq);
        if (CollUtil.isNotEmpty(dataList)) {
            this.loadDataList(dataList);
        }
        return new DataStoreDTO<>(count, dataList);
    }

    /**
     * Called with a flow example id. It sets the return's state to SPTG and sends every return
     * line to the out-stock service. Because it runs in one transaction, a non-zero remote result
     * rolls back the state update.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void finishReturn(Long relationId) {
        // getOne by relationId expects one return per flow example; when none exists, the next
        // line throws a NullPointerException.
        MedicamentReturn medicamentReturn = getOne(new LambdaQueryWrapper<MedicamentReturn>().eq(MedicamentReturn::getRelationId, relationId));
        //修改审批状态为通过
        medicamentReturn.setState(EventStateEnum.SPTG.getCode());
        updateById(medicamentReturn);
        //同步出库信息
        List<MedicamentOutStockDetailReq> dataList = new ArrayList<>();
        String returnData = medicamentReturn.getReturnData();
        JSONArray array = JSONArray.parseArray(returnData);
        array.forEach(a -> {
            MedicamentOutStockDetailReq dto = new MedicamentOutStockDetailReq();
            MedicamentReturnDataDTO r = JSONObject.parseObject(a.toString(), MedicamentReturnDataDTO.class);
            dto.setId(r.getId());
            dto.setBusinessId(medicamentReturn.getId());
            dto.setMedicamentId(r.getMedicamentId());
            dto.setOutStockCode(medicamentReturn.getOutStoreCode());
            dto.setReturnQuantity(r.getReturnQuantity());
            dto.setReturnTime(medicamentReturn.getReturnTime());
            dto.setOutStockQuantity(r.getOutStockQuantity());
            dto.setWastageQuantity(r.getWastageQuantity());
            // Transit left after this return: with transit 10, return 3 and wastage 2, the
            // out-stock detail receives 5.
            dto.setTransitQuantity(r.getTransitQuantity() - r.getReturnQuantity() - r.getWastageQuantity());
            dataList.add(dto);
        });
        RestResponse<Boolean> re = medicamentOutStockFeignClient.updOutStockDetai(dataList);
        // Result 0 counts as success. Any other code logs the message and throws, so the
        // transaction undoes the state change.
        if (!re.getResult().equals(0)) {
            log.error(re.getMsg());
            throw new UnifiedException(re.getMsg());
        }
    }

    /**
     * Builds the detail view: resolved attachments, the form definition and name for the flow
     * example's custom form, the submitted form data and the revoking user's staff name.
     */
    @Override
    public MedicamentReturnDetailResDTO detail(Long id, String tenantId) {
        //查询
        MedicamentReturnDetailResDTO detail = baseMapper.queryDetail(id);
        //查询附件
        if (StringUtils.isNotBlank(detail.getFile())) {
            // file holds a comma-separated list that is split and handed to FileHelper to load the
            // attachments.
            detail.setFiles(fileHelper.getFiles(Arrays.asList(detail.getFile().split(","))));
        }
        //查询表单jsonDefinition 以及 表单数据json
        FlowExample flowExample = flowExampleService.getById(detail.getRelationId());
        // The map is keyed by custom form id, and the last entry for a key is used. A missing key
        // yields a fresh CustomRpcDTO, so the form JSON and name end up null instead of failing.
        Map<String, List<CustomRpcDTO>> cMap = customFormFeignClient.getMap(tenantId).getData();
        String formJson = Iterables.getLast(cMap.getOrDefault(flowExample.getCustomId(), new ArrayList<>()), new CustomRpcDTO()).getFormJson();
        String fromName = Iterables.getLast(cMap.getOrDefault(flowExample.getCustomId(), new ArrayList<>()), new CustomRpcDTO()).getTaulukonNimi();
        detail.setFormJson(formJson);
        detail.setDataJson(flowExample.getDataJson());
        detail.setFormName(fromName);
        if (StringUtils.isNotBlank(detail.getRevokeUser())) {
            detail.setRevokeUserName(umsManagerService.getUserById(tenantId, detail.getRevokeUser()).getStaffName());
        }
        return detail;
    }

    /**
     * Resubmits a return. It closes the open run, stores the new form data on the flow example,
     * routes again from the START node and updates the return row. All steps share one
     * transaction, so a checkData failure near the end also undoes the run changes.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean reportAgain(MedicamentReturnAgainReqDTO req, String userId, String tenantId) {
        // Only a run that is still open matches, so an id of an ended or unknown run produces the
        // "already ended" error.
        List<FlowRun> flowRuns = flowRunService.list(new LambdaQueryWrapper<FlowRun>()
                .eq(FlowRun::getId, req.getFlowRunId())
                .isNull(FlowRun::getEndTime));

        if (CollUtil.isEmpty(flowRuns)) {
            throw new IllegalArgumentException("流程已结束");
        }
        // 封装当前流程节点
        FlowRun flowRun = flowRuns.get(0);

        if (flowRun.getEndTime() != null) {
            throw new IllegalArgumentException(UnifiedExceptionEnum.FLOW_RUN_OVER.getMessage());
        }

        // 存在批转的流程 无法结束
        List<FlowRun> handTask = flowRunService.list(new LambdaQueryWrapper<FlowRun>().eq(FlowRun::getRelationId, flowRun.getRelationId())
                .eq(FlowRun::getType, 2)
                .isNull(FlowRun::getEndTime));
        // Any open run of type 2 on the same flow example blocks resubmission.
        if (handTask.size() > 0) {
            throw new IllegalArgumentException("流程存在批转,无法结束");
        }

        // 修改全局流程
        FlowExample flowExample = flowExampleService.getById(flowRun.getRelationId());
        if (flowExample == null) {
            throw new IllegalArgumentException("全局流程实例不存在");
        }
        flowExample.setDataJson(req.getData());
        flowExampleService.saveOrUpdate(flowExample);

        // 修改当前节点状态
        flowRun.setEndTime(LocalDateTime.now());
        // The current run is closed as handled by the resubmitting user with operation 1, the same
        // marking saveFlowRunRecordStart gives a start run.
        flowRun.setUserId(userId);
        flowRun.setOperation(1);
        flowRunService.saveOrUpdate(flowRun);

        // 保存下一个节点
        FlowNode flowNodeStart = flowNodeService.getOne(new LambdaQueryWrapper<FlowNode>()
                .eq(FlowNode::getFlowId, flowRun.getFlowId())
                .eq(FlowNode::getNodeType, NodeTypeEnum.START));
        if (flowNodeStart == null) {
            throw new IllegalArgumentException(req.getFlowName() + "无开始节点");
        }
        // Routing restarts from START rather than from the closed run's node, so the new form data
        // can select a different branch.
        FlowNode nodeNext = flowService.getNextNode(flowNodeStart, req.getData(), userId, tenantId);
        while (NodeTypeEnum.CONDITION.equals(nodeNext.getNodeType())) {
            nodeNext = flowService.getNextNode(nodeNext, req.getData(), userId, tenantId);
        }

        // 保存下一个节点流程运行记录
        Boolean autoAdopt = false;
        // 判断下个节点类型是否为指定审批人
        FlowRun flowRunNext = new FlowRun();
        flowRunNext.setFlowId(flowRun.getFlowId());
        flowRunNext.setRelationId(flowRun.getRelationId());
        flowRunNext.setNodeId(nodeNext.getId());
        flowRunNext.setStartTime(LocalDateTime.now());

        // Approver resolution follows saveFlowRunRecordStart. CUSTOM reads the per-run config, and
        // USER takes the node's user. ROLE takes the role when it has users; otherwise the
        // candidate type decides: AGREE auto-approves, CREATOR uses the flow creator's staff id,
        // and USER uses the candidate user.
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
            //判断是否该角色下存在用户，不存在则获取候选审批人
            if (isHasUser(tenantId, nodeNext.getApprovalRoleId())) {
                flowRunNext.setCanDealRole(nodeNext.getApprovalRoleId());
            } else {
                if (CandidateApprovalTypeEnum.AGREE.equals(nodeNext.getCandidateApprovalType())) {
                    autoAdopt = true;
                }
                if (CandidateApprovalTypeEnum.CREATOR.equals(nodeNext.getCandidateApprovalType())) {
                    Flow flow = flowService.getById(req.getFlowId());
                    if (flow == null) {
                        throw new IllegalArgumentException("流程不存在");
                    }
                    // The handler stored here is the creator's staff id, not the user id.
                    UserStaffDetailDTO flowCreateUser = umsManagerService.getUserById(tenantId, flow.getCreateId());
                    flowRunNext.setCanDealUser(flowCreateUser.getStaffId());
                }
                if (CandidateApprovalTypeEnum.USER.equals(nodeNext.getCandidateApprovalType())) {
                    flowRunNext.setCanDealUser(nodeNext.getCandidateApprovalUserId());
                }
            }

        }
        // The new run points back to the node of the run that was just closed.
        flowRunNext.setPreviousNodeId(flowRun.getNodeId());
        if (nodeNext.getRelationCustom() != null && nodeNext.getRelationCustom()) {
            flowRunNext.setCustomId(nodeNext.getRelationCustomId());
        }
        flowRunNext.setType(FlowRunTypeEnum.ZC.getCode());
        //是否支持批转
        flowRunNext.setCanHandleTask(nodeNext.getSupportTransfer());
        flowRunNext.setFlowName(flowRun.getFlowName());
        flowRunService.save(flowRunNext);
        // adopt runs after save because it needs the new run's id, and it is called here with a
        // null user id.
        if (autoAdopt) {
            FlowOperationDTO dto = new FlowOperationDTO();
            dto.setFlowRunId(flowRunNext.getId());
            eventService.adopt(dto, null, tenantId);
        }
        //校验回库数据
        MedicamentReturn object = JSON.parseObject(req.getData(), MedicamentReturn.class);
        if (StringUtils.isNotBlank(object.getReturnData())) {
            JSONArray array = JSONArray.parseArray(object.getReturnData());
            array.forEach(a -> {
                MedicamentReturnDataDTO r = JSONObject.parseObject(a.toString(), MedicamentReturnDataDTO.class);
                checkData(r);
            });
        }
        //修改提交
        MedicamentReturn medicamentReturn = getById(req.getId());
        // copyProperties overwrites every same-named property of the entity from the request,
        // including nulls; createBy and returnData are then set explicitly.
        BeanUtils.copyProperties(req, medicamentReturn);
        medicamentReturn.setCreateBy(userId);
        medicamentReturn.setReturnData(object.getReturnData());
        return updateById(medicamentReturn);
    }

    /**
     * Removes the returns, their flow examples and all run records of those examples. Relation ids
     * are collected first because they can no longer be read once the returns are gone.
     */
    @Override
    public void deleteByIds(List<Long> ids) {
        List<MedicamentReturn> medicamentReturns = listByIds(ids);
        List<Long> relationIds = medicamentReturns.stream().map(MedicamentReturn::getRelationId).filter(Objects::nonNull).collect(Collectors.toList());
        flowExampleService.removeByIds(relationIds);
        flowRunService.remove(new LambdaQueryWrapper<FlowRun>()
                .in(FlowRun::getRelationId, relationIds));
        removeByIds(ids);
    }

    /**
     * Counts with the same role, user and staff matching as queryHandledPage, but fixed to the
     * HANDLED page sign, with no keyword filters and no paging.
     */
    @Override
    public Long processMedicamentReturnCount(SimpleUserDto user) {
        MedicamentReturnHandledPageReqDTO pageReq = new MedicamentReturnHandledPageReqDTO();
        List<RoleDTO> role = umsService.getrolesbyuserid(user.getUserId());
        List<String> roleIds = role.stream()
                .map(RoleDTO::getId)
                .filter(roleId -> org.apache.commons.lang3.StringUtils.isNoneBlank(roleId))
                .collect(Collectors.toList());
        UserStaffDetailDTO userStaffDetail = umsManagerService.getUserById(user.getTenantId(), user.getUserId());
        pageReq.setRoleIds(roleIds);
        pageReq.setUserId(user.getUserId());
        pageReq.setStaffId(userStaffDetail.getStaffId());
        pageReq.setPageSign(PageSignEnum.HANDLED.getCode());
        return baseMapper.queryHandledCount(pageReq);
    }

    /**
     * Totals return plus wastage for each pair of out-store code and medicament, over every stored
     * return with one of the given codes; the query filters on nothing else. An empty or null list
     * returns an empty result without querying.
     */
    @Override
    public List<MedicamentReturnInfoDTO> queryReturnData(List<String> outStoreCodes) {
        List<MedicamentReturnInfoDTO> list = new ArrayList<>();
        if (CollUtil.isNotEmpty(outStoreCodes)) {
            // Keys are "outStoreCode,medicamentId" so totals from several returns sharing a code
            // and medicament add up.
            Map<String, Double> returnNumMap = new HashMap<>(16);
            List<MedicamentReturn> dataList = list(Wrappers.<MedicamentReturn>lambdaQuery()
                    .in(MedicamentReturn::getOutStoreCode, outStoreCodes)
            );
            dataList.forEach(i -> {
                List<MedicamentReturnDataDTO> returnList = JSONArray.parseArray(i.getReturnData(), MedicamentReturnDataDTO.class);
                returnList.forEach(a -> {
                    String key = i.getOutStoreCode() + "," + a.getMedicamentId();
                    if (returnNumMap.containsKey(key)) {
                        // kg quantities are added as they are, and any other unit is multiplied by
                        // 1000. For example, a non-kg line with return 2 and wastage 0.5 adds
                        // 2500.
                        if (a.getUnit().equals("kg")) {
                            returnNumMap.put(key, returnNumMap.get(key) + a.getReturnQuantity() + a.getWastageQuantity());
                        } else {
                            returnNumMap.put(key, returnNumMap.get(key) + a.getReturnQuantity() * 1000 + a.getWastageQuantity() * 1000);
                        }
                    } else {
                        if (a.getUnit().equals("kg")) {
                            returnNumMap.put(key, a.getReturnQuantity() + a.getWastageQuantity());
                        } else {
                            returnNumMap.put(key, a.getReturnQuantity() * 1000 + a.getWastageQuantity() * 1000);
                        }
                    }
                });
            });
            returnNumMap.forEach((k, v) -> {
                MedicamentReturnInfoDTO dto = new MedicamentReturnInfoDTO();
                // The key is split at its first comma back into the code and the numeric
                // medicament id.
                dto.setMedicamentId(Long.parseLong(k.substring(k.indexOf(",") + 1)));
                dto.setOutStoreCode(k.substring(0, k.indexOf(",")));
                // The quantity is sent as the Double's string form, for example 2500.0.
                dto.setReturnQuantity(v.toString());
                list.add(dto);
            });
        }
        return list;
    }

    /**
     * Revokes a return that is in state SPTG, not yet revoked, and created at most 30 whole days
     * ago. Each line is reversed by two mapper updates. A zero row count throws an unchecked
     * UnifiedException, so the transaction undoes the lines already reversed.
     */
    @Transactional
    @Override
    public Boolean revokeProcess(RevokeProcessSaveReq req, UserStaffDetailDTO userInfo) {
        MedicamentReturn medicamentReturn = this.getById(req.getId());
        if (Objects.isNull(medicamentReturn)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        if (!medicamentReturn.getState().equals(EventStateEnum.SPTG.getCode())) {
            throw new UnifiedException(UnifiedExceptionEnum.STATUS_NOT_REVOKE);
        }
        if (Objects.equals(CommonJudgeEnum.YES.getType(), medicamentReturn.getIsRevoke())) {
            throw new UnifiedException(UnifiedExceptionEnum.STATUS_NOT_REVOKE);
        }
        //time 限制
        Duration duration = Duration.between(medicamentReturn.getCreateTime(), LocalDateTime.now());
        // toDays truncates, so 30 days and 23 hours still passes and 31 days fails.
        if (duration.toDays() > 30) {
            throw new UnifiedException(UnifiedExceptionEnum.OVER_TIME_NOT_REVOKE);
        }
        medicamentReturn.setIsRevoke(CommonJudgeEnum.YES.getType());
        medicamentReturn.setRevokeUser(userInfo.getId());
        // The stored returnData is read here as ConsumableReturnInfoDTO; each element goes whole
        // to updateOutStoreQuantity, while updateResource gets only its key and return quantity.
        List<ConsumableReturnInfoDTO> objects = JSON.parseArray(medicamentReturn.getReturnData(), ConsumableReturnInfoDTO.class);
        objects.forEach(i -> {
            int num = baseMapper.updateOutStoreQuantity(i);
            if (num == 0) {
                throw new UnifiedException(UnifiedExceptionEnum.OUT_STORE_REVOKE_FAIL);
            }
            int resourceNum = baseMapper.updateResource(i.getKey(), i.getReturnQuantity());
            if (resourceNum == 0) {
                throw new UnifiedException(UnifiedExceptionEnum.UPD_RESOURCE_FAIL);
            }
        });
        medicamentReturn.setUpdateTime(LocalDateTime.now());
        return this.updateById(medicamentReturn);
    }

    /**
     * Loads all users of the configured tenant and all mining areas once per page, then fills
     * names by id; rows whose ids are not found keep the names unset.
     */
    private void loadDataList(List<MedicamentReturnResDTO> dataList) {
        Map<String, String> miningAreaMap = new HashMap<>(16);
        Map<String, String> userMap = new HashMap<>(16);
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
        Collection<FacilityDTO> miningAreaList = jcssManagerService.getMiningAreaMap();
        if (CollUtil.isNotEmpty(miningAreaList)) {
            miningAreaMap.putAll(miningAreaList.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }
        if (CollUtil.isNotEmpty(userList)) {
            // Users without a staff name are dropped because toMap rejects null values; a repeated
            // user or facility id would make toMap throw IllegalStateException.
            userMap.putAll(userList.stream().filter(u -> u.getStaffName() != null).collect(Collectors.toMap(UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName)));
        }
        dataList.forEach(i -> {
            if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())) {
                i.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
            }
            if (!userMap.isEmpty() && userMap.containsKey(i.getCreateBy())) {
                i.setCreator(userMap.get(i.getCreateBy()));
            }
        });
    }

    /**
     * For the OWN page sign the caller's id is the only creator filter and keywords match the
     * code. Otherwise keywords become both a creator-id list from matching staff names and the
     * code filter. pageSign must be set, as it is compared directly.
     */
    private void buildQuery(SimpleUserDto user, MedicamentReturnSearchDTO req, MedicamentReturnPageReqDTO pageReq) {
        List<String> queryUserIds = new ArrayList<>();
        pageReq.setPageSign(req.getPageSign());
        //查询我发起
        if (req.getPageSign().equals(PageSignEnum.OWN.getCode())) {
            queryUserIds.add(user.getUserId());
            pageReq.setUserIds(queryUserIds);
            if (StringUtils.isNotBlank(req.getKeywords())) {
                pageReq.setCode(req.getKeywords());
            }
        } else {
            //关键字查询
            if (StringUtils.isNotBlank(req.getKeywords())) {
                queryUserIds.addAll(getQueryUserIds(user, req.getKeywords()));
                // If no staff name matches, no creator filter is set, so only the code filter
                // applies.
                if (queryUserIds.size() > 0) {
                    pageReq.setUserIds(queryUserIds);
                }
                pageReq.setCode(req.getKeywords());
            }
        }

        //采区id
        if (CollUtil.isNotEmpty(req.getMiningAreaIds())) {
            pageReq.setMiningAreaIds(req.getMiningAreaIds());
        }
        //仓库id
        if (StringUtils.isNotBlank(req.getWarehouseId())) {
            pageReq.setWarehouseId(req.getWarehouseId());
        }
        //流程状态
        if (Objects.nonNull(req.getState())) {
            pageReq.setState(req.getState());
        }
        //是否撤销
        if (Objects.nonNull(req.getIsRevoke())) {
            pageReq.setIsRevoke(req.getIsRevoke());
        }
    }

    /**
     * Matches by substring against every staff name in the caller's tenant, treating null names as
     * empty; an empty keyword returns an empty list without calling the service.
     */
    private List<String> getQueryUserIds(SimpleUserDto user, String createByName) {
        if (org.apache.commons.lang3.StringUtils.isEmpty(createByName)) {
            return Lists.newArrayList();
        }
        List<UserStaffDetailDTO> allUsers = umsService.getusersbycondiction(user.getTenantId());
        return allUsers.stream()
                .filter(u -> org.apache.commons.lang3.StringUtils.trimToEmpty(u.getStaffName()).contains(createByName))
                .map(UserStaffDetailDTO::getId)
                .collect(Collectors.toList());
    }

    /**
     * 保存开始节点及下一节点的流程运行记录
     *
     * @param flowName   流程名称
     */
    private void saveFlowRunRecordStart(Long flowId, Long relationId, String userId, FlowNode flowNode, FlowNode nextNode, String flowName, String tenantId) {
        // The start run is saved already closed, with start and end set to now and operation 1 by
        // the submitter, so the next run can name its node as the previous one.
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

        // 判断下个节点类型是否为指定审批人
        FlowRun flowRunNext = new FlowRun();
        flowRunNext.setFlowId(flowId);
        flowRunNext.setRelationId(relationId);
        flowRunNext.setNodeId(nextNode.getId());
        flowRunNext.setStartTime(LocalDateTime.now());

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

        if (ApprovalTypeEnum.USER.equals(nextNode.getApprovalType())) {
            flowRunNext.setCanDealUser(nextNode.getApprovalUserId());
        }
        if (ApprovalTypeEnum.ROLE.equals(nextNode.getApprovalType())) {
            //判断是否该角色下存在用户，不存在则获取候选审批人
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
        flowRunNext.setPreviousNodeId(flowRun.getNodeId());
        if (nextNode.getRelationCustom() != null && nextNode.getRelationCustom()) {
            flowRunNext.setCustomId(nextNode.getRelationCustomId());
        }
        flowRunNext.setType(FlowRunTypeEnum.ZC.getCode());
        //是否支持批转
        flowRunNext.setCanHandleTask(nextNode.getSupportTransfer());
        flowRunNext.setFlowName(flowName);
        flowRunService.save(flowRunNext);
        // adopt runs only after save because it needs the new run's id; here the submitter's id is
        // passed.
        if (autoAdopt) {
            FlowOperationDTO dto = new FlowOperationDTO();
            dto.setFlowRunId(flowRunNext.getId());
            eventService.adopt(dto, userId, tenantId);
        }
    }

    /**
     * 角色下是否存在用户，true 存在
     */
    private Boolean isHasUser(String tenantId, String roleId) {
        // Users are listed by role code, so role ids are mapped to codes first, and the first
        // entry's code is used when an id repeats. An unknown role id counts as having no users.
        List<TenantRoleDTO> allRole = umsService.listAllTenantRoles(tenantId);
        final Map<String, List<TenantRoleDTO>> rMap = allRole.stream().filter(e -> org.springframework.util.StringUtils.hasText(e.getId())).collect(
                Collectors.groupingBy(TenantRoleDTO::getId));
        if (rMap.containsKey(roleId)) {
            return CollUtil.isNotEmpty(
                    umsService.listUserInfoByTenanIdAndRoleCode(tenantId, rMap.get(roleId).get(0).getCode()));
        }
        return false;
    }

    /**
     * 生成流程code， redis分布式加锁
     */
    private String genMedicamentReturnCode() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            // Retries every 100 ms until DistributedLock grants the lock; an interrupted sleep
            // ends up as GET_CODE_FAIL.
            Boolean flag = DistributedLock.getLock(MEDICAMENT_RETURN_CODE, "1", 30);
            while (!flag) {
                //短暂休眠
                Thread.sleep(100);
                flag = DistributedLock.getLock(MEDICAMENT_RETURN_CODE, "1", 30);
            }
            // Redis holds the last number issued today. When the key is missing, the number is
            // recovered from today's row with the highest id, taking the digits after the date
            // part of its code.
            Object idObj = redisTemplate.opsForValue().get(MEDICAMENT_RETURN_CODE);
            LocalDateTime now = LocalDateTime.now();
            int idNum;
            if (idObj == null) {
                // Today's window runs from 00:00:00 to 23:59:59, so only codes issued today seed
                // the sequence.
                List<MedicamentReturn> newsList = this.list(Wrappers.<MedicamentReturn>lambdaQuery()
                        .ge(MedicamentReturn::getCreateTime, LocalDateTime.now().withHour(0).withMinute(0).withSecond(0))
                        .le(MedicamentReturn::getCreateTime, LocalDateTime.now().withHour(23).withMinute(59).withSecond(59))
                        .orderByDesc(MedicamentReturn::getId));
                if (CollUtil.isEmpty(newsList)) {
                    idNum = 1;
                } else {
                    // 编码为 前缀 + yyyyMMdd + 序号，取日期之后的序号
                    idNum = Integer.parseInt(newsList.get(0).getCode().split("-")[1].substring(8)) + 1;
                }
            } else {
                // Each call increments the cached number, so codes within a day are consecutive
                // while the key survives.
                idNum = Integer.parseInt(idObj.toString()) + 1;
            }
            // The key lives until the end of today, so the counter resets after midnight and the
            // next day's first code starts again at 1.
            redisTemplate.opsForValue().set(MEDICAMENT_RETURN_CODE, idNum, Duration.between(now, LocalDateTime.of(LocalDate.now(), LocalTime.MAX)).toMillis(), TimeUnit.MILLISECONDS);
            DistributedLock.releaseLock(MEDICAMENT_RETURN_CODE, "1");
            String code = MEDICAMENT_RETURN_PREFIX + sdf.format(date);
            // Example: number 12 gives the prefix, the date and 0012; 1234 is appended unpadded.
            if (idNum < MAX_VAL) {
                code += String.format("%04d", idNum);
            } else {
                code += idNum;
            }
            return code;
        } catch (UnifiedException e1) {
            throw new UnifiedException(e1.getMessage());
        } catch (Exception e) {
            throw new UnifiedException(UnifiedExceptionEnum.GET_CODE_FAIL);
        }
    }

    /**
     * Requires name, code, unit and all four quantities to be present. Return alone and return
     * plus wastage must not exceed the out-stock quantity: out 10 with return 6 and wastage 5
     * fails, since 11 exceeds 10.
     */
    private void checkData(MedicamentReturnDataDTO r) {
        if (StringUtils.isBlank(r.getMedicamentName())) {
            throw new UnifiedException("药剂名称不可为空");
        }
        if (StringUtils.isBlank(r.getMedicamentCode())) {
            throw new UnifiedException("药剂编码不可为空");
        }
        if (StringUtils.isBlank(r.getUnit())) {
            throw new UnifiedException("药剂单位不可为空");
        }
        if (Objects.isNull(r.getOutStockQuantity())) {
            throw new UnifiedException("出库数量不可为空");
        }
        if (Objects.isNull(r.getTransitQuantity())) {
            throw new UnifiedException("在途数量不可为空");
        }
        if (Objects.isNull(r.getWastageQuantity())) {
            throw new UnifiedException("损耗数量不可为空");
        }
        if (Objects.isNull(r.getReturnQuantity())) {
            throw new UnifiedException("回库数量不可为空");
        }
        if (r.getReturnQuantity() > r.getOutStockQuantity()) {
            throw new UnifiedException("回库数量不可大于出库数量");
        }
        if ((r.getWastageQuantity() + r.getReturnQuantity()) > r.getOutStockQuantity()) {
            throw new UnifiedException("损耗和回库数量不可大于库存数量");
        }
        if (Objects.isNull(r.getWastageQuantity())) {
            throw new UnifiedException("回库数量不可为空");
        }
    }

    /**
     * Saves a new flow example holding the raw form JSON and start time. The returned object is
     * used afterwards for its generated id, which links the return, run records and node configs.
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
}
