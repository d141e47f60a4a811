/*
 * Runs the approval workflow for consumable return records: it saves a return together with a
 * workflow instance and its first flow-run rows, lists and counts returns for the caller, and
 * reacts when approval finishes, a return is resubmitted, revoked or deleted. Each return points
 * at its FlowExample through relationId, and every FlowRun of that instance carries the same
 * relationId. addConsumableReturn and reportAgain each walk from the START node past CONDITION
 * nodes and then write an open run for the next approver. On final approval, finishReturn pushes
 * the returned lines to the out-stock service. revokeProcess undoes the quantities through mapper
 * updates.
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
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockDetailReq;
import com.valdanix.jinyuan.consumable.api.RestResponse;
import com.valdanix.jinyuan.consumable.ui.IConsumableOutStockFeignClient;
import com.valdanix.jinyuan.flow.domain.ConsumableReturn;
import com.valdanix.jinyuan.flow.domain.Flow;
import com.valdanix.jinyuan.flow.domain.FlowExample;
import com.valdanix.jinyuan.flow.domain.FlowNode;
import com.valdanix.jinyuan.flow.domain.FlowRun;
import com.valdanix.jinyuan.flow.domain.FlowUserConfig;
import com.valdanix.jinyuan.flow.dto.SimpleUserDto;
import com.valdanix.jinyuan.flow.dto.request.ConsumableReturnAgainReqDTO;
import com.valdanix.jinyuan.flow.dto.request.ConsumableReturnDataDTO;
import com.valdanix.jinyuan.flow.dto.request.ConsumableReturnHandledPageReqDTO;
import com.valdanix.jinyuan.flow.dto.request.ConsumableReturnPageReqDTO;
import com.valdanix.jinyuan.flow.dto.request.ConsumableReturnReqDTO;
import com.valdanix.jinyuan.flow.dto.request.ConsumableReturnSearchDTO;
import com.valdanix.jinyuan.flow.dto.request.FlowOperationDTO;
import com.valdanix.jinyuan.flow.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.flow.dto.response.ConsumableReturnDetailResDTO;
import com.valdanix.jinyuan.flow.dto.response.ConsumableReturnInfoDTO;
import com.valdanix.jinyuan.flow.dto.response.ConsumableReturnResDTO;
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
import com.valdanix.jinyuan.flow.mapper.ConsumableReturnMapper;
import com.valdanix.jinyuan.flow.service.ConsumableReturnService;
import com.valdanix.jinyuan.flow.service.EventService;
import com.valdanix.jinyuan.flow.service.FlowExampleService;
import com.valdanix.jinyuan.flow.service.FlowNodeService;
import com.valdanix.jinyuan.flow.service.FlowRunService;
import com.valdanix.jinyuan.flow.service.FlowService;
import com.valdanix.jinyuan.flow.service.FlowUserConfigService;
import com.valdanix.jinyuan.flow.util.DistributedLock;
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

@Service
public class ConsumableReturnServiceImpl extends ServiceImpl<ConsumableReturnMapper, ConsumableReturn> implements ConsumableReturnService {
    @Resource
    private FlowExampleService flowExampleService;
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
    IConsumableOutStockFeignClient consumableOutStockFeignClient;
    /**
     * Read from configuration and used only by loadDataList to load the user list. Methods that
     * take a tenantId parameter or local use that value instead of this field.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Resource
    private FlowUserConfigService flowUserConfigService;

    /**
     * Serves as both the distributed-lock key and the Redis key of the daily sequence counter in
     * genConsumableReturnCode.
     */
    private static final String CONSUMABLE_RETURN_CODE = "CONSUMABLE_RETURN_CODE";

    private static final String CONSUMABLE_RETURN_PREFIX = "HCTK-";

    /**
     * Sequence numbers below this value are zero-padded to four digits in generated codes. Larger
     * ones are appended as they are.
     */
    private static final Integer MAX_VAL = 1000;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addConsumableReturn(SimpleUserDto user, ConsumableReturnReqDTO req) {
        // The form JSON in req.getData() is parsed once here only to reach its returnData array,
        // which is then validated line by line. Any failing line aborts the whole save before
        // anything is written.
        ConsumableReturn object = JSON.parseObject(req.getData(), ConsumableReturn.class);
        if (StringUtils.isNotBlank(object.getReturnData())) {
            JSONArray array = JSONArray.parseArray(object.getReturnData());
            array.forEach(element -> {
                ConsumableReturnDataDTO r = JSONObject.parseObject(element.toString(), ConsumableReturnDataDTO.class);
                checkData(r);
            });
        }
        String userId = user.getUserId();
        String tenantId = user.getTenantId();
        // The instance is saved first because its generated id becomes the return's relationId and
        // the relationId of every FlowRun and FlowUserConfig row written below.
        FlowExample flowExample = saveFlowExample(req.getFlowId(), req.getCustomId(), req.getData(), userId);
        //生成编码
        String code = genConsumableReturnCode();
        ConsumableReturn consumableReturn = ConsumableReturn.builder()
                .code(code).miningAreaId(req.getMiningAreaId())
                .warehouseId(req.getWarehouseId()).outStoreCode(req.getOutStoreCode())
                .remark(req.getRemark()).file(req.getFiles())
                .returnData(object.getReturnData()).flowId(req.getFlowId())
                .flowName(req.getFlowName()).createBy(userId)
                .state(EventStateEnum.SPZ.getCode()).relationId(flowExample.getId())
                .returnTime(req.getReturnTime())
                .build();
        save(consumableReturn);

        // Per-instance approver choices must be stored before the runs are written, because
        // saveFlowRunRecordStart looks them up for CUSTOM approval nodes and throws when none is
        // found.
        if(CollUtil.isNotEmpty(req.getNodeSet())){
            flowUserConfigService.saveFlowRunUserConfig(flowExample.getId(), req.getNodeSet());
        }

        //查询流程开始节点
        FlowNode flowNodeStart = flowNodeService.getOne(new LambdaQueryWrapper<FlowNode>()
                .eq(FlowNode::getFlowId, req.getFlowId())
                .eq(FlowNode::getNodeType, NodeTypeEnum.START)
        );
        if (flowNodeStart == null) {
            throw new IllegalArgumentException(req.getFlowName() + "无开始节点");
        }

        //判断下个节点
        FlowNode nodeNext = flowService.getNextNode(flowNodeStart, req.getData(), userId, tenantId);
        //下个节点是条件节点时一直循环,找到正确地方
        while (NodeTypeEnum.CONDITION.equals(nodeNext.getNodeType())) {
            nodeNext = flowService.getNextNode(nodeNext, req.getData(), userId, tenantId);
        }
        // Writes a closed run for the start node and an open run for the resolved approver node,
        // possibly auto-approving it.
        saveFlowRunRecordStart(req.getFlowId(), flowExample.getId(), userId, flowNodeStart, nodeNext, req.getFlowName(), tenantId);

    }

    @Override
    public DataStoreDTO<ConsumableReturnResDTO> queryConsumablePage(SimpleUserDto user, ConsumableReturnSearchDTO req, Pageable pageable) {
        //设置查询条件
        ConsumableReturnPageReqDTO pageReq = new ConsumableReturnPageReqDTO();
        buildQuery(user, req, pageReq);
        int pageSize = pageable.getPageSize();
        // The mapper receives a row offset in pageNum, not a page index. For example, page 2 with
        // size 20 sends pageNum 40.
        int offset = pageable.getPageNumber() * pageSize;
        pageReq.setPageNum(offset);
        pageReq.setPageSize(pageSize);
        long count = baseMapper.queryDataCount(pageReq);
        List<ConsumableReturnResDTO> dataList = baseMapper.queryDataPage(pageReq);
        if (CollUtil.isNotEmpty(dataList)) {
            loadDataList(dataList);
        }
        return new DataStoreDTO<>(count, dataList);
    }

    @Override
    public DataStoreDTO<ConsumableReturnResDTO> queryHandledPage(SimpleUserDto user, @Valid ConsumableReturnSearchDTO req, Pageable pageable) {
        ConsumableReturnHandledPageReqDTO pageReq = new ConsumableReturnHandledPageReqDTO();
        ConsumableReturnPageReqDTO pageReqDTO = new ConsumableReturnPageReqDTO();
        buildQuery(user, req, pageReqDTO);
        BeanUtils.copyProperties(pageReqDTO,pageReq);
        List<RoleDTO> role = umsService.getrolesbyuserid(user.getUserId());
        // Blank role ids are dropped so the mapper never matches runs on an empty role.
        List<String> roleIds = role.stream().map(RoleDTO::getId).filter(roleId -> org.apache.commons.lang3.StringUtils.isNoneBlank(roleId)).collect(Collectors.toList());
        UserStaffDetailDTO userStaffDetail = umsManagerService.getUserById(user.getTenantId(), user.getUserId());
        int pageSize = pageable.getPageSize();
        int offset = pageable.getPageNumber() * pageSize;
        pageReq.setRoleIds(roleIds);
        pageReq.setPageNum(offset);
        pageReq.setPageSize(pageSize);
        pageReq.setUserId(user.getUserId());
        pageReq.setStaffId(userStaffDetail.getStaffId());
        long count = baseMapper.queryHandledCount(pageReq);
        List<ConsumableReturnResDTO> dataList = baseMapper.queryHandledPage(pageReq);
        if (CollUtil.isNotEmpty(dataList)) {
            loadDataList(dataList);
        }
        return new DataStoreDTO<>(count, dataList);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void finishReturn(Long relationId) {
        ConsumableReturn consumableReturn = getOne(new LambdaQueryWrapper<ConsumableReturn>().eq(ConsumableReturn::getRelationId, relationId));
        consumableReturn.setState(EventStateEnum.SPTG.getCode());
        updateById(consumableReturn);
        List<ConsumableOutStockDetailReq> dataList = new ArrayList<>();
        String returnData = consumableReturn.getReturnData();
        JSONArray array = JSONArray.parseArray(returnData);
        array.forEach(element -> {
            ConsumableOutStockDetailReq dto = new ConsumableOutStockDetailReq();
            ConsumableReturnDataDTO r = JSONObject.parseObject(element.toString(), ConsumableReturnDataDTO.class);
            dto.setId(r.getId());
            dto.setBusinessId(consumableReturn.getId());
            dto.setConsumableId(r.getConsumableId());
            dto.setOutStockCode(consumableReturn.getOutStoreCode());
            dto.setReturnQuantity(r.getReturnQuantity());
            dto.setReturnTime(consumableReturn.getReturnTime());
            dto.setWastageQuantity(r.getWastageQuantity());
            dto.setOutStockQuantity(r.getOutStockQuantity());
            //在途数量 = 之前的在途数量 - 回库数量 - 损耗数量
            dto.setTransitQuantity(r.getTransitQuantity() - r.getReturnQuantity() - r.getWastageQuantity());
            dataList.add(dto);
        });
        RestResponse<Boolean> re = consumableOutStockFeignClient.updOutStockDetai(dataList);
        // A non-zero result from the remote call is logged and thrown as UnifiedException. Because
        // the method is transactional for any exception, the SPTG update above is rolled back.
        if (!re.getResult().equals(0)) {
            log.error(re.getMsg());
            throw new UnifiedException(re.getMsg());
        }
    }

    @Override
    public ConsumableReturnDetailResDTO detail(Long id, String tenantId) {
        //返回基本数据
        ConsumableReturnDetailResDTO detail = baseMapper.queryDetail(id);
        if (StringUtils.isNotBlank(detail.getFile())) {
            // The file column holds a comma-separated list of file ids, resolved in one call.
            detail.setFiles(fileHelper.getFiles(Arrays.asList(detail.getFile().split(","))));
        }
        FlowExample flowExample = flowExampleService.getById(detail.getRelationId());
        Map<String, List<CustomRpcDTO>> cMap = customFormFeignClient.getMap(tenantId).getData();
        //当前表单
        String formJson = Iterables.getLast(cMap.getOrDefault(flowExample.getCustomId(), new ArrayList<>()), new CustomRpcDTO()).getFormJson();
        //表单名称
        String fromName = Iterables.getLast(cMap.getOrDefault(flowExample.getCustomId(), new ArrayList<>()), new CustomRpcDTO()).getTaulukonNimi();
        detail.setFormJson(formJson);
        detail.setDataJson(flowExample.getDataJson());
        detail.setFormName(fromName);
        if (StringUtils.isNotBlank(detail.getRevokeUserId())) {
            detail.setRevokeUserName(umsManagerService.getUserById(tenantId, detail.getRevokeUserId()).getStaffName());
        }
        return detail;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean reportAgain(ConsumableReturnAgainReqDTO req, String userId, String tenantId) {
        //根据id找到指定流程节点
        List<FlowRun> flowRuns = flowRunService.list(new LambdaQueryWrapper<FlowRun>()
                .eq(FlowRun::getId, req.getFlowRunId()).isNull(FlowRun::getEndTime));
        if(CollUtil.isEmpty(flowRuns)){
            throw new IllegalArgumentException("流程已结束");
        }

        FlowRun flowRun = flowRuns.get(0);
        if (flowRun.getEndTime() != null) {
            throw new IllegalArgumentException(UnifiedExceptionEnum.FLOW_RUN_OVER.getMessage());
        }
        //查当前流程实例有没有待批转的任务
        List<FlowRun> handTask = flowRunService.list(new LambdaQueryWrapper<FlowRun>()
                .eq(FlowRun::getRelationId, flowRun.getRelationId())
                .eq(FlowRun::getType, 2)
                .isNull(FlowRun::getEndTime));
        if (handTask.size() > 0) {
            throw new IllegalArgumentException("流程存在批转,无法结束");
        }
        //更新流程实例
        FlowExample flowExample = flowExampleService.getById(flowRun.getRelationId());
        if (flowExample == null) {
            throw new IllegalArgumentException("全局流程实例不存在");
        }
        flowExample.setDataJson(req.getData());
        flowExampleService.saveOrUpdate(flowExample);
        //更新当前审批节点
        flowRun.setEndTime(LocalDateTime.now());
        flowRun.setUserId(userId);
        // Operation 1 is the same value saveFlowRunRecordStart stores on the start-node run of a
        // new submission.
        flowRun.setOperation(1);
        flowRunService.saveOrUpdate(flowRun);
        //查询流程开始节点
        FlowNode flowNodeStart = flowNodeService.getOne(new LambdaQueryWrapper<FlowNode>()
                .eq(FlowNode::getFlowId, flowRun.getFlowId())
                .eq(FlowNode::getNodeType, NodeTypeEnum.START)
        );
        if (flowNodeStart == null) {
            throw new IllegalArgumentException(req.getFlowName() + "无开始节点");
        }

        //判断下个节点
        FlowNode nodeNext = flowService.getNextNode(flowNodeStart, req.getData(), userId, tenantId);
        //下个节点是条件节点时一直循环,找到正确地方
        while (NodeTypeEnum.CONDITION.equals(nodeNext.getNodeType())) {
            nodeNext = flowService.getNextNode(nodeNext, req.getData(), userId, tenantId);
        }
        //添加下个审批节点的审批信息
        Boolean autoAdopt = false;
        FlowRun flowRunNext = new FlowRun();
        flowRunNext.setFlowId(flowRun.getFlowId());
        flowRunNext.setRelationId(flowRun.getRelationId());
        flowRunNext.setNodeId(nodeNext.getId());
        flowRunNext.setStartTime(LocalDateTime.now());
        // Approver resolution mirrors saveFlowRunRecordStart. CUSTOM reads the per-instance
        // FlowUserConfig, USER uses the node's fixed user, and ROLE assigns the role only when it
        // has members, otherwise it applies the candidate strategy.
        if (ApprovalTypeEnum.CUSTOM.equals(nodeNext.getApprovalType())) {
            FlowUserConfig userConfig = flowUserConfigService.getOne(new LambdaQueryWrapper<FlowUserConfig>()
                    .eq(FlowUserConfig::getRelationId, flowRun.getRelationId())
                    .eq(FlowUserConfig::getFlowId, flowRun.getFlowId())
                    .eq(FlowUserConfig::getNodeId, nodeNext.getId())
            );
            if (userConfig == null) {
                throw new IllegalArgumentException("当前审批节点未配置审批人");
            }
            flowRunNext.setCanDealUser(userConfig.getUserId());
        }
        //特殊用户指定审批
        if (ApprovalTypeEnum.USER.equals(nodeNext.getApprovalType())) {
            flowRunNext.setCanDealUser(nodeNext.getApprovalUserId());
        }
        //角色指定
        if (ApprovalTypeEnum.ROLE.equals(nodeNext.getApprovalType())) {
            //当角色没人的时候取候选人策略
            if (isHasUser(tenantId, nodeNext.getApprovalRoleId())) {
                flowRunNext.setCanDealRole(nodeNext.getApprovalRoleId());
            } else {
                //自动通过
                if (CandidateApprovalTypeEnum.AGREE.equals(nodeNext.getCandidateApprovalType())) {
                    autoAdopt = true;
                }
                //流程发起人审批
                if (CandidateApprovalTypeEnum.CREATOR.equals(nodeNext.getCandidateApprovalType())) {
                    // The CREATOR strategy looks up the flow by req.getFlowId(), while the run
                    // itself uses flowRun.getFlowId(). The creator's staff id becomes the
                    // assignee.
                    Flow flow = flowService.getById(req.getFlowId());
                    if (flow == null) {
                        throw new IllegalArgumentException("流程不存在");
                    }
                    UserStaffDetailDTO flowCreateUser = umsManagerService.getUserById(tenantId, flow.getCreateId());
                    flowRunNext.setCanDealUser(flowCreateUser.getStaffId());
                }
                //指定用户审批
                if (CandidateApprovalTypeEnum.USER.equals(nodeNext.getCandidateApprovalType())) {
                    flowRunNext.setCanDealUser(nodeNext.getCandidateApprovalUserId());
                }
            }
        }
        // The previous node recorded is the node of the run just closed, not the start node used
        // for routing.
        flowRunNext.setPreviousNodeId(flowRun.getNodeId());
        if (nodeNext.getRelationCustom() != null && nodeNext.getRelationCustom()) {
            flowRunNext.setCustomId(nodeNext.getRelationCustomId());
        }
        flowRunNext.setType(FlowRunTypeEnum.ZC.getCode());
        flowRunNext.setCanHandleTask(nodeNext.getSupportTransfer());
        flowRunNext.setFlowName(flowRun.getFlowName());
        flowRunService.save(flowRunNext);
        //自动通过,角色候选人 策略
        if (autoAdopt) {
            FlowOperationDTO dto = new FlowOperationDTO();
            dto.setFlowRunId(flowRunNext.getId());
            // Auto-approval is triggered only after save so that flowRunNext has its generated id.
            // This call passes a null user id, unlike the start-path call, which passes the
            // submitter.
            eventService.adopt(dto, null, tenantId);
        }
        ConsumableReturn object = JSON.parseObject(req.getData(), ConsumableReturn.class);
        if (StringUtils.isNotBlank(object.getReturnData())) {
            JSONArray array = JSONArray.parseArray(object.getReturnData());
            array.forEach(element -> {
                ConsumableReturnDataDTO r = JSONObject.parseObject(element.toString(), ConsumableReturnDataDTO.class);
                checkData(r);
            });
        }
        ConsumableReturn consumableReturn = getById(req.getId());
        // Request properties are copied onto the loaded entity. createBy is then reset to the
        // resubmitting user, and returnData is taken from the parsed form data rather than from
        // the request DTO.
        BeanUtils.copyProperties(req, consumableReturn);
        consumableReturn.setCreateBy(userId);
        consumableReturn.setReturnData(object.getReturnData());
        return updateById(consumableReturn);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByIds(List<Long> ids) {
        List<ConsumableReturn> consumableReturns = this.listByIds(ids);
        List<Long> relationIds = consumableReturns.stream().map(ConsumableReturn::getRelationId).filter(Objects::nonNull).collect(Collectors.toList());
        //删除实例
        flowExampleService.removeByIds(relationIds);
        //删除流程运行记录
        flowRunService.remove(new LambdaQueryWrapper<FlowRun>()
                .in(FlowRun::getRelationId, relationIds));
        //删除回库记录
        this.removeByIds(ids);
    }

    @Override
    public Long processConsumableReturnCount(SimpleUserDto user) {
        //设置查询条件
        ConsumableReturnHandledPageReqDTO pageReq = new ConsumableReturnHandledPageReqDTO();
        List<RoleDTO> role = umsService.getrolesbyuserid(user.getUserId());
        List<String> roleIds = role.stream().map(RoleDTO::getId).filter(roleId -> org.apache.commons.lang3.StringUtils.isNoneBlank(roleId)).collect(Collectors.toList());
        UserStaffDetailDTO userStaffDetail = umsManagerService.getUserById(user.getTenantId(), user.getUserId());
        pageReq.setRoleIds(roleIds);
        pageReq.setUserId(user.getUserId());
        pageReq.setStaffId(userStaffDetail.getStaffId());
        pageReq.setPageSign(PageSignEnum.HANDLED.getCode());
        return baseMapper.queryHandledCount(pageReq);
    }

    @Override
    @Transactional
    public Boolean revokeProcess(RevokeProcessSaveReq req, UserStaffDetailDTO userInfo) {
        ConsumableReturn consumableReturn = getById(req.getId());
        if (Objects.isNull(consumableReturn)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        if (!consumableReturn.getState().equals(EventStateEnum.SPTG.getCode())) {
            throw new UnifiedException(UnifiedExceptionEnum.STATUS_NOT_REVOKE);
        }
        if (Objects.equals(CommonJudgeEnum.YES.getType(), consumableReturn.getIsRevoke())) {
            throw new UnifiedException(UnifiedExceptionEnum.STATUS_NOT_REVOKE);
        }
        //当前的时间
        LocalDateTime dateTime = LocalDateTime.now();
        Duration duration = Duration.between(consumableReturn.getCreateTime(), dateTime);
        // toDays truncates. For example, 30 days and 23 hours yields 30 and passes, while 31 days
        // is rejected.
        if (duration.toDays() > 30) {
            throw new UnifiedException(UnifiedExceptionEnum.OVER_TIME_NOT_REVOKE);
        }
        consumableReturn.setIsRevoke(CommonJudgeEnum.YES.getType());
        consumableReturn.setRevokeUser(userInfo.getId());
        List<ConsumableReturnInfoDTO> objects = JSON.parseArray(consumableReturn.getReturnData(), ConsumableReturnInfoDTO.class);
        objects.forEach(i -> {
            //更新出库单数量
            int num = baseMapper.updateOutStoreQuantity(i);
            if (num == 0) {
                throw new UnifiedException(UnifiedExceptionEnum.OUT_STORE_REVOKE_FAIL);
            }
            //更新资源
            int resourceNum = baseMapper.updateResource(i.getKey(), i.getReturnQuantity());
            if (resourceNum == 0) {
                throw new UnifiedException(UnifiedExceptionEnum.UPD_RESOURCE_FAIL);
            }
        });
        consumableReturn.setUpdateTime(LocalDateTime.now());
        return updateById(consumableReturn);
    }


    /**
     * Fills mining-area names and creator names by building id-to-name maps once per page instead
     * of calling remote services per row.
     */
    private void loadDataList(List<ConsumableReturnResDTO> dataList) {
        Map<String, String> miningAreaMap = new HashMap<>(16);
        Map<String, String> userMap = new HashMap<>(16);
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
        Collection<FacilityDTO> miningAreaList = jcssManagerService.getMiningAreaMap();
        if (CollUtil.isNotEmpty(miningAreaList)) {
            miningAreaMap.putAll(miningAreaList.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }
        if (CollUtil.isNotEmpty(userList)) {
            // Staff with a null name are filtered out because Collectors.toMap rejects null
            // values. A duplicate id in either source list would make toMap throw
            // IllegalStateException.
            userMap.putAll(userList.stream().filter(u -> u.getStaffName() != null).collect(Collectors.toMap(UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName)));
        }
        dataList.forEach(i -> {
            if (CollUtil.isNotEmpty(miningAreaMap) && miningAreaMap.containsKey(i.getMiningAreaId())) {
                i.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
            }
            if (CollUtil.isNotEmpty(userMap) && userMap.containsKey(i.getCreateBy())) {
                i.setCreator(userMap.get(i.getCreateBy()));
            }
        });
    }

    /**
     * Copies search options into the mapper DTO. In the OWN view the query is restricted to the
     * caller's own records, and keywords match only the code. Other views use keywords both as a
     * code filter and as a staff-name search that yields creator ids.
     */
    private void buildQuery(SimpleUserDto user, ConsumableReturnSearchDTO req, ConsumableReturnPageReqDTO pageReq) {
        //查询的参数
        List<String> queryUserIds = new ArrayList<>();
        pageReq.setPageSign(req.getPageSign());
        //查询自己的
        if (req.getPageSign().equals(PageSignEnum.OWN.getCode())) {
            queryUserIds.add(user.getUserId());
            pageReq.setUserIds(queryUserIds);
            if (StringUtils.isNotBlank(req.getKeywords())) {
                pageReq.setCode(req.getKeywords());
            }
        } else {
            if (StringUtils.isNotBlank(req.getKeywords())) {
                queryUserIds.addAll(getQueryUserIds(user, req.getKeywords()));
                // When no staff name matches, userIds stays unset, so the creator filter is not
                // applied and only the code keyword remains.
                if (queryUserIds.size() > 0) {
                    pageReq.setUserIds(queryUserIds);
                }
                pageReq.setCode(req.getKeywords());
            }
        }

        if (CollUtil.isNotEmpty(req.getMiningAreaIds())) {
            pageReq.setMiningAreaIds(req.getMiningAreaIds());
        }
        if (StringUtils.isNotBlank(req.getWarehouseId())) {
            pageReq.setWarehouseId(req.getWarehouseId());
        }
        if (Objects.nonNull(req.getState())) {
            pageReq.setState(req.getState());
        }
        if (Objects.nonNull(req.getIsRevoke())) {
            pageReq.setIsRevoke(req.getIsRevoke());
        }
    }

    private List<String> getQueryUserIds(SimpleUserDto user, String createByName) {
        // An empty name returns an empty list without a UMS call.
        if (org.apache.commons.lang3.StringUtils.isEmpty(createByName)) {
            return Lists.newArrayList();
        }
        List<UserStaffDetailDTO> allUsers = umsService.getusersbycondiction(user.getTenantId());
        // Matching is a substring test on the trimmed staff name, and null names count as empty.
        // For example, keyword "Li" matches staff named "Li Wei" and "Ali".
        return allUsers.stream().filter(u -> org.apache.commons.lang3.StringUtils.trimToEmpty(u.getStaffName()).contains(createByName)).map(UserStaffDetailDTO::getId).collect(Collectors.toList());
    }

    /**
     * Rejects a return line with missing fields or impossible quantities. For example, out-stock
     * 10 with return 7 and wastage 4 fails because 11 exceeds 10, while return 6 and wastage 4
     * passes.
     */
    private void checkData(ConsumableReturnDataDTO r) {
        if (StringUtils.isBlank(r.getConsumableName())) {
            throw new UnifiedException("耗材名称不可为空");
        }
        if (StringUtils.isBlank(r.getConsumableCode())) {
            throw new UnifiedException("耗材编码不可为空");
        }
        if (StringUtils.isBlank(r.getUnit())) {
            throw new UnifiedException("耗材单位不可为空");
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
        if (r.getWastageQuantity() + r.getReturnQuantity() > r.getOutStockQuantity()) {
            throw new UnifiedException("损耗和回库数量不可大于库存数量");
        }
        if (Objects.isNull(r.getWastageQuantity())) {
            throw new UnifiedException("回库数量不可为空");
        }
    }

    /**
     * Writes the two initial runs of a new instance. The start-node run is saved as already
     * finished, with start and end time now and operation 1 by the submitter. The next-node run is
     * left open and assigned to a user, a staff member or a role, depending on the node's approval
     * type.
     */
    private void saveFlowRunRecordStart(Long flowId, Long relationId, String userId, FlowNode flowNode, FlowNode nextNode, String flowName, String tenantId) {
        //保存开始节点流程数据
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
        //添加下个审批节点的审批信息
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
        //特殊用户指定审批
        if (ApprovalTypeEnum.USER.equals(nextNode.getApprovalType())) {
            flowRunNext.setCanDealUser(nextNode.getApprovalUserId());
        }
        //角色指定
        if (ApprovalTypeEnum.ROLE.equals(nextNode.getApprovalType())) {
            //当角色没人的时候取候选人策略
            if (isHasUser(tenantId, nextNode.getApprovalRoleId())) {
                flowRunNext.setCanDealRole(nextNode.getApprovalRoleId());
            } else {
                //自动通过
                if (CandidateApprovalTypeEnum.AGREE.equals(nextNode.getCandidateApprovalType())) {
                    autoAdopt = true;
                }
                //流程发起人审批
                if (CandidateApprovalTypeEnum.CREATOR.equals(nextNode.getCandidateApprovalType())) {
                    Flow flow = flowService.getById(flowId);
                    if (flow == null) {
                        throw new IllegalArgumentException("流程不存在");
                    }
                    UserStaffDetailDTO flowCreateUser = umsManagerService.getUserById(tenantId, flow.getCreateId());
                    flowRunNext.setCanDealUser(flowCreateUser.getStaffId());
                }
                //指定用户审批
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
        flowRunNext.setCanHandleTask(nextNode.getSupportTransfer());
        flowRunNext.setFlowName(flowName);
        flowRunService.save(flowRunNext);
        //自动通过,角色候选人 策略
        if (autoAdopt) {
            FlowOperationDTO dto = new FlowOperationDTO();
            dto.setFlowRunId(flowRunNext.getId());
            // eventService.adopt needs the id generated by the save above, so auto-approval must
            // come after the insert.
            eventService.adopt(dto, userId, tenantId);
        }
    }

    /**
     * Resolves the role id to its role code through the tenant's role list, then checks whether
     * any user holds that code. An unknown role id returns false, which sends callers to the
     * candidate strategy.
     */
    private Boolean isHasUser(String tenantId, String roleId) {
        List<TenantRoleDTO> allRole = umsService.listAllTenantRoles(tenantId);
        // Roles with blank ids are dropped before grouping, and the first role of a group supplies
        // the code.
        Map<String, List<TenantRoleDTO>> rMap = allRole.stream().filter(e -> org.springframework.util.StringUtils.hasText(e.getId())).collect(Collectors.groupingBy(TenantRoleDTO::getId));
        if (rMap.containsKey(roleId)) {
            return CollUtil.isNotEmpty(umsService.listUserInfoByTenanIdAndRoleCode(tenantId, rMap.get(roleId).get(0).getCode()));
        }
        return false;
    }

    /**
     * Produces codes of the form prefix + yyyyMMdd + sequence, where the sequence restarts each
     * day. A Redis counter guarded by a distributed lock keeps concurrent callers from drawing the
     * same number.
     */
    private String genConsumableReturnCode(){

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            boolean flag = DistributedLock.getLock(CONSUMABLE_RETURN_CODE, "1", 30);
            // Busy-waits in 100 ms steps until the lock is acquired. There is no upper bound on
            // the wait.
            while (!flag) {
                Thread.sleep(100);
                flag = DistributedLock.getLock(CONSUMABLE_RETURN_CODE, "1", 30);
            }
            Object idObj = redisTemplate.opsForValue().get(CONSUMABLE_RETURN_CODE);
            LocalDateTime now = LocalDateTime.now();
            Integer idNum;
            // 缓存中没有，去数据库查出当天最大的序号
            if (idObj == null) {
                List<ConsumableReturn> newsList = this.list(Wrappers.<ConsumableReturn>lambdaQuery()
                        .ge(ConsumableReturn::getCreateTime, LocalDateTime.now().withHour(0).withMinute(0).withSecond(0))
                        .le(ConsumableReturn::getCreateTime, LocalDateTime.now().withHour(23).withMinute(59).withSecond(59))
                        .orderByDesc(ConsumableReturn::getId));
                // With no cached counter, today's rows are read newest-id first. The sequence is
                // derived from the latest code, or starts at 1 when none exist today.
                if (CollUtil.isEmpty(newsList)) {
                    idNum = 1;
                } else {
                    // 编码为 前缀 + yyyyMMdd + 序号，跳过日期部分
                    idNum = Integer.parseInt(newsList.get(0).getCode().split("-")[1].substring(8)) + 1;
                }
            } else {
                idNum = Integer.parseInt(idObj.toString()) + 1;
            }
            //ID自增，缓存到当天结束
            redisTemplate.opsForValue().set(CONSUMABLE_RETURN_CODE, idNum,
                    Duration.between(now, LocalDateTime.of(LocalDate.now(), LocalTime.MAX)).toMillis(), TimeUnit.MILLISECONDS);
            DistributedLock.releaseLock(CONSUMABLE_RETURN_CODE, "1");

            String code = CONSUMABLE_RETURN_PREFIX + sdf.format(date);
            if (idNum < MAX_VAL) {
                // For example, sequence 7 is appended as "0007". Values of 1000 or more are
                // appended unpadded.
                code = code + String.format("%04d", idNum);
            } else {
                code = code + idNum;
            }
            return code;
        }catch (UnifiedException e1){
            throw new UnifiedException(e1.getMessage());
        } catch (Exception e) {
            throw new UnifiedException(UnifiedExceptionEnum.GET_CODE_FAIL);
        }

    }

    /**
     * Creates the workflow instance holding the submitted form JSON. After save, its id is
     * populated and used by callers as relationId.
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
