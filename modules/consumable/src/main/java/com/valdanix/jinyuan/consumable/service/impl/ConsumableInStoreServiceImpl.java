/*
 * Manages consumable in-store (goods receipt) requests: it saves a request with its detail rows,
 * drives it through the "instore" approval process, and on final approval adds the quantities to
 * warehouse stock and to the linked purchase order. A request moves from save, which creates a
 * numbered record and starts a process instance, to update, which resubmits after a return, then
 * inspect, which completes approval tasks, and finally revokeProcess, which takes approved stock
 * back out. The header row and its detail rows are tied together by the detail field
 * consumableIdStoreId. The process instance is tied back to the header by the business key
 * "consumableInStore_<id>" and by process variables that the paged task lists filter on. Request
 * codes come from a per-day sequence that is cached in Redis under a distributed lock.
 */
package com.valdanix.jinyuan.consumable.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceDetailDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstancePageDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceQueryDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceStartDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceVariableQueryDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.TaskInstanceCompleteDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IFlowableService;
import com.valdanix.cloud.vfs.data.dto.DataStore;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockTotalRes;
import com.valdanix.jinyuan.consumable.domain.Consumable;
import com.valdanix.jinyuan.consumable.domain.ConsumableDepository;
import com.valdanix.jinyuan.consumable.domain.ConsumableInStore;
import com.valdanix.jinyuan.consumable.domain.ConsumableInStoreDetail;
import com.valdanix.jinyuan.consumable.domain.ConsumableOperateRecord;
import com.valdanix.jinyuan.consumable.domain.ConsumableResource;
import com.valdanix.jinyuan.consumable.domain.PurchaseConsumable;
import com.valdanix.jinyuan.consumable.domain.PurchaseConsumableDetail;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableInStockEditReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableInStockSaveReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableInStorePageReq;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumableInspectReq;
import com.valdanix.jinyuan.consumable.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableInStoreDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableInStoreInfo;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableInStoreList;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableInStorePage;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumableProcessRes;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseLog;
import com.valdanix.jinyuan.consumable.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.consumable.enums.OperateTypeEnum;
import com.valdanix.jinyuan.consumable.enums.OperationEnum;
import com.valdanix.jinyuan.consumable.enums.PageSignEnum;
import com.valdanix.jinyuan.consumable.enums.PurchaseInspectEnum;
import com.valdanix.jinyuan.consumable.enums.PurchaseStatusEnum;
import com.valdanix.jinyuan.consumable.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.consumable.exception.UnifiedException;
import com.valdanix.jinyuan.consumable.manager.FileHelper;
import com.valdanix.jinyuan.consumable.manager.UmsManagerService;
import com.valdanix.jinyuan.consumable.mapper.ConsumableInStoreDetailMapper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableInStoreMapper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableResourceMapper;
import com.valdanix.jinyuan.consumable.message.DataOutputHandler;
import com.valdanix.jinyuan.consumable.service.ConsumableDepositoryService;
import com.valdanix.jinyuan.consumable.service.ConsumableInStoreDetailService;
import com.valdanix.jinyuan.consumable.service.ConsumableInStoreService;
import com.valdanix.jinyuan.consumable.service.ConsumableOperateRecordService;
import com.valdanix.jinyuan.consumable.service.ConsumableResourceService;
import com.valdanix.jinyuan.consumable.service.ConsumableService;
import com.valdanix.jinyuan.consumable.service.FlowService;
import com.valdanix.jinyuan.consumable.service.MiningAreaService;
import com.valdanix.jinyuan.consumable.service.PurchaseConsumableDetailService;
import com.valdanix.jinyuan.consumable.service.PurchaseConsumableService;
import com.valdanix.jinyuan.consumable.support.Constants;
import com.valdanix.jinyuan.consumable.util.DistributedLock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Detail rows are stored through consumableInStoreDetailService, and stock rows
 * (ConsumableResource) are keyed by consumable, warehouse and mining area. A header's status,
 * isPass and isRevoke fields hold the outcome that inspect and revokeProcess check before they
 * act.
 */
@Service
public class ConsumableInStoreServiceImpl extends ServiceImpl<ConsumableInStoreMapper, ConsumableInStore> implements ConsumableInStoreService {

    private static final Logger log = LoggerFactory.getLogger(ConsumableInStoreServiceImpl.class);

    @Resource
    private ConsumableInStoreDetailService consumableInStoreDetailService;
    @Resource
    private FlowService flowService;
    @Resource
    private RedisTemplate<String, Integer> redisTemplate;
    @Resource
    private FileHelper fileHelper;
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private MiningAreaService miningAreaService;
    @Resource
    private ConsumableService consumableService;
    @Resource
    private IFlowableService iFlowableService;
    @Resource
    private ConsumableResourceService consumableResourceService;
    @Resource
    private PurchaseConsumableDetailService purchaseConsumableDetailService;
    @Resource
    private PurchaseConsumableService purchaseConsumableService;
    @Resource
    private ConsumableOperateRecordService consumableOperateRecordService;
    @Resource
    private ConsumableDepositoryService consumableDepositoryService;
    @Resource
    private ConsumableResourceMapper consumableResourceMapper;

    @Resource
    private DataOutputHandler dataOutputHandler;

    /**
     * Serves as both the Redis key for the daily code sequence and the name of the distributed
     * lock that guards it.
     */
    private static final String IN_STORE_CODE = "CONSUMABLE_IN_STORE_CODE";

    /**
     * Leads every generated request code. createCode also relies on its length to cut the sequence
     * number out of the latest stored code.
     */
    private static final String IN_STORE_PREFIX = "RKSQ";

    @Resource
    private ConsumableInStoreDetailMapper consumableInStoreDetailMapper;



    @Override
    public Boolean save(ConsumableInStockSaveReq req, UserStaffDetailDTO userInfo) {
        List<ConsumableInStoreDetail> detailList = new ArrayList<>();
        ConsumableInStore dto = new ConsumableInStore();
        BeanUtils.copyProperties(req,dto);
        dto.setCode(createCode());
        dto.setStatus(PurchaseStatusEnum.SUBMIT.getType());
        dto.setUserId(userInfo.getId());
        // Uses the user's organisation id when it is present and falls back to the department id
        // otherwise.
        dto.setOrgId(StringUtils.isNotEmpty(userInfo.getOrgId())?userInfo.getOrgId():userInfo.getDepartmentId());
        // Both getPics and getFiles must return non-null lists, because isEmpty is called on them
        // directly. An empty list leaves the pic and file columns as BeanUtils copied them.
        if(!req.getPics().isEmpty()){
            dto.setPic(String.join(",",req.getPics()));
        }
        if(!req.getFiles().isEmpty()){
            dto.setFile(String.join(",",req.getFiles()));
        }
        // Details are built only after the insert succeeds, because each detail needs the
        // generated header id in consumableIdStoreId.
        boolean flag = save(dto);
        if(flag) {
            req.getDataList().forEach(i->{
                ConsumableInStoreDetail detail = new ConsumableInStoreDetail();
                BeanUtils.copyProperties(i,detail);
                detail.setConsumableIdStoreId(dto.getId());
                detailList.add(detail);
            });
            consumableInStoreDetailService.saveBatch(detailList);
            //发起流程
            ProcessInstanceDetailDTO instanceDetailDTO = startFlow(dto.getId(), userInfo, dto);
            log.info("发起流程信息为{}", instanceDetailDTO);
            dto.setInstanceId(instanceDetailDTO.getId());
            dto.setIsRevoke(CommonJudgeEnum.NO.getType());
            //更新实例ID
            flag = updateById(dto);
        }
        return flag;
    }

    @Override
    public ConsumableInStoreDetailRes detail(Long id, String tenantId) {
        ConsumableInStore consumableInStore = getById(id);
        if(consumableInStore == null){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        ConsumableInStoreDetailRes dto = new ConsumableInStoreDetailRes( );
        dto.setInfo(loadBasicInfo(id,consumableInStore,tenantId));
        dto.setLogList(flowService.getProcessByInstanceId(consumableInStore.getInstanceId()));
        return dto;
    }

    @Override
    public Boolean inspect(PurchaseConsumableInspectReq req, UserStaffDetailDTO userInfo) {
        boolean result = true;
        TaskInstanceCompleteDTO dto = new TaskInstanceCompleteDTO();
        Map<String, Object> map = new HashMap<>(16);
        Map<String, Object> variables = new HashMap<>(16);
        Map<Long, List<PurchaseConsumableDetail>> detailMap = new HashMap<>(16);
        Map<Long, List<ConsumableInStoreDetail>> inStoreDetailMap = new HashMap<>(16);
        Map<Long, Consumable> consumableMap = new HashMap<>(16);

        ConsumableInStore consumableInStore = getById(req.getId());
        if(consumableInStore == null){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // A request that has already finished cannot be inspected again and throws PRO_END.
        if(consumableInStore.getStatus().equals(PurchaseStatusEnum.FINISHED.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.PRO_END);
        }
        //入库详情
        inStoreDetailMap.putAll(getDetailMap(consumableInStore.getId()));
        if(inStoreDetailMap.isEmpty()){
            throw new UnifiedException(UnifiedExceptionEnum.IN_STORE_DETAIL_EMPTY);
        }
        // The purchase-limit check runs only for an AGREE on a request linked to a purchase code.
        // detailMap stays empty in every other case, and businessSave reads it only when a
        // purchase code is present.
        if(StringUtils.isNotEmpty(consumableInStore.getPurchaseCode())&&req.getConsequence().equals(PurchaseInspectEnum.AGREE.getType())){
            //采购耗材详情
            detailMap.putAll(getPurchaseDetailMap(consumableInStore.getPurchaseId()));
            if(detailMap.isEmpty()){
                throw new UnifiedException(UnifiedExceptionEnum.PURCHASE_DETAIL_EMPTY);
            }
            //耗材信息
            consumableMap.putAll(consumableService.getConsumable());
            //校验入库数量是否超过剩余入库数量
            checkNum(detailMap,inStoreDetailMap,consumableMap,consumableInStore.getPurchaseCode());
        }
        Integer status;
        // On BACK the starter's id goes into the task variables, and the stored status becomes
        // BACK. Every other consequence starts out as FINISHED.
        if(req.getConsequence().equals(PurchaseInspectEnum.BACK.getType())){
            //驳回
            map.put("startUserId",consumableInStore.getUserId() );
            status = PurchaseStatusEnum.BACK.getType();
        }else {
            status = PurchaseStatusEnum.FINISHED.getType();
        }
        //流程流转
        map.put("consequence",req.getConsequence());
        map.put("remark",req.getComments());
        dto.setVariables(map);
        dto.setId(req.getTaskId());
        dto.setCompleteUserId(userInfo.getId());
        // The task is completed before the instance end time is read, so the end check below sees
        // the state after this approval.
        iFlowableService.complete(userInfo.getId(), dto);
        //判断流程是否结束
        ProcessInstanceDetailDTO detailDTO = iFlowableService.get(consumableInStore.getInstanceId());
        if (detailDTO==null){
            throw new UnifiedException(UnifiedExceptionEnum.INSTANCE_INFO_NULL);
        }
        // Stock is posted only when the instance has ended. With AGREE, businessSave updates stock
        // and purchase data and isPass becomes YES. With DISAGREE, isPass becomes NO, so
        // revokeProcess will later reject the request.
        if(detailDTO.getEndTime() != null) {
            status = PurchaseStatusEnum.FINISHED.getType();
            if(req.getConsequence().equals(PurchaseInspectEnum.AGREE.getType())) {
                //处理业务逻辑
                businessSave(consumableInStore, consumableInStore.getOperateUser(), StringUtils.isNotEmpty(consumableInStore.getPurchaseCode()),
                        inStoreDetailMap, detailMap);
                consumableInStore.setIsPass(CommonJudgeEnum.YES.getType());
            }else if(req.getConsequence().equals(PurchaseInspectEnum.DISAGREE.getType())){
                consumableInStore.setIsPass(CommonJudgeEnum.NO.getType());
            }
        }
        // Nothing is written when the status is unchanged. Process variables are updated only for
        // non-finished statuses, so a BACK status becomes visible to the status filter in
        // buildQueryWrapper.
        if(!status.equals(consumableInStore.getStatus())){
            consumableInStore.setStatus(status);
            if(!PurchaseStatusEnum.FINISHED.getType().equals(status)){
                variables.put("status",status);
                purchaseConsumableService.updVarVal(consumableInStore.getInstanceId(),variables);
            }
            result = updateById(consumableInStore);
        }
        //流程结束且入库时间早于今天时，推送入库日期
        if (detailDTO.getEndTime()!=null&& consumableInStore.getInStoreTime().isBefore(LocalDateTime.now().withHour(0).withMinute(0).withSecond(0))){
            String dateTime = Constants.DF.format(consumableInStore.getInStoreTime().toLocalDate());
            dataOutputHandler.outputConsumableRevokeData().send(MessageBuilder.withPayload(dateTime).build());
        }
        return result;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean update(ConsumableInStockEditReq req, UserStaffDetailDTO userInfo) {
        List<ConsumableInStoreDetail> detailList = new ArrayList<>();
        ConsumableInStore dto = getById(req.getId());
        if(dto == null){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        BeanUtils.copyProperties(req,dto);
        // Copying the request over the loaded entity keeps fields such as code and instanceId that
        // the request does not supply. The status is then forced back to SUBMIT.
        dto.setStatus(PurchaseStatusEnum.SUBMIT.getType());
        if(!req.getPics().isEmpty()){
            dto.setPic(String.join(",",req.getPics()));
        }
        if(!req.getFiles().isEmpty()){
            dto.setFile(String.join(",",req.getFiles()));
        }
        Map<String,Object> variables = new HashMap<>(16);
        variables.put("startUserId",userInfo.getId());
        variables.put("code",dto.getCode());
        TaskInstanceCompleteDTO taskDto = new TaskInstanceCompleteDTO();
        taskDto.setCompleteUserId(userInfo.getId());
        taskDto.setId(req.getTaskId());
        taskDto.setVariables(variables);
        // Only startUserId and code go with the task completion. The same map is then extended and
        // written as instance variables so that list filters see the new values.
        iFlowableService.complete(userInfo.getId(),taskDto);
        variables.put("purchaseCode",dto.getPurchaseCode());
        variables.put("warehouseId",dto.getWarehouseId());
        variables.put("status",PurchaseStatusEnum.SUBMIT.getType());
        variables.put("miningAreaId",dto.getMiningAreaId());
        variables.put("inStoreTime",dto.getInStoreTime());
        purchaseConsumableService.updVarVal(dto.getInstanceId(),variables);
        boolean flag = updateById(dto);
        if(flag) {
            // Detail rows are replaced, not merged. All rows of this header are deleted, then the
            // request's list is inserted. An empty dataList leaves the header with no details,
            // which inspect later rejects.
            consumableInStoreDetailService.remove(
                    Wrappers.<ConsumableInStoreDetail>lambdaQuery().eq(ConsumableInStoreDetail::getConsumableIdStoreId,req.getId()));
            req.getDataList().forEach(i->{
                ConsumableInStoreDetail detail = new ConsumableInStoreDetail();
                BeanUtils.copyProperties(i,detail);
                detail.setConsumableIdStoreId(dto.getId());
                detailList.add(detail);
            });
            flag = consumableInStoreDetailService.saveBatch(detailList);
        }
        return flag;
    }

    @Override
    public DataStoreDTO<ConsumableInStorePage> pagePending(Pageable pageable, ConsumableInStorePageReq req, UserStaffDetailDTO userInfo) {
        return pageListData(pageable,req,userInfo,PageSignEnum.PENDING.getType());
    }

    @Override
    public DataStoreDTO<ConsumableInStorePage> pageHandled(Pageable pageable, ConsumableInStorePageReq req,  UserStaffDetailDTO userInfo) {
        return pageListData(pageable,req,userInfo,PageSignEnum.FINISNED.getType());
    }

    @Override
    public DataStoreDTO<ConsumableInStorePage> pageMine(Pageable pageable, ConsumableInStorePageReq req,  UserStaffDetailDTO userInfo) {
        return pageListData(pageable,req,userInfo,PageSignEnum.START.getType());
    }

    @Override
    public DataStoreDTO<ConsumableInStorePage> pageAll(Pageable pageable, ConsumableInStorePageReq req, UserStaffDetailDTO userInfo) {
        DataStoreDTO<ConsumableInStorePage> resultData = new DataStoreDTO();
        List<ConsumableInStorePage> dataList = new ArrayList<>();
        QueryWrapper<ConsumableInStore> queryWrapper = new QueryWrapper<>();
        // Pageable is zero-based and the MyBatis-Plus Page is one-based, so 1 is added.
        // pageListData passes the page number to flowable without this shift.
        Page<ConsumableInStore> page = new Page(pageable.getPageNumber() + 1, pageable.getPageSize());
        //所选的矿区
        List<String> miningAreaIds = miningAreaService.getMiningArea(userInfo.getId());
        // With no selected mining areas it returns no rows, and the total is set from
        // Constants.PAGE_NUM.
        if (miningAreaIds.isEmpty()) {
            resultData.setTotal(Constants.PAGE_NUM.longValue());
            return resultData;
        }
        queryWrapper.lambda().in(ConsumableInStore::getMiningAreaId, miningAreaIds);
        if (StringUtils.isNotEmpty(req.getCode())) {
            queryWrapper.lambda().like(ConsumableInStore::getCode, req.getCode());
        }
        if (StringUtils.isNotEmpty(req.getPurchaseCode())) {
            queryWrapper.lambda().like(ConsumableInStore::getPurchaseCode, req.getPurchaseCode());
        }
        if (StringUtils.isNotEmpty(req.getWarehouseId())) {
            queryWrapper.lambda().eq(ConsumableInStore::getWarehouseId, req.getWarehouseId());
        }
        if (Objects.nonNull(req.getStatus())) {
            queryWrapper.lambda().eq(ConsumableInStore::getStatus, req.getStatus());
        }
        if (Objects.nonNull(req.getIsRevoke())) {
            queryWrapper.lambda().eq(ConsumableInStore::getIsRevoke, req.getIsRevoke());
        }
        if (Objects.nonNull(req.getInStoreStartTime())) {
            queryWrapper.lambda().ge(ConsumableInStore::getInStoreTime, req.getInStoreStartTime());
        }
        if (Objects.nonNull(req.getInStoreEndTime())) {
            queryWrapper.lambda().le(ConsumableInStore::getInStoreTime, req.getInStoreEndTime());
        }
        //排序
        queryWrapper.lambda().orderByDesc(ConsumableInStore::getInStoreTime);
        page(page, queryWrapper);
        resultData.setTotal(page.getTotal());
        if (CollUtil.isNotEmpty(page.getRecords())) {
            loadData(userInfo.getTenantId(),null, dataList, null, page.getRecords());
            // Re-sorts newest in-store time first. The comparator returns -1 when the times are
            // equal.
            dataList.sort((o1, o2) -> o1.getInStoreTime().isBefore(o2.getInStoreTime()) ? 1 : -1);
            resultData.setRows(dataList);
        }
        return resultData;
    }

    @Override
    public List<PurchaseConsumableProcessRes> processDiagram(Long id, String tenantId) {
        List<PurchaseConsumableProcessRes> list = new ArrayList<>();
        Set<String> existName = new HashSet<>();
        //入库对象
        ConsumableInStore medicamentInStore = getById(id);
        if (medicamentInStore==null){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        //查询所有节点
        List<String> taskNameList = flowService.getUserTaskName(tenantId, Constants.ZERO, Constants.MAX_VAL, "instore");
        //获取已完成的流程
        //查询实例
        List<PurchaseLog> logList = flowService.getProcessByInstanceId(medicamentInStore.getInstanceId());
        if (CollectionUtil.isNotEmpty(logList)){
            Set<String> linkName = new HashSet<>();
            String[] existLink = {null};
            // Finds the first link name that repeats, which marks a return to an earlier step. For
            // a log of A, B, C, B, C, the set grows to A, B, C, and then B repeats, so existLink
            // holds B.
            for (PurchaseLog task : logList) {
                if(linkName.isEmpty()){
                    linkName.add(task.getLinkName());
                    continue;
                }
                //流程被打回
                if(linkName.contains(task.getLinkName())){
                    existLink[0] = task.getLinkName();
                    break;
                }
                linkName.add(task.getLinkName());
            }
            if(StringUtils.isNotEmpty(existLink[0])){
                // Only the log from the last occurrence of the repeated name onwards counts. In
                // the A, B, C, B, C example, lastIndexOf(B) is 3, the sublist is B, C, and only
                // those two nodes are marked as reached.
                int index = logList.stream().map(PurchaseLog::getLinkName).collect(Collectors.toList()).lastIndexOf(existLink[0]);
                List<PurchaseLog> indexOpt = logList.subList(index,logList.size());
                existName.addAll(indexOpt.stream().map(PurchaseLog::getLinkName).collect(Collectors.toSet()));
            }else{
                existName.addAll(logList.stream().map(PurchaseLog::getLinkName).collect(Collectors.toSet()));
            }
        }

        if(CollectionUtil.isNotEmpty(taskNameList)&&CollectionUtil.isNotEmpty(logList)) {
            taskNameList.forEach(i -> {
                PurchaseConsumableProcessRes dto = new PurchaseConsumableProcessRes();
                dto.setLinkName(i);
                dto.setIsArrive(CommonJudgeEnum.NO.getType());
                // A request in BACK status shows no node as reached, even when the log has
                // entries.
                if (CollectionUtil.isNotEmpty(existName)&&existName.contains(i)&& !medicamentInStore.getStatus().equals(PurchaseStatusEnum.BACK.getType())) {
                    dto.setIsArrive(CommonJudgeEnum.YES.getType());
                }
                list.add(dto);
            });
        }
        return list;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public LocalDateTime revokeProcess(RevokeProcessSaveReq req, UserStaffDetailDTO userInfo) {
        ConsumableInStore consumableInStore = getById(req.getId());
        if (Objects.isNull(consumableInStore)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // Only a FINISHED request whose isPass is not NO can be revoked. Otherwise it throws
        // STATUS_NOT_REVOKE.
        if (!consumableInStore.getStatus().equals(PurchaseStatusEnum.FINISHED.getType())||consumableInStore.getIsPass().equals(CommonJudgeEnum.NO.getType())) {
            throw new UnifiedException(UnifiedExceptionEnum.STATUS_NOT_REVOKE);
        }
        // The age is measured from the creation time, not the in-store time. Whole days, as
        // truncated by toDays, are compared against Constants.REVOKR_DAY_SPAN.
        Duration duration = Duration.between(consumableInStore.getCreateTime(), LocalDateTime.now());
        if (duration.toDays() > Constants.REVOKR_DAY_SPAN.intValue()) {
            throw new UnifiedException(UnifiedExceptionEnum.OVER_TIME_NOT_REVOKE);
        }
        List<ConsumableInStoreDetail> details = consumableInStoreDetailService.list(Wrappers.<ConsumableInStoreDetail>lambdaQuery()
                .eq(ConsumableInStoreDetail::getConsumableIdStoreId, consumableInStore.getId()));
        List<Long> consumableIds = details.stream().map(ConsumableInStoreDetail::getConsumableId).collect(Collectors.toList());
        //耗材信息
        List<Consumable> consumables = consumableService.list(Wrappers.<Consumable>lambdaQuery().in(Consumable::getId, consumableIds));
        Map<Long, String> consumableMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(consumables)) {
            consumableMap.putAll(consumables.stream().collect(Collectors.toMap(Consumable::getId, Consumable::getName)));
        }
        //库存数据
        List<ConsumableResource> resourceList = consumableResourceService.list(Wrappers.<ConsumableResource>lambdaQuery()
                .eq(ConsumableResource::getWarehouseId, consumableInStore.getWarehouseId())
                .in(ConsumableResource::getConsumableId, consumableIds));
        Map<Long, ConsumableResource> resourceMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(resourceList)) {
            resourceMap.putAll(resourceList.stream().collect(Collectors.toMap(ConsumableResource::getConsumableId, Function.identity(), (e1, e2) -> e1)));
        }
        //合计耗材撤销数量
        Map<Long, Integer> quantityMap = new HashMap<>(16);
        // Each detail line is checked on its own against the stock row of the same consumable in
        // this warehouse, and lines for the same consumable are summed into quantityMap. For
        // example, two lines of 3 and 4 against stock 5 both pass this check, while the summed 7
        // goes to the mapper below.
        details.forEach(i -> {
            if (!resourceMap.containsKey(i.getConsumableId())) {
                throw new UnifiedException(String.format("未查询到耗材为「%s」的库存量！", consumableMap.containsKey(i.getConsumableId()) ? consumableMap.get(i.getConsumableId()) : i.getConsumableId()));
            }
            if (resourceMap.get(i.getConsumableId()).getQuantity() < i.getQuantity()) {
                throw new UnifiedException(String.format("耗材为「%s」当前库存量为%s,撤销的入库数量超出了当前库存量，请先撤销相关出库流程！",
                        consumableMap.containsKey(i.getConsumableId()) ? consumableMap.get(i.getConsumableId()) : i.getConsumableId(), resourceMap.get(i.getConsumableId()).getQuantity()));
            }
            int quantity = i.getQuantity();
            if (quantityMap.containsKey(i.getConsumableId())) {
                quantity = quantityMap.get(i.getConsumableId()) + i.getQuantity();
            }
            quantityMap.put(i.getConsumableId(), quantity);
        });
        //更新准备的数据
        quantityMap.forEach((k, v) -> {
            int num = consumableResourceMapper.revokeInstoreQuantity(v, resourceMap.get(k).getId(), resourceMap.get(k).getQuantity());
            if (num == 0) {
                throw new UnifiedException(String.format("耗材为「%s」的库存量已经发生变化，请刷新页面重新操作！",consumableMap.get(k)));
            }
        });
        //处理采购单耗材购买详情的数量
        if (StringUtils.isNotBlank(consumableInStore.getPurchaseCode())) {
            purchaseConsumableDetailService.dealRevokeData(consumableInStore.getPurchaseCode(), details);
        }
        // The revoking user and update time are stored here, and loadBasicInfo later shows them as
        // the revoke user and revoke time.
        consumableInStore.setIsRevoke(CommonJudgeEnum.YES.getType());
        consumableInStore.setRevokeUser(userInfo.getId());
        consumableInStore.setUpdateTime(LocalDateTime.now());
        this.updateById(consumableInStore);
        return consumableInStore.getInStoreTime();
    }

    /**
     * Pages "instore" process instances from the flowable service for the pending, handled or
     * started view. It then loads the matching local records by the id parsed from each business
     * key. Only the pending view is limited to the user's selected mining areas. An unknown sign
     * returns an empty result without a query.
     */
    private DataStoreDTO<ConsumableInStorePage> pageListData(Pageable pageable, ConsumableInStorePageReq req, UserStaffDetailDTO userInfo,Integer sign) {
        DataStoreDTO<ConsumableInStorePage> resultData = new DataStoreDTO();
        List<ConsumableInStorePage> dataList = new ArrayList<>();
        ProcessInstanceQueryDTO queryDTO = new ProcessInstanceQueryDTO();
        Set<String> processDefinitionKeys = new HashSet<>();
        processDefinitionKeys.add("instore");
        queryDTO.setProcessDefinitionKeys(processDefinitionKeys);
        //返回流程参数
        queryDTO.setIncludeProcessVariables(true);
        //分页参数
       queryDTO.setPage(pageable.getPageNumber());
       queryDTO.setSize(pageable.getPageSize());
       DataStore<ProcessInstancePageDTO> page;
       //待办
       if(PageSignEnum.PENDING.getType().equals(sign)){
           List<String> selList = miningAreaService.getMiningArea(userInfo.getId());
           if (CollectionUtil.isEmpty(selList)) {
               resultData.setTotal(Constants.ZERO.longValue());
               return resultData;
           }
           buildQueryWrapper(req,queryDTO,selList);
           page = iFlowableService.pageByUnfinished(userInfo.getTenantId(),userInfo.getId(),queryDTO );
       }else if(PageSignEnum.FINISNED.getType().equals(sign)){
           //已办
           buildQueryWrapper(req,queryDTO,new ArrayList<>());
           page = iFlowableService.pageByTaskFinished(userInfo.getTenantId(),userInfo.getId(),queryDTO );
       }else if(PageSignEnum.START.getType().equals(sign)){
           //我发起的
           buildQueryWrapper(req,queryDTO, new ArrayList<>());
           page = iFlowableService.pageByStarted(userInfo.getTenantId(),userInfo.getId(),queryDTO );
       }else {
           return resultData;
       }
       resultData.setTotal(page.getTotal());
       if(CollectionUtil.isNotEmpty(page.getRows())) {
           Map<Long, ProcessInstancePageDTO> map = new HashMap<>(16);
           page.getRows().forEach(i->{
               log.info("数据为{}",i);
               // The id is read from the business key after the first underscore. For
               // "consumableInStore_42", indexOf returns 17 and the substring "42" parses to 42,
               // matching the key built in startFlow.
               Long id = Long.parseLong(i.getBusinessKey().substring(i.getBusinessKey().indexOf("_")+1));
               map.put(id,i);
            });
           // The instance map is passed so that each row can receive its runtime task id and
           // instance id.
           loadData(userInfo.getTenantId(),map,dataList,map.keySet(),null);
           // Rows come back from the database in no fixed order, so they are sorted by id, highest
           // first.
           dataList.sort(Comparator.comparing(ConsumableInStorePage::getId).reversed());
           resultData.setRows(dataList);
       }
        return resultData;
    }

    /**
     * Translates the list filters into process-variable conditions. The names used match the
     * variables that startFlow and update write: businessKey, code, purchaseCode, warehouseId,
     * status and miningAreaId.
     */
    private void buildQueryWrapper( ConsumableInStorePageReq req,ProcessInstanceQueryDTO queryDTO,List<String> miningAreaIds){
        List<ProcessInstanceVariableQueryDTO> queryVariableValues = new ArrayList<>();
        // Restricts results to instances that carry the businessKey variable "consumableInStore".
        // This variable is set by startFlow and is separate from the instance business key.
        ProcessInstanceVariableQueryDTO businessKeyPro = new ProcessInstanceVariableQueryDTO();
        businessKeyPro.setName("businessKey");
        businessKeyPro.setOperator(OperationEnum.EQ.getType());
        businessKeyPro.setValue("consumableInStore");
        queryVariableValues.add(businessKeyPro);
        if(StringUtils.isNotEmpty(req.getCode())){
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.LIKE.getType());
            dto.setName("code");
            dto.setValue(req.getCode());
            queryVariableValues.add(dto);
        }
        if(StringUtils.isNotEmpty(req.getPurchaseCode())){
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.LIKE.getType());
            dto.setName("purchaseCode");
            dto.setValue(req.getPurchaseCode());
            queryVariableValues.add(dto);
        }

        if (StringUtils.isNotEmpty(req.getWarehouseId())) {
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.EQ.getType());
            dto.setName("warehouseId");
            dto.setValue(req.getWarehouseId());
            queryVariableValues.add(dto);
        }
        if (Objects.nonNull(req.getStatus())) {
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.EQ.getType());
            dto.setName("status");
            dto.setValue(req.getStatus());
            queryVariableValues.add(dto);
        }
        // An empty list adds no mining-area condition, so the handled and started views are not
        // limited by area.
        if(!miningAreaIds.isEmpty()){
            ProcessInstanceVariableQueryDTO pro = new ProcessInstanceVariableQueryDTO();
            pro.setName("miningAreaId");
            pro.setOperator(OperationEnum.IN.getType());
            pro.setValue( miningAreaIds);
            queryVariableValues.add(pro);
        }
        queryDTO.setQueryVariableValues(queryVariableValues);
    }

    /**
     * Fills the page rows either from pageList, as pageAll does, or by loading the records whose
     * ids are in businessIds, as pageListData does. Operator names, mining-area names and
     * warehouse names are looked up from maps that are fetched once per call. Ids with no matching
     * record produce no row.
     */
    private void loadData(String tenantId,Map<Long, ProcessInstancePageDTO> map, List<ConsumableInStorePage> dataList,Set<Long> businessIds,
                          List<ConsumableInStore> pageList) {
        List<ConsumableInStore> recordList = new ArrayList<>();
        Map<String, FacilityDTO> facilityMap = miningAreaService.getMiningAreaMap();
        //仓库
        Map<Long, ConsumableDepository> consumableDepositoryMap = consumableDepositoryService.warehouseMap();
        //用户信息
        Map<String, List<UserStaffDetailDTO>> staffMap = umsManagerService.userByUserIdMap(tenantId);
        // When pageList is empty and businessIds is null, recordList stays empty and no rows are
        // added.
        if(CollectionUtil.isEmpty(pageList)&&businessIds!=null) {
            //查询信息
            recordList.addAll(list(Wrappers.<ConsumableInStore>lambdaQuery().in(ConsumableInStore::getId, businessIds)));
        }else if(CollectionUtil.isNotEmpty(pageList)){
            recordList.addAll(pageList);
        }
        recordList.forEach(i -> {
            ConsumableInStorePage consumableInStorePage = new ConsumableInStorePage();
            consumableInStorePage.setCode(i.getCode());
            consumableInStorePage.setPurchaseCode(i.getPurchaseCode());
            consumableInStorePage.setMiningAreaId(i.getMiningAreaId());
            consumableInStorePage.setWarehouseId(i.getWarehouseId());
            consumableInStorePage.setId(i.getId());
            consumableInStorePage.setStatus(i.getStatus());
            consumableInStorePage.setPhone(i.getPhone());
            consumableInStorePage.setCreateTime(i.getCreateTime());
            consumableInStorePage.setIsRevoke(i.getIsRevoke());
            consumableInStorePage.setInStoreTime(i.getInStoreTime());
            // The first staff entry found for the operator id supplies the displayed name.
            if(!staffMap.isEmpty()&&StringUtils.isNotEmpty(i.getOperateUser())&&staffMap.containsKey(i.getOperateUser())){
                consumableInStorePage.setOperateUserName(staffMap.get(i.getOperateUser()).get(0).getStaffName());
            }
            // Task and instance ids are set only in the process-driven path. pageAll passes a null
            // map, so its rows carry neither.
            if(map!=null&&!map.isEmpty()){
                consumableInStorePage.setTaskId(map.get(i.getId()).getRuntimeTaskId());
                consumableInStorePage.setInstanceId(map.get(i.getId()).getId());
            }
            if(!facilityMap.isEmpty()&&facilityMap.containsKey(i.getMiningAreaId())){
                consumableInStorePage.setMiningAreaName(facilityMap.get(i.getMiningAreaId()).getName());
            }
            if (!consumableDepositoryMap.isEmpty() && consumableDepositoryMap.containsKey(i.getWarehouseId())) {
                consumableInStorePage.setWarehouseName(consumableDepositoryMap.get(i.getWarehouseId()).getName());
            }
            dataList.add(consumableInStorePage);
        });
    }


    /**
     * 处理业务数据
     *
     * @param consumableInStore
     * @param userId
     */
    private void businessSave(ConsumableInStore consumableInStore, String userId, boolean hadCode,
                              Map<Long, List<ConsumableInStoreDetail>> inStoreDetailMap,
                              Map<Long, List<PurchaseConsumableDetail>> detailMap) {
        // Runs once per consumable id in the request. Lines for the same consumable are summed and
        // added to the first matching stock row, or a new stock row is created. An operate record
        // of type IN is written with the resulting quantities. For a purchase-linked request, the
        // first purchase detail of that consumable loses the amount from its surplus and gains it
        // in stock quantity. num counts the consumables whose received amount equals their whole
        // remaining surplus.
        int[] num = {0};
        List<PurchaseConsumableDetail> purchaseMedicamentDetails = new ArrayList<>();
        List<ConsumableOperateRecord> records = new ArrayList<>();
        List<ConsumableResource> resources = new ArrayList<>();
        // Stock rows are matched on both warehouse and mining area. Only the first row per
        // consumable is used.
        Map<Long, List<ConsumableResource>> resourceMap = getResourceMap(consumableInStore.getWarehouseId(), consumableInStore.getMiningAreaId());
        inStoreDetailMap.forEach((k, v) -> {
            int inStoreQuantity = v.stream().mapToInt(ConsumableInStoreDetail::getQuantity).sum();
            if (hadCode) {
                //已下单的采购单处理采购单耗材数据
                int surplusQuantity = detailMap.get(k).stream().mapToInt(PurchaseConsumableDetail::getSurplusQuantity).sum();
                PurchaseConsumableDetail detail = detailMap.get(k).get(0);
                detail.setSurplusQuantity(detail.getSurplusQuantity() - inStoreQuantity);
                detail.setStockQuantity((detail.getStockQuantity() == null ? 0 : detail.getStockQuantity()) + inStoreQuantity);
                // A consumable counts as fully received only when this receipt exactly equals its
                // remaining surplus. For example, surplus 10 and receipt 10 increments num.
                if (inStoreQuantity == surplusQuantity) {
                    num[0]++;
                }
                purchaseMedicamentDetails.add(detail);
            }
            ConsumableOperateRecord record = new ConsumableOperateRecord();
            //库存耗材数据
            ConsumableResource resource = new ConsumableResource();
            if (!resourceMap.isEmpty() && resourceMap.containsKey(k)) {
                resource = resourceMap.get(k).get(0);
                resource.setQuantity(resource.getQuantity() + inStoreQuantity);
                resource.setStoreQuantityTotal(resource.getStoreQuantityTotal() + inStoreQuantity);
                resource.setUpdateTime(LocalDateTime.now());
                resources.add(resource);
            } else {
                // A new stock row is saved at once, not batched, so that its generated id is
                // available for the operate record that follows.
                resource.setConsumableId(k);
                resource.setWarehouseId(consumableInStore.getWarehouseId());
                resource.setMiningAreaId(consumableInStore.getMiningAreaId());
                resource.setQuantity(inStoreQuantity);
                resource.setStoreQuantityTotal(inStoreQuantity);
                consumableResourceService.save(resource);
            }

            // The stock quantity and total recorded here are the values after this receipt.
            record.setConsumableResourceId(resource.getId());
            record.setBusinessId(consumableInStore.getId());
            record.setQuantity(inStoreQuantity);
            record.setUserId(userId);
            record.setOperateTime(consumableInStore.getInStoreTime());
            record.setStoreQuantity(resource.getQuantity());
            record.setStoreQuantityTotal(resource.getStoreQuantityTotal());
            record.setType(OperateTypeEnum.IN.getType());
            records.add(record);
        });
        //采购单耗材已全部入库
        if (hadCode && num[0] == inStoreDetailMap.size()) {
            LambdaUpdateWrapper<PurchaseConsumable> updateWrapper = new LambdaUpdateWrapper<>();
            updateWrapper.eq(PurchaseConsumable::getId, consumableInStore.getPurchaseId());
            updateWrapper.set(PurchaseConsumable::getSign, CommonJudgeEnum.YES.getType());
            purchaseConsumableService.update(updateWrapper);
        }
        // Writes are deferred until after the loop. The changed purchase lines and the existing
        // stock rows are saved in batches, and the operate records are inserted in one batch.
        if (hadCode && CollUtil.isNotEmpty(purchaseMedicamentDetails)) {
            purchaseConsumableDetailService.saveOrUpdateBatch(purchaseMedicamentDetails);
        }
        if (CollUtil.isNotEmpty(records)) {
            consumableOperateRecordService.saveBatch(records);
        }
        if (CollUtil.isNotEmpty(resources)) {
            consumableResourceService.saveOrUpdateBatch(resources);
        }

    }

    /**
     * Groups the stock rows of one warehouse and mining area by consumable id. No rows gives an
     * empty map.
     */
    private Map<Long, List<ConsumableResource>> getResourceMap(Long warehouseId, String miningAreaId) {
        Map<Long, List<ConsumableResource>> resourceMap = new HashMap<>(16);
        List<ConsumableResource> resourceList = consumableResourceService.list(Wrappers.<ConsumableResource>lambdaQuery()
                .eq(ConsumableResource::getWarehouseId, warehouseId)
                .eq(ConsumableResource::getMiningAreaId, miningAreaId));

        if (CollUtil.isNotEmpty(resourceList)) {
            resourceMap.putAll(resourceList.stream().collect(Collectors.groupingBy(ConsumableResource::getConsumableId)));
        }
        return resourceMap;
    }

    /**
     * Groups one request's detail rows by consumable id, so that repeated lines for the same
     * consumable stay together for summing.
     */
    private Map<Long, List<ConsumableInStoreDetail>> getDetailMap(Long id) {
        Map<Long, List<ConsumableInStoreDetail>> detailMap = new HashMap<>(16);
        //入库耗材详情
        List<ConsumableInStoreDetail> consumableInStoreDetails = consumableInStoreDetailService.list(Wrappers.<ConsumableInStoreDetail>lambdaQuery()
                .eq(ConsumableInStoreDetail::getConsumableIdStoreId,id ));
        if (CollectionUtil.isNotEmpty(consumableInStoreDetails)) {
            detailMap.putAll(consumableInStoreDetails.stream().collect(Collectors.groupingBy(ConsumableInStoreDetail::getConsumableId)));
        }
        return detailMap;
    }

    /**
     * Builds the detail view. Copied header fields come first, then resolved picture and file
     * lists, operator and revoker names, the mining-area name, and one line per detail row with
     * consumable code, name and unit. Purchase progress figures are added for consumables that
     * appear on the linked purchase.
     */
    private ConsumableInStoreInfo loadBasicInfo(Long id,ConsumableInStore consumableInStore,String tenantId ) {
        ConsumableInStoreInfo info = new ConsumableInStoreInfo();
        List<ConsumableInStoreList> dataList = new ArrayList<>();
        BeanUtils.copyProperties(consumableInStore, info);
        if(StringUtils.isNotEmpty(consumableInStore.getPic())){
           // Pictures and files are stored as comma-joined ids, as save and update write them, and
           // are split back apart for the file lookup.
           info.setPics(fileHelper.getFiles(Arrays.asList(consumableInStore.getPic().split(","))));
        }
        if(StringUtils.isNotEmpty(consumableInStore.getFile())){
            info.setFiles(fileHelper.getFiles(Arrays.asList(consumableInStore.getFile().split(","))));
        }
        UserStaffDetailDTO user1 = umsManagerService.getUserById(tenantId, consumableInStore.getOperateUser());
        info.setOperateUserName(user1 != null ? user1.getStaffName() : "");
        if(StringUtils.isNotBlank(consumableInStore.getRevokeUser())){
            UserStaffDetailDTO user2 = umsManagerService.getUserById(tenantId, consumableInStore.getRevokeUser());
            info.setRevokeUserName(user2 != null ? user2.getStaffName() : "");
            info.setRevokeTime(consumableInStore.getUpdateTime());
        }
        Map<String, FacilityDTO> facilityMap = miningAreaService.getMiningAreaMap();
        if(!facilityMap.isEmpty()&&facilityMap.containsKey(consumableInStore.getMiningAreaId())){
            info.setMiningAreaName(facilityMap.get(consumableInStore.getMiningAreaId()).getName());
        }
        // Purchase details are fetched by purchaseId even when the request has no purchase.
        // Without matches the map is empty and no purchase figures are set.
        Map<Long, List<PurchaseConsumableDetail>> detailMap = getPurchaseDetailMap(consumableInStore.getPurchaseId());
        Map<Long, Consumable> consumableMap = consumableService.getConsumable();
        Set<Long> inStoreIds = new HashSet<>();
        inStoreIds.add(id);
        Map<Long, List<ConsumableInStoreDetail>> map = getConsumableDetail(inStoreIds);
        if(!map.isEmpty()){
            ConsumableInStoreList l;
            for(ConsumableInStoreDetail i:map.get(id)) {
                 l = new ConsumableInStoreList();
                 BeanUtils.copyProperties(i,l);
                if (!consumableMap.isEmpty() && consumableMap.containsKey(i.getConsumableId())) {
                    l.setConsumableCode(consumableMap.get(i.getConsumableId()).getCode());
                    l.setConsumableName(consumableMap.get(i.getConsumableId()).getName());
                    l.setUnit(consumableMap.get(i.getConsumableId()).getUnit());
                }
                if (!detailMap.isEmpty() && detailMap.containsKey(i.getConsumableId())) {
                    PurchaseConsumableDetail detail = detailMap.get(i.getConsumableId()).get(0);
                    // The received amount is the purchased quantity minus the remaining surplus,
                    // with a null surplus counted as 0. For example, purchased 10 with surplus 4
                    // shows 6 received and 4 not yet received.
                    l.setInStoreQuantity(detail.getQuantity() - (detail.getSurplusQuantity() == null ? 0 : detail.getSurplusQuantity()));
                    l.setNoStoreQuantity(detail.getSurplusQuantity());
                    l.setPurchaseQuantity(detail.getQuantity());
                }
                dataList.add(l);
            }
            info.setDataList(dataList);
        }
        return info;
    }

    /**
     * Groups detail rows by their header id. Here it is called with a single id, so the map has at
     * most that one key.
     */
    private Map<Long, List<ConsumableInStoreDetail>> getConsumableDetail(Set<Long> medicamentInStoreIds) {
        Map<Long, List<ConsumableInStoreDetail>> detailMap = new HashMap<>(16);
        //入库耗材详情
        List<ConsumableInStoreDetail> medicamentInStoreDetails = consumableInStoreDetailService.list(Wrappers.<ConsumableInStoreDetail>lambdaQuery()
                .in(ConsumableInStoreDetail::getConsumableIdStoreId, medicamentInStoreIds));
        if (CollectionUtil.isNotEmpty(medicamentInStoreDetails)) {
            detailMap.putAll(medicamentInStoreDetails.stream().collect(Collectors.groupingBy(ConsumableInStoreDetail::getConsumableIdStoreId)));
        }
        return detailMap;
    }

    /**
     * Groups a purchase's detail rows by consumable id. The first entry per consumable is the one
     * that businessSave updates and loadBasicInfo displays.
     */
    private Map<Long, List<PurchaseConsumableDetail>> getPurchaseDetailMap(Long id) {
        Map<Long, List<PurchaseConsumableDetail>> map = new HashMap<>(16);
        List<PurchaseConsumableDetail> details = purchaseConsumableDetailService.list(Wrappers.<PurchaseConsumableDetail>lambdaQuery()
                .eq(PurchaseConsumableDetail::getPurchaseId, id));
        if (!CollectionUtil.isEmpty(details)) {
            map.putAll(details.stream().collect(Collectors.groupingBy(PurchaseConsumableDetail::getConsumableId)));
        }
        return map;
    }


    /**
     * 生成编号
     *
     * @return
     */
    private String createCode() {
        // Generates the next code in the form prefix, then yyyyMMdd, then a daily sequence.
        // Sequence values below Constants.FIX_ZERO_VAL are zero-padded to four digits. The
        // distributed lock makes the read-increment-write of the Redis counter a single step
        // across instances.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            // Polls the lock every 100 ms until it is acquired. There is no upper bound on the
            // wait.
            boolean flag = DistributedLock.getLock(IN_STORE_CODE, "1", 30);
            while (!flag) {
                //等待100ms
                Thread.sleep(100);
                //重新获取锁
                flag = DistributedLock.getLock(IN_STORE_CODE, "1", 30);
            }
            // A missing key means the counter has expired at the end of a day or was never set. In
            // that case, today's records are consulted.
            Object idObj = redisTemplate.opsForValue().get(IN_STORE_CODE);
            LocalDateTime now = LocalDateTime.now();
            int idNum;
            if (idObj == null) {
                List<ConsumableInStore> medicamentList = list(Wrappers.<ConsumableInStore>lambdaQuery()
                        .ge(ConsumableInStore::getCreateTime, LocalDateTime.now().withHour(0).withMinute(0).withSecond(0))
                        .le(ConsumableInStore::getCreateTime, LocalDateTime.now().withHour(23).withMinute(59).withSecond(59))
                        .orderByDesc(ConsumableInStore::getId));
                // On a cache miss, no record created today starts the sequence at 1. Otherwise,
                // the sequence is read after the prefix and the eight date digits of the newest
                // record's code. For example, a tail of 0007 parses to 7, so idNum becomes 8.
                if (CollUtil.isEmpty(medicamentList)) {
                    idNum = 1;
                } else {
                    //取当天最新编号中前缀和日期之后的流水号
                    idNum = Integer.parseInt(medicamentList.get(0).getCode().substring(IN_STORE_PREFIX.length() + sdf.format(date).length())) + 1;
                }
            } else {
                idNum = Integer.parseInt(idObj.toString()) + 1;
            }
            // The counter expires at the end of today, so the next day starts again from the
            // database lookup. The lock is released only after the new value is stored.
            redisTemplate.opsForValue().set(IN_STORE_CODE, idNum, Duration.between(now, LocalDateTime.of(LocalDate.now(), LocalTime.MAX)).toMillis(), TimeUnit.MILLISECONDS);
            DistributedLock.releaseLock(IN_STORE_CODE, "1");
            String code = IN_STORE_PREFIX + sdf.format(date);
            // For example, idNum 8 gives the suffix 0008 when it is below Constants.FIX_ZERO_VAL,
            // and is appended unpadded otherwise.
            if (idNum < Constants.FIX_ZERO_VAL) {
                code = code + String.format("%04d", idNum);
            } else {
                code = code + idNum;
            }
            return code;
        } catch (UnifiedException e1) {
            throw new UnifiedException(e1.getMessage());
        } catch (Exception e) {
            throw new UnifiedException(UnifiedExceptionEnum.GET_CODE_FAIL);
        }
    }

    /**
     * 发起流程
     *
     * @param id
     * @param userInfo
     * @param medicamentInStore
     * @return
     */
    private ProcessInstanceDetailDTO startFlow(Long id, UserStaffDetailDTO userInfo, ConsumableInStore medicamentInStore) {
        // Starts an "instore" process instance for the request. It writes the variables that
        // buildQueryWrapper later filters on, and wraps any failure in a UnifiedException carrying
        // the original message.
        try {
            Map<String, Object> variables = new HashMap<>(16);
            ProcessInstanceStartDTO dto = new ProcessInstanceStartDTO();
            dto.setProcessDefinitionKey("instore");
            // pageListData parses this business key back into the request id by reading the part
            // after the underscore.
            dto.setBusinessKey("consumableInStore_" + id);
            dto.setStartUserId(userInfo.getId());
            variables.put("startUserId", userInfo.getId());
            variables.put("code", medicamentInStore.getCode());
            variables.put("purchaseCode", medicamentInStore.getPurchaseCode());
            variables.put("warehouseId", medicamentInStore.getWarehouseId());
            variables.put("businessKey", "consumableInStore");
            variables.put("status", medicamentInStore.getStatus());
            variables.put("miningAreaId", medicamentInStore.getMiningAreaId());
            variables.put("inStoreTime", medicamentInStore.getInStoreTime());
            dto.setVariables(variables);
            //请求流程中心
            return flowService.start(userInfo.getTenantId(), dto);
        } catch (Exception e) {
            throw new UnifiedException(e.getMessage());
        }
    }

    /**
     * 校验入库数量是否超标
     * @param detailMap
     * @param inStoreDetailMap
     * @param consumableMap
     * @param purchaseCode
     */
    private void checkNum(Map<Long, List<PurchaseConsumableDetail>> detailMap, Map<Long, List<ConsumableInStoreDetail>> inStoreDetailMap,
                          Map<Long, Consumable> consumableMap,String purchaseCode) {
        // Rejects a receipt when any consumable is missing from the purchase or when its summed
        // received quantity exceeds the purchase surplus summed over that consumable. For example,
        // lines of 3 and 4 give 7, and a surplus of 6 throws. The consumable's name is used in the
        // message when it is known, and its id otherwise.
        inStoreDetailMap.forEach((k, v) -> {
            String consumableName = k.toString();
            if (consumableMap.containsKey(k)) {
                consumableName = consumableMap.get(k).getName();
            }
            // Each consumable in the request must appear on the purchase. This also guarantees
            // that businessSave finds purchase lines for every key.
            if (!detailMap.containsKey(k)) {
                throw new UnifiedException("采购编码为：" + purchaseCode + "下面耗材名称为「" + consumableName + "」的数据！");
            }
            int inStoreQuantity = v.stream().mapToInt(ConsumableInStoreDetail::getQuantity).sum();
            int surplusQuantity = detailMap.get(k).stream().mapToInt(PurchaseConsumableDetail::getSurplusQuantity).sum();
            // An exact match is allowed. Only a receipt strictly greater than the surplus fails.
            if (inStoreQuantity > surplusQuantity) {
                throw new UnifiedException("耗材名称为「" + consumableName + "」的入库数量超出的剩余入库数量" + surplusQuantity);
            }
        });
    }

    @Override
    public List<ConsumableOutStockTotalRes> queryInStockDayTotal(String date) {
        List<ConsumableOutStockTotalRes> list = consumableInStoreDetailMapper.queryInStockDayTotal(date);
        if(CollUtil.isNotEmpty(list)){
            Map<String, String> miningAreaMap = miningAreaService.getMingAreaNameMap();
            Map<String, String> userMap = umsManagerService.getUserMap();
            list.forEach(i->{
                i.setTotalDay(date);
                if(StringUtils.isNotBlank(i.getMiningAreaId())&& !miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())){
                    i.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }
                // User ids are comma-separated, and unknown ids are skipped. For ids u1, u2 and u3
                // where only u1 and u3 are known, the builder holds their two names, each followed
                // by a comma.
                if(StringUtils.isNotBlank(i.getUserIds())){
                    StringBuilder userNames = new StringBuilder();
                    Arrays.asList(i.getUserIds().split(",")).forEach(u->{
                        if(!userMap.isEmpty() && userMap.containsKey(u)){
                            userNames.append(userMap.get(u)).append(",");
                        }
                    });
                    if(StringUtils.isNotBlank(userNames.toString())){
                        // Drops the trailing separator by cutting Constants.ONE_NUM characters
                        // from the end of the joined names.
                        i.setUserNames(userNames.substring(Constants.ZERO, userNames.length() - Constants.ONE_NUM));
                    }
                }
            });
        }
        return list;
    }
}
