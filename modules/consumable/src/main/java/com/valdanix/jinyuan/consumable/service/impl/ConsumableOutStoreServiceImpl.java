/*
 * Manages consumable out-store requests from submission through approval, stock changes, return
 * bookkeeping and revocation, over a MyBatis-Plus header table and a detail table. Submitting or
 * editing a request reserves stock by moving each detail's amount from a resource's quantity into
 * its stayQuantity. It also starts or advances an "outstore" workflow instance whose process
 * variables mirror header fields, so workflow-side lists can filter on them. inspect either
 * releases the reservation or, once the instance ends with agreement, consumes it through
 * checkAndSave, writing operate records and possibly low-stock notices. Later calls record
 * returned or wasted amounts and can revoke a finished request, while listing methods share
 * loadData to join headers with details and lookup names.
 */
package com.valdanix.jinyuan.consumable.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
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
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IFlowableService;
import com.valdanix.cloud.vfs.data.dto.DataStore;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockDetailReq;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockTotalRes;
import com.valdanix.jinyuan.consumable.domain.Consumable;
import com.valdanix.jinyuan.consumable.domain.ConsumableDepository;
import com.valdanix.jinyuan.consumable.domain.ConsumableDepositoryConfig;
import com.valdanix.jinyuan.consumable.domain.ConsumableOperateRecord;
import com.valdanix.jinyuan.consumable.domain.ConsumableOutStore;
import com.valdanix.jinyuan.consumable.domain.ConsumableOutStoreDetail;
import com.valdanix.jinyuan.consumable.domain.ConsumableResource;
import com.valdanix.jinyuan.consumable.dto.NoticeTextDTO;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableOutStockSaveReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableOutStorePageReq;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumableInspectReq;
import com.valdanix.jinyuan.consumable.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDetailDTO;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableOutStockPage;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableOutStoreDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableOutStoreInfo;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableOutStoreList;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableOutStorePage;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumableProcessRes;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseLog;
import com.valdanix.jinyuan.consumable.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.consumable.enums.ConsumableDepositoryConfigTemplateEnum;
import com.valdanix.jinyuan.consumable.enums.OperateTypeEnum;
import com.valdanix.jinyuan.consumable.enums.OperationEnum;
import com.valdanix.jinyuan.consumable.enums.PageSignEnum;
import com.valdanix.jinyuan.consumable.enums.PurchaseInspectEnum;
import com.valdanix.jinyuan.consumable.enums.PurchaseStatusEnum;
import com.valdanix.jinyuan.consumable.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.consumable.exception.UnifiedException;
import com.valdanix.jinyuan.consumable.manager.DingTalkService;
import com.valdanix.jinyuan.consumable.manager.FileHelper;
import com.valdanix.jinyuan.consumable.manager.JcssManagerService;
import com.valdanix.jinyuan.consumable.manager.MessageHelper;
import com.valdanix.jinyuan.consumable.manager.UmsManagerService;
import com.valdanix.jinyuan.consumable.mapper.ConsumableDepositoryConfigMapper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableDepositoryMapper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableMapper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableOutStoreDetailMapper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableOutStoreMapper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableResourceMapper;
import com.valdanix.jinyuan.consumable.message.DataOutputHandler;
import com.valdanix.jinyuan.consumable.service.ConsumableDepositoryService;
import com.valdanix.jinyuan.consumable.service.ConsumableOperateRecordService;
import com.valdanix.jinyuan.consumable.service.ConsumableOutStoreDetailService;
import com.valdanix.jinyuan.consumable.service.ConsumableOutStoreService;
import com.valdanix.jinyuan.consumable.service.ConsumableResourceService;
import com.valdanix.jinyuan.consumable.service.ConsumableService;
import com.valdanix.jinyuan.consumable.service.FlowService;
import com.valdanix.jinyuan.consumable.service.MiningAreaService;
import com.valdanix.jinyuan.consumable.service.PurchaseConsumableService;
import com.valdanix.jinyuan.consumable.support.Constants;
import com.valdanix.jinyuan.consumable.util.DistributedLock;
import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.message.enums.BusinessTypeEnum;
import com.valdanix.jinyuan.message.enums.MsgContentTypeEnum;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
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

@Service
public class ConsumableOutStoreServiceImpl extends ServiceImpl<ConsumableOutStoreMapper, ConsumableOutStore> implements ConsumableOutStoreService {

    private static final Logger log = LoggerFactory.getLogger(ConsumableOutStoreServiceImpl.class);
    /**
     * Serves both as the Redis key of the daily code counter and as the name of the distributed
     * lock that createCode holds while reading and bumping it.
     */
    private static final String OUT_STORE_CODE = "OUT_STORE_CODE";
    /**
     * Leading part of every generated code; createCode also uses its length to cut the sequence
     * number out of the latest stored code.
     */
    private static final String OUT_STORE_PREFIX = "SQHC";

    /**
     * Holds the per-day sequence counter under OUT_STORE_CODE; createCode sets it to expire at the
     * end of the current day.
     */
    @Resource
    private RedisTemplate<String, Integer> redisTemplate;
    @Resource
    private ConsumableOutStoreDetailService consumableOutStoreDetailService;
    @Resource
    private MiningAreaService miningAreaService;
    @Resource
    private FlowService flowService;
    @Resource
    private IFlowableService iFlowableService;
    @Resource
    private ConsumableDepositoryService consumableDepositoryService;
    @Resource
    private ConsumableService consumableService;
    @Resource
    private ConsumableResourceService consumableResourceService;
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private ConsumableOperateRecordService consumableOperateRecordService;
    @Resource
    private FileHelper fileHelper;
    @Resource
    private ConsumableMapper consumableMapper;
    @Resource
    private ConsumableDepositoryMapper consumableDepositoryMapper;
    @Resource
    private ConsumableResourceMapper consumableResourceMapper;
    @Resource
    private DingTalkService dingTalkService;
    @Resource
    private JcssManagerService jcssManagerService;
    @Resource
    private ConsumableDepositoryConfigMapper consumableDepositoryConfigMapper;
    @Resource
    private ConsumableOutStoreDetailMapper consumableOutStoreDetailMapper;
    @Resource
    private PurchaseConsumableService purchaseConsumableService;
    @Resource
    private MessageHelper messageHelper;
    /**
     * Used only by sendMes, which hands the in-app message send to this executor instead of
     * running it inline.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;
    /**
     * Supplies the output channel on which inspect publishes the out-store date of a request that
     * finishes with an out-store time before today.
     */
    @Resource
    private DataOutputHandler dataOutputHandler;

    /**
     * Creates a request with status SUBMIT, its detail rows, a stock reservation and a workflow
     * instance in one transaction, so an exception in any step, the workflow start included, rolls
     * back the header, the details and the stock changes. The orgId falls back to the user's
     * department when the user has no orgId. When the header insert reports failure, it returns
     * false without touching details or stock.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean save(ConsumableOutStockSaveReq req, UserStaffDetailDTO userInfo) {
        List<ConsumableOutStoreDetail> detailList = new ArrayList<>();
        ConsumableOutStore dto = new ConsumableOutStore();
        BeanUtils.copyProperties(req, dto);
        // The code is taken before the insert; createCode waits on a distributed lock until it can
        // bump the day's counter.
        dto.setCode(createCode());
        if (CollectionUtil.isNotEmpty(req.getPics())) {
            dto.setPic(String.join(",", req.getPics()));
        }
        if (CollectionUtil.isNotEmpty(req.getFiles())) {
            dto.setFile(String.join(",", req.getFiles()));
        }
        dto.setStatus(PurchaseStatusEnum.SUBMIT.getType());
        dto.setUserId(userInfo.getId());
        dto.setOrgId(StringUtils.isNotEmpty(userInfo.getOrgId()) ? userInfo.getOrgId() : userInfo.getDepartmentId());
        boolean flag = this.save(dto);
        if (flag) {
            // Each new detail starts with nothing returned or wasted, so its whole quantity counts
            // as in transit; updOutStockDetail later moves parts of it to returned or wasted.
            req.getDataList().forEach(i -> {
                ConsumableOutStoreDetail detail = new ConsumableOutStoreDetail();
                BeanUtils.copyProperties(i, detail);
                detail.setConsumableOutStoreId(dto.getId());
                detail.setReturnQuantity(Constants.ZERO);
                detail.setWastageQuantity(Constants.ZERO);
                detail.setTransitQuantity(i.getQuantity());
                detailList.add(detail);
            });
            consumableOutStoreDetailService.saveBatch(detailList);
            // Resources are read for this warehouse and mining area pair and grouped by
            // consumable; only the first resource of each group is used.
            Map<Long, List<ConsumableResource>> resourceMap = getResourceMap(dto.getWarehouseId(), dto.getMiningAreaId());
            List<ConsumableResource> resources = new ArrayList<>();
            // Reserves stock per detail: the amount leaves quantity and is added to stayQuantity,
            // with a null stayQuantity counting as empty. Example: quantity 50, stayQuantity 3 and
            // a detail of 20 give quantity 30 and stayQuantity 23. Two details for the same
            // consumable act on the same resource object, so the second check sees the already
            // reduced quantity and the object is listed twice. A consumable with no resource here,
            // a negative amount or a shortfall throws and rolls everything back.
            detailList.forEach(v -> {
                Long consumableId = v.getConsumableId();
                int inStoreQuantity = v.getQuantity();
                ConsumableResource resource = new ConsumableResource();
                if (!resourceMap.isEmpty() && resourceMap.containsKey(consumableId)) {
                    resource = resourceMap.get(consumableId).get(0);
                    if (inStoreQuantity < 0) {
                        throw new UnifiedException(UnifiedExceptionEnum.OUT_STICK_NUM_ERROR);
                    }
                    if (resource.getQuantity() < inStoreQuantity) {
                        throw new UnifiedException("资源数量不足");
                    }
                    //更新逻辑
                    resource.setQuantity(resource.getQuantity() - inStoreQuantity);
                    if (resource.getStayQuantity() == null) {
                        resource.setStayQuantity(inStoreQuantity);
                    } else {
                        resource.setStayQuantity(resource.getStayQuantity() + inStoreQuantity);
                    }
                    resources.add(resource);
                } else {
                    throw new UnifiedException("不存在耗材名称为「" + consumableId + "」的数据！");
                }
            });
            if (CollUtil.isNotEmpty(resources)) {
                consumableResourceService.saveOrUpdateBatch(resources);
            }
            // The workflow starts only after stock has been reserved. Its instance id is written
            // back, together with isRevoke NO, in a second update; later task calls and detail
            // views read the instance through that id.
            ProcessInstanceDetailDTO instanceDetailDTO = startFlow(dto.getId(), userInfo, dto);
            log.info("发起流程信息为{}", instanceDetailDTO);
            dto.setInstanceId(instanceDetailDTO.getId());
            dto.setIsRevoke(CommonJudgeEnum.NO.getType());
            flag = updateById(dto);
        }
        return flag;
    }

    /**
     * Lists headers straight from the table, not from the workflow, filtered by code substring,
     * warehouse, revoke flag, create-time range, status and out-store-time range. Spring's
     * Pageable is zero-based while the MyBatis-Plus Page is one-based, hence the +1: page 0 of
     * size 10 asks for page 1. When the page is empty, only the total is set and rows stay unset.
     */
    @Override
    public DataStoreDTO<ConsumableOutStorePage> pageAll(Pageable pageable, ConsumableOutStorePageReq req, UserStaffDetailDTO userInfo) {
        DataStoreDTO<ConsumableOutStorePage> resultData = new DataStoreDTO<>();
        List<ConsumableOutStorePage> dataList = new ArrayList<>();
        QueryWrapper<ConsumableOutStore> queryWrapper = new QueryWrapper<>();
        Page<ConsumableOutStore> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        if (StringUtils.isNotEmpty(req.getCode())) {
            queryWrapper.lambda().like(ConsumableOutStore::getCode, req.getCode());
        }
        if (req.getWarehouseId() != null) {
            queryWrapper.lambda().eq(ConsumableOutStore::getWarehouseId, req.getWarehouseId());
        }
        if (Objects.nonNull(req.getIsRevoke())) {
            queryWrapper.lambda().eq(ConsumableOutStore::getIsRevoke, req.getIsRevoke());
        }
        queryWrapper.lambda().ge(Objects.nonNull(req.getStartTime()), ConsumableOutStore::getCreateTime, req.getStartTime())
            .le(Objects.nonNull(req.getEndTime()), ConsumableOutStore::getCreateTime, req.getEndTime());
        if (Objects.nonNull(req.getStatus())) {
            queryWrapper.lambda().eq(ConsumableOutStore::getStatus, req.getStatus());
        }
        if (Objects.nonNull(req.getOutStoreStartTime())) {
            queryWrapper.lambda().ge(ConsumableOutStore::getOutStoreTime, req.getOutStoreStartTime());
        }
        if (Objects.nonNull(req.getOutStoreEndTime())) {
            queryWrapper.lambda().le(ConsumableOutStore::getOutStoreTime, req.getOutStoreEndTime());
        }
        // The mining-area IN condition is added unconditionally, so the request's miningAreaIds
        // decide which areas are visible.
        queryWrapper.lambda().in(ConsumableOutStore::getMiningAreaId, req.getMiningAreaIds());
        queryWrapper.lambda().orderByDesc(ConsumableOutStore::getOutStoreTime);
        this.page(page, queryWrapper);
        resultData.setTotal(page.getTotal());
        if (CollUtil.isNotEmpty(page.getRecords())) {
            Set<Long> businessIds = page.getRecords().stream().map(ConsumableOutStore::getId).collect(Collectors.toSet());
            loadData(userInfo.getTenantId(), null, dataList, businessIds);
            // loadData reads the page's rows again by id without ordering, so they are sorted once
            // more by out-store time, newest first.
            dataList.sort((o1, o2) -> o1.getOutStoreTime().isBefore(o2.getOutStoreTime()) ? 1 : -1);
            resultData.setRows(dataList);
        }
        return resultData;
    }

    /**
     * Requests with an open workflow task for the user, limited to the mining areas assigned to
     * that user; see pageListData.
     */
    @Override
    public DataStoreDTO<ConsumableOutStorePage> pagePending(Pageable pageable, ConsumableOutStorePageReq req, UserStaffDetailDTO userInfo) {
        return pageListData(pageable, req, userInfo, PageSignEnum.PENDING.getType());
    }

    /**
     * Requests whose workflow tasks the user has already completed, with no mining-area
     * restriction.
     */
    @Override
    public DataStoreDTO<ConsumableOutStorePage> pageHandled(Pageable pageable, ConsumableOutStorePageReq req, UserStaffDetailDTO userInfo) {
        return pageListData(pageable, req, userInfo, PageSignEnum.FINISNED.getType());
    }

    /**
     * Requests whose workflow instance the user started, with no mining-area restriction.
     */
    @Override
    public DataStoreDTO<ConsumableOutStorePage> pageMine(Pageable pageable, ConsumableOutStorePageReq req, UserStaffDetailDTO userInfo) {
        return pageListData(pageable, req, userInfo, PageSignEnum.START.getType());
    }

    /**
     * Edits a request during its workflow. The request overwrites the stored header, the status
     * becomes INSPECT, the user's open task given by req.getTaskId() is completed and the filter
     * variables of the instance are refreshed through updVarVal. The old detail rows are then
     * deleted, the request's rows are inserted, and each new row is reserved against stock the
     * same way save does. An unknown id throws DATA_EMPTY.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean update(ConsumableOutStockSaveReq req, UserStaffDetailDTO userInfo) {
        Boolean flag;
        ConsumableOutStore dto = getById(req.getId());
        if (dto == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        List<ConsumableOutStoreDetail> detailList = new ArrayList<>();
        // Spring's copyProperties copies null values too, so any matching property that the
        // request leaves null overwrites the stored value.
        BeanUtils.copyProperties(req, dto);
        dto.setStatus(PurchaseStatusEnum.INSPECT.getType());
        if (CollectionUtil.isNotEmpty(req.getPics())) {
            dto.setPic(String.join(",", req.getPics()));
        }
        if (CollectionUtil.isNotEmpty(req.getFiles())) {
            dto.setFile(String.join(",", req.getFiles()));
        }
        // Only remark, startUserId and code go with the task completion. The same map is then
        // extended with warehouse, status, area and out-store time and written to the instance, so
        // the variable filters built in buildQueryWrapper follow the edited values.
        Map<String, Object> variables = new HashMap<>(16);
        variables.put("remark", userInfo.getStaffName() + "修改了耗材出库流程");
        variables.put("startUserId", userInfo.getId());
        variables.put("code", dto.getCode());
        TaskInstanceCompleteDTO taskDto = new TaskInstanceCompleteDTO();
        taskDto.setCompleteUserId(userInfo.getId());
        taskDto.setId(req.getTaskId());
        taskDto.setVariables(variables);
        iFlowableService.complete(userInfo.getId(), taskDto);
        variables.put("warehouseId", dto.getWarehouseId());
        variables.put("status", PurchaseStatusEnum.INSPECT.getType());
        variables.put("miningAreaId", dto.getMiningAreaId());
        variables.put("outStoreTime", dto.getOutStoreTime());
        purchaseConsumableService.updVarVal(dto.getInstanceId(), variables);
        flag = updateById(dto);
        if (flag) {
            // Details are replaced as a whole rather than merged, so return and wastage counts
            // stored on the old rows start again at Constants.ZERO on the new ones.
            consumableOutStoreDetailService.remove(Wrappers.<ConsumableOutStoreDetail>lambdaQuery().eq(ConsumableOutStoreDetail::getConsumableOutStoreId, req.getId()));
            req.getDataList().forEach(i -> {
                ConsumableOutStoreDetail detail = new ConsumableOutStoreDetail();
                BeanUtils.copyProperties(i, detail);
                detail.setConsumableOutStoreId(dto.getId());
                detail.setReturnQuantity(Constants.ZERO);
                detail.setWastageQuantity(Constants.ZERO);
                detail.setTransitQuantity(i.getQuantity());
                detailList.add(detail);
            });
            flag = consumableOutStoreDetailService.saveBatch(detailList);
            // Mirrors the reservation in save: the amount leaves quantity and joins stayQuantity.
            // A negative amount, a shortfall or a missing resource throws and rolls back the edit
            // together with the task completion recorded in this transaction's writes.
            Map<Long, List<ConsumableResource>> resourceAddMap = getResourceMap(dto.getWarehouseId(), dto.getMiningAreaId());
            List<ConsumableResource> resourcesAdd = new ArrayList<>();
            detailList.forEach(v -> {
                Long consumableId = v.getConsumableId();
                int inStoreQuantity = v.getQuantity();
                ConsumableResource resource = new ConsumableResource();
                if (!resourceAddMap.isEmpty() && resourceAddMap.containsKey(consumableId)) {
                    resource = resourceAddMap.get(consumableId).get(0);
                    if (inStoreQuantity < 0) {
                        throw new UnifiedException(UnifiedExceptionEnum.OUT_STICK_NUM_ERROR);
                    }
                    if (resource.getQuantity() < inStoreQuantity) {
                        throw new UnifiedException("资源数量不足");
                    }
                    //更新逻辑
                    resource.setQuantity(resource.getQuantity() - inStoreQuantity);
                    if (resource.getStayQuantity() == null) {
                        resource.setStayQuantity(inStoreQuantity);
                    } else {
                        resource.setStayQuantity(resource.getStayQuantity() + inStoreQuantity);
                    }
                    resourcesAdd.add(resource);
                } else {
                    throw new UnifiedException("不存在耗材名称为「" + consumableId + "」的数据！");
                }
            });
            if (CollUtil.isNotEmpty(resourcesAdd)) {
                consumableResourceService.saveOrUpdateBatch(resourcesAdd);
            }
        }
        return flag;
    }

    /**
     * Completes the approver's task with the chosen consequence and comments, then reacts to the
     * outcome. BACK or DISAGREE releases the reservation made at submission, while AGREE on an
     * instance that has now ended turns the reservation into a real out-store through
     * checkAndSave. The status becomes BACK for a send-back, INSPECT while the instance still
     * runs, or FINISHED with the consequence once the instance has an end time. A request already
     * FINISHED is rejected with PRO_END, and an unknown id with DATA_EMPTY.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean inspect(PurchaseConsumableInspectReq req, UserStaffDetailDTO userInfo) {
        boolean result = true;
        Integer status, consequence = null;
        TaskInstanceCompleteDTO dto = new TaskInstanceCompleteDTO();
        Map<String, Object> map = new HashMap<>(16), variables = new HashMap<>(16);
        ConsumableOutStore consumableOutStore = this.getById(req.getId());
        if (consumableOutStore == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        if (consumableOutStore.getStatus().equals(PurchaseStatusEnum.FINISHED.getType())) {
            throw new UnifiedException(UnifiedExceptionEnum.PRO_END);
        }
        // For BACK, the requester's id is handed to the workflow as startUserId and the status
        // becomes BACK; every other consequence keeps the request in INSPECT until the instance
        // ends.
        if (req.getConsequence().equals(PurchaseInspectEnum.BACK.getType())) {
            map.put("startUserId", consumableOutStore.getUserId());
            status = PurchaseStatusEnum.BACK.getType();
        } else {
            status = PurchaseStatusEnum.INSPECT.getType();
        }
        map.put("consequence", req.getConsequence());
        map.put("remark", req.getComments());
        dto.setVariables(map);
        dto.setId(req.getTaskId());
        dto.setCompleteUserId(userInfo.getId());
        iFlowableService.complete(userInfo.getId(), dto);
        // The instance is fetched after the completion because its end time tells whether this
        // task was the last one; a null answer throws INSTANCE_INFO_NULL.
        ProcessInstanceDetailDTO detailDTO = iFlowableService.get(consumableOutStore.getInstanceId());
        if (detailDTO == null) {
            throw new UnifiedException(UnifiedExceptionEnum.INSTANCE_INFO_NULL);
        }
        // Releases the reservation: each detail's amount returns to quantity and leaves
        // stayQuantity. Example: quantity 30, stayQuantity 23 and a detail of 20 give 50 and 3. A
        // resource whose stayQuantity is null has its quantity raised only in memory and is not
        // saved. A detail whose consumable has no resource in this warehouse and area throws and
        // rolls back the approval.
        if (req.getConsequence().equals(PurchaseInspectEnum.BACK.getType()) || req.getConsequence().equals(PurchaseInspectEnum.DISAGREE.getType())) {
            Map<Long, List<ConsumableResource>> resourceMap = getResourceMap(consumableOutStore.getWarehouseId(), consumableOutStore.getMiningAreaId());
            List<ConsumableResource> resources = new ArrayList<>();
            List<ConsumableOutStoreDetail> detailList = consumableOutStoreDetailService.list(Wrappers.
                    <ConsumableOutStoreDetail>lambdaQuery().eq(ConsumableOutStoreDetail::getConsumableOutStoreId, consumableOutStore.getId()));
            detailList.forEach(v -> {
                Long consumableId = v.getConsumableId();
                int inStoreQuantity = v.getQuantity();
                ConsumableResource resource = new ConsumableResource();
                if (!resourceMap.isEmpty() && resourceMap.containsKey(consumableId)) {
                    resource = resourceMap.get(consumableId).get(0);
                    //更新逻辑
                    resource.setQuantity(resource.getQuantity() + inStoreQuantity);
                    if (resource.getStayQuantity() != null) {
                        resource.setStayQuantity(resource.getStayQuantity() - inStoreQuantity);
                        resources.add(resource);
                    }
                } else {
                    throw new UnifiedException("不存在耗材名称为「" + consumableId + "」的数据！");
                }
            });
            if (CollUtil.isNotEmpty(resources)) {
                consumableResourceService.saveOrUpdateBatch(resources);
            }
            // A send-back or a disagreement that ends the instance also marks the request FINISHED
            // with that consequence.
            if (detailDTO.getEndTime() != null) {
                status = PurchaseStatusEnum.FINISHED.getType();
                consequence = req.getConsequence();
            }
        } else if (detailDTO.getEndTime() != null) {
            status = PurchaseStatusEnum.FINISHED.getType();
            consequence = req.getConsequence();
            if (req.getConsequence().equals(PurchaseInspectEnum.AGREE.getType())) {
                checkAndSave(consumableOutStore, userInfo.getTenantId());
            }
        }
        // The header is written only when the status differs from the stored one, so an INSPECT
        // result on a request already in INSPECT leaves both the header and the process variable
        // untouched. The status variable is refreshed for every non-final status so that
        // workflow-side status filters follow it; FINISHED is never written there.
        if (!status.equals(consumableOutStore.getStatus())) {
            consumableOutStore.setStatus(status);
            consumableOutStore.setConsequence(consequence);
            if (!PurchaseStatusEnum.FINISHED.getType().equals(status)) {
                variables.put("status", status);
                purchaseConsumableService.updVarVal(consumableOutStore.getInstanceId(), variables);
            }
            result = this.updateById(consumableOutStore);
        }
        // When the request finishes and its out-store time lies before today's midnight, the
        // out-store date, formatted with Constants.DF, is sent as the payload on the
        // consumable-revoke output channel. This applies to every consequence that finishes the
        // instance, not only AGREE.
        if (status.equals(PurchaseStatusEnum.FINISHED.getType())
                && consumableOutStore.getOutStoreTime().isBefore(LocalDateTime.now().withHour(0).withMinute(0).withSecond(0))) {
            String dateTime = Constants.DF.format(consumableOutStore.getOutStoreTime().toLocalDate());
            dataOutputHandler.outputConsumableRevokeData().send(MessageBuilder.withPayload(dateTime).build());
        }
        return result;
    }

    /**
     * 耗材动态预警信息推送
     */
    private void sendMessageToWorkNotice(ConsumableDepositoryConfig consumableDepositoryConfig, String tenantId) {
        // Low-stock warning for one warehouse and consumable. It reads the first resource for that
        // pair, in any mining area, and acts only when its quantity is below the config's minVal.
        // It then collects the phone numbers of the warehouse principal, matched by user id, and
        // of the mining area's manager, matched by staff id. A work notice built from the config's
        // template goes out if any phone was found, and whenever the warehouse exists an in-app
        // message to the principal is queued too.
        List<ConsumableResource> consumableResources = consumableResourceMapper.selectList(new LambdaQueryWrapper<ConsumableResource>()
                .eq(ConsumableResource::getWarehouseId, consumableDepositoryConfig.getDepositoryId())
                .eq(ConsumableResource::getConsumableId, consumableDepositoryConfig.getConsumableId()));
        if (CollectionUtil.isNotEmpty(consumableResources)) {
            ConsumableResource consumableResource = consumableResources.get(0);
            // Example: with minVal 10, a quantity of 9 triggers the warning while a quantity of 10
            // does not.
            if (consumableResource.getQuantity() < consumableDepositoryConfig.getMinVal()) {
                Map<String, UserStaffDetailDTO> userMap = new HashMap<>(16);
                Map<String, UserStaffDetailDTO> userStaffMap = new HashMap<>(16);
                List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
                if (CollectionUtil.isNotEmpty(userList)) {
                    // Collectors.toMap throws IllegalStateException when two users share an id or
                    // a staff id.
                    userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, Function.identity())));
                    userStaffMap.putAll(userList.stream().collect(Collectors.toMap(userStaffDetailDTO -> userStaffDetailDTO.getStaffId(), Function.identity())));
                }
                ConsumableDepository depository = consumableDepositoryMapper.selectById(consumableDepositoryConfig.getDepositoryId());
                FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
                // Loads every facility of type MiningArea for the tenant, so the warehouse's
                // mining area can be resolved to its manager's staff id.
                facilitySearchDTO.setTypeCode("MiningArea");
                Collection<FacilityDTO> miningAreaList = jcssManagerService.getList(tenantId, facilitySearchDTO);
                Map<String, FacilityDTO> miningAreaMap = new HashMap<>(16);
                if (CollectionUtil.isNotEmpty(miningAreaList)) {
                    miningAreaMap.putAll(miningAreaList.stream().collect(Collectors.toMap(FacilityDTO::getId, Function.identity())));
                }
                List<String> phones = new ArrayList<>();
                Consumable consumable = consumableMapper.selectById(consumableDepositoryConfig.getConsumableId());
                if (depository != null) {
                    UserStaffDetailDTO userStaffDetailDTO = userMap.get(depository.getPrincipalId());
                    if (userStaffDetailDTO != null && StringUtils.isNotEmpty(userStaffDetailDTO.getPhone())) {
                        phones.add(userStaffDetailDTO.getPhone());
                    }
                    FacilityDTO facilityDTO = miningAreaMap.get(depository.getMiningAreaId());
                    if (facilityDTO != null) {
                        UserStaffDetailDTO userStaffDetailDTO2 = userStaffMap.get(facilityDTO.getManageStaffId());
                        if (userStaffDetailDTO2 != null && StringUtils.isNotEmpty(userStaffDetailDTO2.getPhone())) {
                            phones.add(userStaffDetailDTO2.getPhone());
                        }
                    }
                    if (CollectionUtil.isNotEmpty(phones)) {
                        NoticeTextDTO noticeTextDTO = new NoticeTextDTO();
                        noticeTextDTO.setPhones(phones);
                        String remindTemplate = consumableDepositoryConfig.getRemindTemplate();
                        // The quantity filled into the template is the current stock, not the
                        // amount just taken out.
                        String remind = replaceCode(remindTemplate, depository, consumableDepositoryConfig, consumableResource.getQuantity().longValue(), consumable);
                        noticeTextDTO.setMsg(remind);
                        log.info("打印发送的消息：" + JSONObject.toJSONString(noticeTextDTO));
                        dingTalkService.sendMessageToWorkNotice(noticeTextDTO);
                    }
                    // The in-app message goes to the principal even when no phone number was found
                    // and no work notice was sent.
                    sendMes(depository.getName(), consumable.getName(),
                        consumableResource.getQuantity(), consumableDepositoryConfig.getMaxVal(),
                        consumableDepositoryConfig.getMinVal(), depository.getPrincipalId());
                }
            }
        }
    }

    /**
     * Builds a JSON-content message holding the warehouse name, consumable name, current stock
     * (passed as outStockNum), maxVal and minVal. The title is formed from the warehouse and
     * consumable names, and the message is marked unread with business type MATERIAL. The send is
     * handed to the task executor rather than run inline.
     */
    private void sendMes(String warehouseName, String medicamentName, int outStockNum, int maxVal, int minVal, String userId) {
        MessageDTO message = new MessageDTO();
        Map<String, Object> dataMap = new HashMap<>(16);
        dataMap.put("warehouseName", warehouseName);
        dataMap.put("medicamentName", medicamentName);
        dataMap.put("outStockNum", outStockNum);
        dataMap.put("maxVal", maxVal);
        dataMap.put("minVal", minVal);
        message.setTitle(String.format("%s仓库%s耗材库存低于下限", warehouseName, medicamentName));
        message.setBusinessType(BusinessTypeEnum.MATERIAL.getType());
        message.setIsRead(com.valdanix.jinyuan.message.enums.CommonJudgeEnum.NO.getType());
        message.setContent(JSON.toJSONString(dataMap));
        message.setContentType(MsgContentTypeEnum.JSON.getType());
        message.setUserId(userId);
        executor.execute(() -> messageHelper.sendMsg(message));
    }

    /**
     * Fills the remind template. For each of the five names DEPOSITORY_NAME, CONSUMABLE_NAME,
     * MAX_VAL, MIN_VAL and QUANTITY, every occurrence of that constant's placeholder value is
     * replaced, since String.replace swaps all matches. Any other constant of the enum leaves the
     * text as it is. The loop compares constant names, so each branch matches exactly one
     * constant, and a null consumable puts an empty name in.
     */
    private String replaceCode(String remindTemplate, ConsumableDepository consumableDepository,
                               ConsumableDepositoryConfig consumableDepositoryConfig, Long quantity, Consumable consumable) {
        for (ConsumableDepositoryConfigTemplateEnum value : ConsumableDepositoryConfigTemplateEnum.values()) {
            if (value.name().equals(ConsumableDepositoryConfigTemplateEnum.DEPOSITORY_NAME.toString())) {
                remindTemplate = remindTemplate.replace(value.getValue(), consumableDepository.getName());
            }
            if (value.name().equals(ConsumableDepositoryConfigTemplateEnum.CONSUMABLE_NAME.toString())) {
                remindTemplate = remindTemplate.replace(value.getValue(), consumable != null ? consumable.getName() : "");
            }
            if (value.name().equals(ConsumableDepositoryConfigTemplateEnum.MAX_VAL.toString())) {
                remindTemplate = remindTemplate.replace(value.getValue(), consumableDepositoryConfig.getMaxVal().toString());
            }
            if (value.name().equals(ConsumableDepositoryConfigTemplateEnum.MIN_VAL.toString())) {
                remindTemplate = remindTemplate.replace(value.getValue(), consumableDepositoryConfig.getMinVal().toString());
            }
            if (value.name().equals(ConsumableDepositoryConfigTemplateEnum.QUANTITY.toString())) {
                remindTemplate = remindTemplate.replace(value.getValue(), quantity.toString());
            }
        }
        return remindTemplate;
    }

    /**
     * Returns the header, enriched by loadBasicInfo, together with the workflow log of its
     * instance; an unknown id throws with DATA_EMPTY's message.
     */
    @Override
    public ConsumableOutStoreDetailRes detail(Long id, String tenantId) {
        ConsumableOutStore consumableOutStore = this.getById(id);
        if (consumableOutStore == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY.getMessage());
        }
        ConsumableOutStoreDetailRes dto = new ConsumableOutStoreDetailRes();
        dto.setInfo(loadBasicInfo(id, consumableOutStore, tenantId));
        dto.setLogList(flowService.getProcessByInstanceId(consumableOutStore.getInstanceId()));
        return dto;
    }

    /**
     * Unpaged table query with the code, warehouse and time filters of pageAll, but without the
     * status, revoke or mining-area filters. When ids is given, it is a comma-separated list of
     * header ids, and the split strings go into the IN condition as they are. Rows come back in
     * loadData's order, because the descending id order applies only to this first query.
     */
    @Override
    public List<ConsumableOutStorePage> queryList(ConsumableOutStorePageReq req, String ids, UserStaffDetailDTO userInfo) {
        List<ConsumableOutStorePage> dataList = new ArrayList<>();
        QueryWrapper<ConsumableOutStore> queryWrapper = new QueryWrapper<>();
        if (StringUtils.isNotEmpty(req.getCode())) {
            queryWrapper.lambda().like(ConsumableOutStore::getCode, req.getCode());
        }
        if (req.getWarehouseId() != null) {
            queryWrapper.lambda().eq(ConsumableOutStore::getWarehouseId, req.getWarehouseId());
        }
        if (!StringUtils.isEmpty(ids)) {
            queryWrapper.lambda().in(ConsumableOutStore::getId, Arrays.asList(ids.split(",")));
        }
        if (req.getStartTime() != null) {
            queryWrapper.lambda().ge(ConsumableOutStore::getCreateTime, req.getStartTime());
        }
        if (req.getEndTime() != null) {
            queryWrapper.lambda().le(ConsumableOutStore::getCreateTime, req.getEndTime());
        }
        if (Objects.nonNull(req.getOutStoreStartTime())) {
            queryWrapper.lambda().ge(ConsumableOutStore::getOutStoreTime, req.getOutStoreStartTime());
        }
        if (Objects.nonNull(req.getOutStoreEndTime())) {
            queryWrapper.lambda().le(ConsumableOutStore::getOutStoreTime, req.getOutStoreEndTime());
        }
        queryWrapper.lambda().orderByDesc(ConsumableOutStore::getId);
        List<ConsumableOutStore> list = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            Set<Long> businessIds = list.stream().map(ConsumableOutStore::getId).collect(Collectors.toSet());
            loadData(userInfo.getTenantId(), null, dataList, businessIds);
        }
        return dataList;
    }

    /**
     * Builds the step list for a request: one entry per user-task name of the tenant's "outstore"
     * definition, in the order flowService returns them. An entry is flagged as reached when the
     * instance log holds a link of the same name. Example: tasks A, B, C and log links A, B mark A
     * and B as reached and C not. A request in BACK shows no step as reached, and an empty task
     * list or log gives an empty result.
     */
    @Override
    public List<PurchaseConsumableProcessRes> processDiagram(Long id, String tenantId) {
        List<PurchaseConsumableProcessRes> list = new ArrayList<>();
        ConsumableOutStore consumableOutStore = getById(id);
        if (consumableOutStore == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        List<String> taskNameList = flowService.getUserTaskName(tenantId, Constants.ZERO, Constants.MAX_VAL, "outstore");
        List<PurchaseLog> logList = flowService.getProcessByInstanceId(consumableOutStore.getInstanceId());
        List<String> linkList = logList.stream().map(PurchaseLog::getLinkName).collect(Collectors.toList());
        if (CollectionUtil.isNotEmpty(taskNameList) && CollectionUtil.isNotEmpty(logList)) {
            taskNameList.forEach(i -> {
                PurchaseConsumableProcessRes dto = new PurchaseConsumableProcessRes();
                dto.setLinkName(i);
                dto.setIsArrive(CommonJudgeEnum.NO.getType());
                if (CollectionUtil.isNotEmpty(linkList) && linkList.contains(i)) {
                    if (!consumableOutStore.getStatus().equals(PurchaseStatusEnum.BACK.getType())) {
                        dto.setIsArrive(CommonJudgeEnum.YES.getType());
                    }
                }
                list.add(dto);
            });
        }
        return list;
    }

    /**
     * Returns the mapper's per-day out-store totals for the given date string, stamping each row
     * with that date and adding a mining-area name and user names. The user ids arrive as a
     * comma-separated string; names are joined with commas and the substring trims the end of the
     * joined text. Ids not found in the user map are skipped, so "u1,u9" with u9 unknown
     * contributes only u1's name, and a row whose ids are all unknown keeps userNames unset.
     */
    @Override
    public List<ConsumableOutStockTotalRes> queryOutStockDayTotal(String date) {
        List<ConsumableOutStockTotalRes> list = consumableOutStoreDetailMapper.queryOutStockDayTotal(date);
        if (CollUtil.isNotEmpty(list)) {
            Map<String, String> miningAreaMap = miningAreaService.getMingAreaNameMap();
            Map<String, String> userMap = umsManagerService.getUserMap();
            list.forEach(i -> {
                i.setTotalDay(date);
                if (StringUtils.isNotBlank(i.getMiningAreaId()) && !miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())) {
                    i.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }
                if (StringUtils.isNotBlank(i.getUserIds())) {
                    StringBuilder userNames = new StringBuilder();
                    Arrays.asList(i.getUserIds().split(",")).forEach(u -> {
                        if (!userMap.isEmpty() && userMap.containsKey(u)) {
                            userNames.append(userMap.get(u)).append(",");
                        }
                    });
                    if (StringUtils.isNotBlank(userNames.toString())) {
                        i.setUserNames(userNames.substring(Constants.ZERO, userNames.length() - Constants.ONE_NUM));
                    }
                }
            });
        }
        return list;
    }

    /**
     * Records returned and wasted amounts for the detail rows of one out-store request. All
     * entries are treated as belonging to the out-store whose code and businessId sit on the first
     * entry, so the list must not be empty. The method returns false and writes nothing when that
     * code is unknown, when the out-store's warehouse and area have no resources, when it has no
     * details, or when no entry id matches a detail.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean updOutStockDetail(List<ConsumableOutStockDetailReq> req) {
        // Holds the result; it stays false unless the detail update runs.
        boolean[] flag = {false};
        List<ConsumableOutStoreDetail> updList = new ArrayList<>();
        List<ConsumableOperateRecord> records = new ArrayList<>();
        List<ConsumableResource> resources = new ArrayList<>();
        Map<Long, ConsumableResource> resourceMap = new HashMap<>(16);
        ConsumableOutStockDetailReq detailReq = req.get(0);
        ConsumableOutStore store = this.getOne(Wrappers.<ConsumableOutStore>lambdaQuery()
                .eq(ConsumableOutStore::getCode, detailReq.getOutStockCode()));
        if (Objects.nonNull(store)) {
            List<ConsumableResource> resourceList = consumableResourceService.list(Wrappers.<ConsumableResource>lambdaQuery()
                    .eq(ConsumableResource::getMiningAreaId, store.getMiningAreaId()).eq(ConsumableResource::getWarehouseId, store.getWarehouseId()));
            if (CollUtil.isNotEmpty(resourceList)) {
                // Resources are keyed by consumable; when a warehouse and area hold more than one
                // resource for a consumable, the last one read wins.
                resourceMap.putAll(resourceList.stream().collect(Collectors.toMap(ConsumableResource::getConsumableId, Function.identity(), (e1, e2) -> e2)));
                List<ConsumableOutStoreDetail> dataList = consumableOutStoreDetailService.list(Wrappers.<ConsumableOutStoreDetail>lambdaQuery().eq(ConsumableOutStoreDetail::getConsumableOutStoreId, store.getId()));
                if (CollUtil.isNotEmpty(dataList)) {
                    req.forEach(i -> {
                        // Each entry is first checked on its own: no negative amount, and this
                        // call's return, transit and wastage together may not exceed its
                        // outStockQuantity. Example: outStockQuantity 10 with 3 returned, 5 in
                        // transit and 1 wasted passes, while 3, 6 and 2 fails.
                        if (i.getReturnQuantity() < 0 || i.getTransitQuantity() < 0 || i.getWastageQuantity() < 0) {
                            throw new UnifiedException(UnifiedExceptionEnum.OUT_STICK_NUM_ERROR);
                        }
                        if (i.getOutStockQuantity() < i.getReturnQuantity() + i.getTransitQuantity() + i.getWastageQuantity()) {
                            throw new UnifiedException(UnifiedExceptionEnum.OUT_STICK_NUM_ERROR);
                        }
                        // Entries whose id matches no detail of this out-store are silently
                        // ignored.
                        List<ConsumableOutStoreDetail> outStoreDetails = dataList.stream().filter(e -> e.getId().equals(i.getId())).collect(Collectors.toList());
                        if (CollUtil.isNotEmpty(outStoreDetails)) {
                            ConsumableOperateRecord record = new ConsumableOperateRecord();
                            ConsumableOutStoreDetail detail = outStoreDetails.get(0);
                            // Return and wastage accumulate across calls, and transit is
                            // recomputed from the row's quantity. Example: quantity 10, stored
                            // return 2 and wastage 0, and this call returning 3 and wasting 1 give
                            // return 5, wastage 1 and transit 4.
                            detail.setReturnQuantity(detail.getReturnQuantity() + i.getReturnQuantity());
                            detail.setWastageQuantity(detail.getWastageQuantity() + i.getWastageQuantity());
                            detail.setTransitQuantity(detail.getQuantity() - detail.getReturnQuantity() - detail.getWastageQuantity());
                            updList.add(detail);
                            // Returned plus wasted, all calls together, must not exceed the
                            // quantity taken out, else transit would go negative.
                            if (detail.getQuantity() < detail.getReturnQuantity() + detail.getWastageQuantity()) {
                                throw new UnifiedException(UnifiedExceptionEnum.OUT_STICK_NUM_ERROR);
                            }
                            // Only returned amounts go back into stock, and only when the
                            // consumable has a resource in this warehouse and area; wastage
                            // touches no stock. The BACK record's storeQuantity is the stock after
                            // the return, and the resource's quantity and storeQuantityTotal both
                            // grow by the returned amount. Example: stock 30 and a return of 3
                            // give a record with storeQuantity 33 and stock 33. Two entries for
                            // one consumable share the resource object, so the second record sees
                            // the raised stock.
                            if (i.getReturnQuantity() > Constants.ZERO && !resourceMap.isEmpty() && resourceMap.containsKey(i.getConsumableId())) {
                                record.setConsumableResourceId(resourceMap.get(i.getConsumableId()).getId());
                                record.setBusinessId(detailReq.getBusinessId());
                                record.setQuantity(i.getReturnQuantity());
                                record.setUserId(store.getUserId());
                                record.setOperateTime(i.getReturnTime());
                                record.setStoreQuantity(resourceMap.get(i.getConsumableId()).getQuantity() + i.getReturnQuantity());
                                record.setType(OperateTypeEnum.BACK.getType());
                                records.add(record);
                                ConsumableResource resource = resourceMap.get(i.getConsumableId());
                                resource.setQuantity(resource.getQuantity() + i.getReturnQuantity());
                                resource.setStoreQuantityTotal(resource.getStoreQuantityTotal() + i.getReturnQuantity());
                                resources.add(resource);
                            }
                        }
                    });
                    // The writes are chained: records are saved only if the detail update
                    // succeeded, and resources only if the records were saved. The returned flag
                    // is the result of the last write that ran.
                    if (CollUtil.isNotEmpty(updList)) {
                        flag[0] = consumableOutStoreDetailService.updateBatchById(updList);
                        if (flag[0] && CollUtil.isNotEmpty(records)) {
                            flag[0] = consumableOperateRecordService.saveBatch(records);
                            if (flag[0] && CollUtil.isNotEmpty(resources)) {
                                flag[0] = consumableResourceService.updateBatchById(resources);
                            }
                        }
                    }
                }
            }
        }
        return flag[0];
    }

    /**
     * Lists the detail lines of the out-store with the given code: quantity as outStockQuantity,
     * return and wastage set to Constants.ZERO, and transit taken from the row, or the full
     * quantity when transit is null. An unknown code gives an empty list, because queryDetailList
     * returns null and the isNotEmpty check treats null as empty. Lines whose consumable is
     * missing from the consumable map are dropped.
     */
    @Override
    public List<ConsumableDetailDTO> queryOutStockDetailList(String code) {
        List<ConsumableDetailDTO> list = new ArrayList<>();
        QueryWrapper<ConsumableOutStoreDetail> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().orderByDesc(ConsumableOutStoreDetail::getId);
        List<ConsumableOutStoreDetail> dataList = queryDetailList(code, queryWrapper);
        if (CollUtil.isNotEmpty(dataList)) {
            Map<Long, Consumable> consumableMap = consumableService.getConsumable();
            dataList.forEach(i -> {
                ConsumableDetailDTO dto = new ConsumableDetailDTO();
                dto.setId(i.getId());
                dto.setConsumableId(i.getConsumableId());
                dto.setOutStockQuantity(i.getQuantity());
                dto.setReturnQuantity(Constants.ZERO);
                dto.setWastageQuantity(Constants.ZERO);
                dto.setTransitQuantity(Objects.isNull(i.getTransitQuantity()) ? i.getQuantity() : i.getTransitQuantity());
                if (!consumableMap.isEmpty() && consumableMap.containsKey(i.getConsumableId())) {
                    dto.setConsumableName(consumableMap.get(i.getConsumableId()).getName());
                    dto.setUnit(consumableMap.get(i.getConsumableId()).getUnit());
                    dto.setConsumableCode(consumableMap.get(i.getConsumableId()).getCode());
                    list.add(dto);
                }
            });
        }
        return list;
    }

    /**
     * Pages the given user's finished, not revoked requests, newest out-store time first, with an
     * optional code substring, warehouse and out-store-time range, and adds warehouse and
     * mining-area names. As in pageAll, the zero-based page number is shifted by one for
     * MyBatis-Plus.
     */
    @Override
    public DataStoreDTO<ConsumableOutStockPage> queryOutStockPage(String code, Long warehouseId, String userId, Pageable pageable, LocalDateTime outStoreStartTime, LocalDateTime outStoreEndTime) {
        Page<ConsumableOutStore> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        List<ConsumableOutStockPage> dataList = new ArrayList<>();
        QueryWrapper<ConsumableOutStore> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(ConsumableOutStore::getUserId, userId);
        queryWrapper.lambda().eq(ConsumableOutStore::getStatus, PurchaseStatusEnum.FINISHED.getType());
        if (StringUtils.isNotBlank(code)) {
            queryWrapper.lambda().like(ConsumableOutStore::getCode, code);
        }
        if (Objects.nonNull(warehouseId)) {
            queryWrapper.lambda().eq(ConsumableOutStore::getWarehouseId, warehouseId);
        }
        if (Objects.nonNull(outStoreStartTime)) {
            queryWrapper.lambda().ge(ConsumableOutStore::getOutStoreTime, outStoreStartTime);
        }
        if (Objects.nonNull(outStoreEndTime)) {
            queryWrapper.lambda().le(ConsumableOutStore::getOutStoreTime, outStoreEndTime);
        }
        queryWrapper.lambda().eq(ConsumableOutStore::getIsRevoke, CommonJudgeEnum.NO.getType());
        queryWrapper.lambda().orderByDesc(ConsumableOutStore::getOutStoreTime);
        this.page(page, queryWrapper);
        if (CollUtil.isNotEmpty(page.getRecords())) {
            Map<Long, ConsumableDepository> warehouseMap = consumableDepositoryService.warehouseMap();
            Map<String, String> miningAreaMap = miningAreaService.getMingAreaNameMap();
            page.getRecords().forEach(i -> {
                ConsumableOutStockPage dto = new ConsumableOutStockPage();
                dto.setMiningAreaId(i.getMiningAreaId());
                dto.setWarehouseId(i.getWarehouseId());
                dto.setCode(i.getCode());
                dto.setCreateTime(i.getCreateTime());
                dto.setOutStoreTime(i.getOutStoreTime());
                if (!warehouseMap.isEmpty() && warehouseMap.containsKey(i.getWarehouseId())) {
                    dto.setWarehouseName(warehouseMap.get(i.getWarehouseId()).getName());
                }
                if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())) {
                    dto.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }
                dataList.add(dto);
            });
        }
        return new DataStoreDTO<>(page.getTotal(), dataList);
    }

    /**
     * Revokes a finished request whose consequence equals CommonJudgeEnum.YES. It puts the
     * quantities still in transit back into stock, first undoing recorded returns through the
     * resource mapper, and returns the request's out-store time. Any other status or consequence
     * throws STATUS_NOT_REVOKE. The age, detail and stock checks all run before the first write.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public LocalDateTime revokeProcess(RevokeProcessSaveReq req, UserStaffDetailDTO userInfo) {
        ConsumableOutStore consumableOutStore = this.getById(req.getId());
        if (Objects.isNull(consumableOutStore)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        if (consumableOutStore.getStatus().equals(PurchaseStatusEnum.FINISHED.getType()) && consumableOutStore.getConsequence().equals(CommonJudgeEnum.YES.getType())) {
            // Duration.toDays counts whole days only, so a request created
            // Constants.REVOKR_DAY_SPAN days and 23 hours ago still passes, while one more full
            // day rejects it with OVER_TIME_NOT_REVOKE. The age is measured from creation, not
            // from the out-store time.
            Duration duration = Duration.between(consumableOutStore.getCreateTime(), LocalDateTime.now());
            if (duration.toDays() > Constants.REVOKR_DAY_SPAN) {
                throw new UnifiedException(UnifiedExceptionEnum.OVER_TIME_NOT_REVOKE);
            }
            List<ConsumableOutStoreDetail> detailList = consumableOutStoreDetailService.list(Wrappers.<ConsumableOutStoreDetail>lambdaQuery().eq(ConsumableOutStoreDetail::getConsumableOutStoreId, consumableOutStore.getId()));
            if (CollUtil.isEmpty(detailList)) {
                throw new UnifiedException(UnifiedExceptionEnum.OUTSTORE_MATERIAL_EMPTY);
            }
            // Consumable names are loaded only to word the error messages below.
            List<Long> consumableIds = detailList.stream().map(ConsumableOutStoreDetail::getConsumableId).collect(Collectors.toList());
            List<Consumable> consumables = consumableService.list(Wrappers.<Consumable>lambdaQuery().in(Consumable::getId, consumableIds));
            Map<Long, String> consumableMap = new HashMap<>(16);
            if (CollUtil.isNotEmpty(consumables)) {
                consumableMap.putAll(consumables.stream().collect(Collectors.toMap(Consumable::getId, Consumable::getName)));
            }
            // Resources here are matched by warehouse and consumable only, without the mining area
            // used elsewhere; when there are duplicates, the first one read is kept.
            List<ConsumableResource> resourceList = consumableResourceService.list(Wrappers.<ConsumableResource>lambdaQuery().eq(ConsumableResource::getWarehouseId, consumableOutStore.getWarehouseId())
                    .in(ConsumableResource::getConsumableId, consumableIds));
            Map<Long, ConsumableResource> resourceMap = new HashMap<>(16);
            if (CollUtil.isNotEmpty(resourceList)) {
                resourceMap.putAll(resourceList.stream().collect(Collectors.toMap(ConsumableResource::getConsumableId, Function.identity(), (e1, e2) -> e1)));
            }
            Map<Long, Integer> quantityMap = new HashMap<>(16);
            // Sums the transit quantity per consumable, with a null transit counting as 0, and
            // throws before any write when a consumable has no resource. Example: two rows for
            // consumable 7 with transit 4 and 6 put 10 back.
            detailList.forEach(i -> {
                if (!resourceMap.containsKey(i.getConsumableId())) {
                    throw new UnifiedException(String.format("未查询到耗材为「%s」的库存量！", consumableMap.containsKey(i.getConsumableId()) ? consumableMap.get(i.getConsumableId()) : i.getConsumableId()));
                }
                int quantity = i.getTransitQuantity() != null ? i.getTransitQuantity() : 0;
                if (quantityMap.containsKey(i.getConsumableId())) {
                    quantity = quantityMap.get(i.getConsumableId()) + quantity;
                }
                quantityMap.put(i.getConsumableId(), quantity);
            });
            // When returns exist for this code, revokeReturnQuantity must change at least one row;
            // otherwise the revocation throws and rolls back.
            int returnNum = consumableResourceMapper.queryReturnNum(consumableOutStore.getCode());
            if (returnNum > 0) {
                int num = consumableResourceMapper.revokeReturnQuantity(consumableOutStore.getCode(), CommonJudgeEnum.YES.getType(), userInfo.getId(), 3);
                if (num == 0) {
                    throw new UnifiedException("撤销回库流程失败");
                }
            }
            // Each consumable's transit total goes back to its resource along with the quantity
            // read above. A call that changes no row is reported as the stock having changed since
            // that read, and the transaction rolls back.
            quantityMap.forEach((k, v) -> {
                int num1 = consumableResourceMapper.revokeOutstoreQuantity(v, resourceMap.get(k).getId(), resourceMap.get(k).getQuantity());
                if (num1 == 0) {
                    throw new UnifiedException(String.format("耗材为「%s」的库存量已经发生变化，请刷新页面重新操作！", consumableMap.get(k)));
                }
            });
            // Marks the header as revoked by this user at the current time; a failed update
            // throws, so the stock writes above roll back.
            consumableOutStore.setIsRevoke(CommonJudgeEnum.YES.getType());
            consumableOutStore.setRevokeUser(userInfo.getId());
            consumableOutStore.setRevokeTime(LocalDateTime.now());
            boolean flag = this.updateById(consumableOutStore);
            if (!flag) {
                throw new UnifiedException("该设备已销单！");
            }
            return consumableOutStore.getOutStoreTime();
        }
        throw new UnifiedException(UnifiedExceptionEnum.STATUS_NOT_REVOKE);
    }

    /**
     * Restricts the caller's wrapper, which may already carry an ordering, to the details of the
     * out-store with this code. It returns null, not an empty list, when no out-store has that
     * code, and getOne expects at most one header per code.
     */
    private List<ConsumableOutStoreDetail> queryDetailList(String code, QueryWrapper<ConsumableOutStoreDetail> queryWrapper) {
        ConsumableOutStore store = this.getOne(Wrappers.<ConsumableOutStore>lambdaQuery()
                .eq(ConsumableOutStore::getCode, code));
        if (Objects.nonNull(store)) {
            queryWrapper.lambda().eq(ConsumableOutStoreDetail::getConsumableOutStoreId, store.getId());
            return consumableOutStoreDetailService.list(queryWrapper);
        }
        return null;
    }

    /**
     * Assembles the detail view: copied header fields, comma-separated picture and file ids
     * resolved through fileHelper, and operator and revoker names that are empty when the user
     * lookup fails. It also adds the mining-area name and one line per detail with consumable
     * code, name, specification, unit and the current stock of its first resource in the same
     * warehouse and area. The detail map is queried for this id alone, so when it is not empty it
     * holds exactly this id's list.
     */
    private ConsumableOutStoreInfo loadBasicInfo(Long id, ConsumableOutStore consumableOutStore, String tenantId) {
        ConsumableOutStoreInfo info = new ConsumableOutStoreInfo();
        List<ConsumableOutStoreList> dataList = new ArrayList<>();
        BeanUtils.copyProperties(consumableOutStore, info);
        if (StringUtils.isNotEmpty(consumableOutStore.getPic())) {
            info.setPics(fileHelper.getFiles(Arrays.asList(consumableOutStore.getPic().split(","))));
        }
        if (StringUtils.isNotEmpty(consumableOutStore.getFile())) {
            info.setFiles(fileHelper.getFiles(Arrays.asList(consumableOutStore.getFile().split(","))));
        }
        UserStaffDetailDTO user1 = umsManagerService.getUserById(tenantId, consumableOutStore.getOperateUser());
        info.setOperateUserName(user1 != null ? user1.getStaffName() : "");
        if (StringUtils.isNotBlank(consumableOutStore.getRevokeUser())) {
            UserStaffDetailDTO user2 = umsManagerService.getUserById(tenantId, consumableOutStore.getRevokeUser());
            info.setRevokeUserName(user2 != null ? user2.getStaffName() : "");
            info.setRevokeTime(consumableOutStore.getRevokeTime());
        }
        Map<String, FacilityDTO> facilityMap = miningAreaService.getMiningAreaMap();
        if (!facilityMap.isEmpty() && facilityMap.containsKey(consumableOutStore.getMiningAreaId())) {
            info.setMiningAreaId(consumableOutStore.getMiningAreaId());
            info.setMiningAreaName(facilityMap.get(consumableOutStore.getMiningAreaId()).getName());
        }
        Map<Long, Consumable> consumableMap = consumableService.getConsumable();
        Set<Long> inStoreIds = new HashSet<>();
        inStoreIds.add(id);
        Map<Long, List<ConsumableOutStoreDetail>> map = getConsumableDetail(inStoreIds);
        Map<Long, List<ConsumableResource>> resourceMap = getResourceMap(consumableOutStore.getWarehouseId(), consumableOutStore.getMiningAreaId());
        if (!map.isEmpty()) {
            for (ConsumableOutStoreDetail i : map.get(id)) {
                ConsumableOutStoreList l = new ConsumableOutStoreList();
                BeanUtils.copyProperties(i, l);
                if (!consumableMap.isEmpty() && consumableMap.containsKey(i.getConsumableId())) {
                    l.setConsumableId(i.getConsumableId());
                    l.setConsumableCode(consumableMap.get(i.getConsumableId()).getCode());
                    l.setConsumableName(consumableMap.get(i.getConsumableId()).getName());
                    l.setSpecification(consumableMap.get(i.getConsumableId()).getSpecification());
                    l.setUnit(consumableMap.get(i.getConsumableId()).getUnit());
                }
                if (!resourceMap.isEmpty() && resourceMap.containsKey(i.getConsumableId())) {
                    ConsumableResource consumableResource = resourceMap.get(i.getConsumableId()).get(0);
                    l.setInStoreQuantity(consumableResource.getQuantity());
                }
                dataList.add(l);
            }
            info.setDataList(dataList);
        }
        return info;
    }

    /**
     * Turns the reservation of an agreed request into an out-store. Details are grouped by
     * consumable and summed, the sum leaves stayQuantity (quantity already dropped at submission),
     * and a type OUT operate record logs it with the current quantity as storeQuantity. Example:
     * rows of 8 and 12 for one consumable give 20, and stayQuantity 23 becomes 3. A missing
     * resource or a stayQuantity below the sum throws and rolls back the approval, and records and
     * resources are written only after every consumable has passed.
     */
    private void checkAndSave(ConsumableOutStore consumableOutStore, String tenantId) {
        List<ConsumableOperateRecord> records = new ArrayList<>();
        List<ConsumableResource> resources = new ArrayList<>();
        Map<Long, List<ConsumableOutStoreDetail>> inStoreDetailMap = getDetailMap(consumableOutStore.getId());
        Map<Long, List<ConsumableResource>> resourceMap = getResourceMap(consumableOutStore.getWarehouseId(), consumableOutStore.getMiningAreaId());
        inStoreDetailMap.forEach((k, v) -> {
            Long consumableId = k;
            int inStoreQuantity = v.stream().mapToInt(ConsumableOutStoreDetail::getQuantity).sum();
            ConsumableOperateRecord record = new ConsumableOperateRecord();
            ConsumableResource resource = new ConsumableResource();
            if (!resourceMap.isEmpty() && resourceMap.containsKey(consumableId)) {
                resource = resourceMap.get(consumableId).get(0);
                if (resource.getStayQuantity() < inStoreQuantity) {
                    throw new UnifiedException("资源数量不足");
                }
                //更新逻辑
                resource.setStayQuantity(resource.getStayQuantity() - inStoreQuantity);
                resources.add(resource);

                record.setConsumableResourceId(resource.getId());
                record.setBusinessId(consumableOutStore.getId());
                record.setQuantity(inStoreQuantity);
                record.setUserId(consumableOutStore.getOperateUser());
                record.setOperateTime(consumableOutStore.getOutStoreTime());
                record.setStoreQuantity(resource.getQuantity());
                record.setType(OperateTypeEnum.OUT.getType());
                records.add(record);
                // 检查预警提醒
                ConsumableDepositoryConfig consumableDepositoryConfig = consumableDepositoryConfigMapper.selectOne(new LambdaUpdateWrapper<ConsumableDepositoryConfig>()
                        .eq(ConsumableDepositoryConfig::getConsumableId, k)
                        .eq(ConsumableDepositoryConfig::getDepositoryId, resource.getWarehouseId()));
                // A config for this consumable and warehouse with remind set triggers the
                // low-stock check. That check reads the resource from the database before the
                // batch save below, and it still sees the current stock because this method
                // changes only stayQuantity, not quantity.
                if (consumableDepositoryConfig != null && consumableDepositoryConfig.getRemind()) {
                    sendMessageToWorkNotice(consumableDepositoryConfig, tenantId);
                }
            } else {
                throw new UnifiedException("不存在耗材名称为「" + consumableId + "」的数据！");
            }
        });
        if (CollUtil.isNotEmpty(records)) {
            consumableOperateRecordService.saveBatch(records);
        }
        if (CollUtil.isNotEmpty(resources)) {
            consumableResourceService.saveOrUpdateBatch(resources);
        }
    }

    /**
     * Shared body of the three workflow-based lists. It queries instances of the "outstore"
     * definition with their variables and passes the Pageable page number unchanged. The sign
     * picks the workflow call: open tasks for PENDING, finished tasks for FINISNED and started
     * instances for START, while any other sign returns an empty result with no total. Only
     * PENDING is limited to the user's mining areas, and a user with none gets a total of 0 and no
     * rows.
     */
    private DataStoreDTO<ConsumableOutStorePage> pageListData(Pageable pageable, ConsumableOutStorePageReq req, UserStaffDetailDTO userInfo, Integer sign) {
        DataStoreDTO<ConsumableOutStorePage> resultData = new DataStoreDTO<>();
        List<ConsumableOutStorePage> dataList = new ArrayList<>();
        ProcessInstanceQueryDTO queryDTO = new ProcessInstanceQueryDTO();
        Set<String> processDefinitionKeys = new HashSet<>();
        processDefinitionKeys.add("outstore");
        queryDTO.setProcessDefinitionKeys(processDefinitionKeys);
        queryDTO.setIncludeProcessVariables(true);
        queryDTO.setPage(pageable.getPageNumber());
        queryDTO.setSize(pageable.getPageSize());
        DataStore<ProcessInstancePageDTO> page;
        if (PageSignEnum.PENDING.getType().equals(sign)) {
            List<String> selList = miningAreaService.getMiningArea(userInfo.getId());
            if (CollectionUtil.isEmpty(selList)) {
                resultData.setTotal(Constants.ZERO.longValue());
                return resultData;
            }
            buildQueryWrapper(req, queryDTO, selList);
            page = iFlowableService.pageByUnfinished(userInfo.getTenantId(), userInfo.getId(), queryDTO);
        } else if (PageSignEnum.FINISNED.getType().equals(sign)) {
            buildQueryWrapper(req, queryDTO, new ArrayList<>());
            page = iFlowableService.pageByTaskFinished(userInfo.getTenantId(), userInfo.getId(), queryDTO);
        } else if (PageSignEnum.START.getType().equals(sign)) {
            buildQueryWrapper(req, queryDTO, new ArrayList<>());
            page = iFlowableService.pageByStarted(userInfo.getTenantId(), userInfo.getId(), queryDTO);
        } else {
            return resultData;
        }
        resultData.setTotal(page.getTotal());
        if (CollectionUtil.isNotEmpty(page.getRows())) {
            Map<Long, ProcessInstancePageDTO> map = new HashMap<>(16);
            // The business key has the form set in startFlow, consumableOutStore_<id>, and the
            // part after the first underscore is the header id. Example: consumableOutStore_42
            // gives 42 and maps that header to its instance row, from which loadData takes the
            // task and instance ids.
            page.getRows().forEach(i -> {
                log.info("数据为{}", i);
                Long id = Long.parseLong(i.getBusinessKey().substring(i.getBusinessKey().indexOf("_") + 1));
                map.put(id, i);
            });
            loadData(userInfo.getTenantId(), map, dataList, map.keySet());
            // loadData reads the headers again without ordering, so rows are sorted by id, highest
            // first; the total comes from the workflow page, not from the table.
            dataList.sort(Comparator.comparing(ConsumableOutStorePage::getId).reversed());
            resultData.setRows(dataList);
        }
        return resultData;
    }

    /**
     * Translates the page filters into process-variable conditions on the workflow query. The
     * names used here (code, warehouseId, createTime, status, miningAreaId and outStoreTime) are
     * the variables written by startFlow and refreshed by update and inspect. A null filter adds
     * no condition, and an empty area list adds no area restriction.
     */
    private void buildQueryWrapper(ConsumableOutStorePageReq req, ProcessInstanceQueryDTO queryDTO, List<String> miningAreaIds) {
        List<ProcessInstanceVariableQueryDTO> queryVariableValues = new ArrayList<>();
        if (StringUtils.isNotEmpty(req.getCode())) {
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.LIKE.getType());
            dto.setName("code");
            dto.setValue(req.getCode());
            queryVariableValues.add(dto);
        }
        if (Objects.nonNull(req.getWarehouseId())) {
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.EQ.getType());
            dto.setName("warehouseId");
            dto.setValue(req.getWarehouseId());
            queryVariableValues.add(dto);
        }
        if (Objects.nonNull(req.getStartTime())) {
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.GE.getType());
            dto.setName("createTime");
            dto.setValue(req.getStartTime());
            queryVariableValues.add(dto);
        }
        if (Objects.nonNull(req.getEndTime())) {
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.LE.getType());
            dto.setName("createTime");
            dto.setValue(req.getEndTime());
            queryVariableValues.add(dto);
        }
        if (Objects.nonNull(req.getStatus())) {
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.EQ.getType());
            dto.setName("status");
            dto.setValue(req.getStatus());
            queryVariableValues.add(dto);
        }
        if (!miningAreaIds.isEmpty()) {
            ProcessInstanceVariableQueryDTO pro = new ProcessInstanceVariableQueryDTO();
            pro.setName("miningAreaId");
            pro.setOperator(OperationEnum.IN.getType());
            pro.setValue(miningAreaIds);
            queryVariableValues.add(pro);
        }
        if (Objects.nonNull(req.getOutStoreStartTime())) {
            ProcessInstanceVariableQueryDTO pro = new ProcessInstanceVariableQueryDTO();
            pro.setName("outStoreTime");
            pro.setOperator(OperationEnum.GE.getType());
            pro.setValue(req.getOutStoreStartTime());
            queryVariableValues.add(pro);
        }
        if (Objects.nonNull(req.getOutStoreEndTime())) {
            ProcessInstanceVariableQueryDTO pro = new ProcessInstanceVariableQueryDTO();
            pro.setName("outStoreTime");
            pro.setOperator(OperationEnum.LE.getType());
            pro.setValue(req.getOutStoreEndTime());
            queryVariableValues.add(pro);
        }
        queryDTO.setQueryVariableValues(queryVariableValues);
    }

    /**
     * Builds list rows for the given header ids, loading warehouse, mining-area, consumable and
     * tenant user lookups once per call. The headers are read again by id, so their order is
     * whatever the database returns, and callers sort afterwards. map is null for the table-based
     * lists; when it is given, each header's task and instance ids are read from it without a
     * check. Each row gets its detail lines with consumable code and name, plus a comma-joined
     * list of the consumable names.
     */
    private void loadData(String tenantId, Map<Long, ProcessInstancePageDTO> map, List<ConsumableOutStorePage> dataList, Set<Long> businessIds) {
        Map<String, UserStaffDetailDTO> userMap = new HashMap<>(16);
        Map<String, FacilityDTO> facilityMap = miningAreaService.getMiningAreaMap();
        Map<Long, ConsumableDepository> consumableDepositoryMap = consumableDepositoryService.warehouseMap();
        Map<Long, Consumable> consumableMap = consumableService.getConsumable();
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
        if (CollectionUtil.isNotEmpty(userList)) {
            userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, Function.identity())));
        }
        Map<Long, List<ConsumableOutStoreDetail>> consumableDetailMap = getConsumableDetail(businessIds);
        this.list(Wrappers.<ConsumableOutStore>lambdaQuery().in(ConsumableOutStore::getId, businessIds)).forEach(i -> {
            ConsumableOutStorePage consumableOutStorePage = new ConsumableOutStorePage();
            consumableOutStorePage.setCode(i.getCode());
            consumableOutStorePage.setMiningAreaId(i.getMiningAreaId());
            consumableOutStorePage.setWarehouseId(i.getWarehouseId());
            consumableOutStorePage.setPhone(i.getPhone());
            consumableOutStorePage.setId(i.getId());
            consumableOutStorePage.setStatus(i.getStatus());
            consumableOutStorePage.setOperateUser(i.getOperateUser());
            consumableOutStorePage.setCreateTime(i.getCreateTime());
            consumableOutStorePage.setIsRevoke(i.getIsRevoke());
            consumableOutStorePage.setOutStoreTime(i.getOutStoreTime());
            if (map != null && !map.isEmpty()) {
                consumableOutStorePage.setTaskId(map.get(i.getId()).getRuntimeTaskId());
                consumableOutStorePage.setInstanceId(map.get(i.getId()).getId());
            }
            if (!facilityMap.isEmpty() && facilityMap.containsKey(i.getMiningAreaId())) {
                consumableOutStorePage.setMiningAreaName(facilityMap.get(i.getMiningAreaId()).getName());
            }
            if (!consumableDepositoryMap.isEmpty() && consumableDepositoryMap.containsKey(i.getWarehouseId())) {
                consumableOutStorePage.setWarehouseName(consumableDepositoryMap.get(i.getWarehouseId()).getName());
            }
            if (!StringUtils.isEmpty(i.getOperateUser()) && !userMap.isEmpty() && userMap.containsKey(i.getOperateUser())) {
                consumableOutStorePage.setOperateUserName(userMap.get(i.getOperateUser()).getStaffName());
                consumableOutStorePage.setOperateUser(i.getOperateUser());
            }
            if (!consumableDetailMap.isEmpty()) {
                List<ConsumableOutStoreList> consumableOutStoreList = new ArrayList<>();
                consumableOutStorePage.setDataList(consumableOutStoreList);
                StringBuilder stringBuilder = new StringBuilder();
                // flag records whether any name was appended, so the trailing comma is cut only
                // from a builder that holds something. Example: names A and B build "A,B," and
                // become "A,B".
                boolean flag = false;
                for (ConsumableOutStoreDetail detail : consumableDetailMap.get(i.getId())) {
                    ConsumableOutStoreList l = new ConsumableOutStoreList();
                    BeanUtils.copyProperties(detail, l);
                    if (!consumableMap.isEmpty() && consumableMap.containsKey(detail.getConsumableId())) {
                        l.setConsumableId(detail.getConsumableId());
                        l.setConsumableCode(consumableMap.get(detail.getConsumableId()).getCode());
                        l.setConsumableName(consumableMap.get(detail.getConsumableId()).getName());
                        if (StringUtils.isNotEmpty(consumableMap.get(detail.getConsumableId()).getName())) {
                            stringBuilder.append(consumableMap.get(detail.getConsumableId()).getName()).append(",");
                            flag = true;
                        }
                    }
                    l.setQuantity(detail.getQuantity());
                    consumableOutStoreList.add(l);
                }
                if (flag) {
                    consumableOutStorePage.setConsumableList(stringBuilder.substring(0, stringBuilder.length() - 1));
                }
            }
            dataList.add(consumableOutStorePage);
        });
    }

    /**
     * Starts an instance of the "outstore" definition for the header, keyed
     * consumableOutStore_<id> so that pageListData can map instances back to headers. The header
     * fields later used as list filters are stored as its variables. Any failure becomes a
     * UnifiedException carrying the original message, which rolls back save.
     */
    private ProcessInstanceDetailDTO startFlow(Long id, UserStaffDetailDTO userInfo, ConsumableOutStore consumableOutStore) {
        try {
            Map<String, Object> variables = new HashMap<>(16);
            ProcessInstanceStartDTO dto = new ProcessInstanceStartDTO();
            dto.setProcessDefinitionKey("outstore");
            dto.setBusinessKey("consumableOutStore_" + id);
            dto.setStartUserId(userInfo.getId());
            variables.put("startUserId", userInfo.getId());
            variables.put("code", consumableOutStore.getCode());
            variables.put("warehouseId", consumableOutStore.getWarehouseId());
            variables.put("createTime", consumableOutStore.getCreateTime());
            variables.put("status", consumableOutStore.getStatus());
            variables.put("miningAreaId", consumableOutStore.getMiningAreaId());
            variables.put("outStoreTime", consumableOutStore.getOutStoreTime());
            dto.setVariables(variables);
            return flowService.start(userInfo.getTenantId(), dto);
        } catch (Exception e) {
            throw new UnifiedException(e.getMessage());
        }
    }

    /**
     * Generates the next request code for today from the literal prefix, the yyyyMMdd date and a
     * daily sequence number. The caller retries DistributedLock.getLock on OUT_STORE_CODE,
     * sleeping 100 ms between attempts, and reads and bumps the Redis counter only while holding
     * that lock.
     */
    private String createCode() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            for (boolean flag = DistributedLock.getLock(OUT_STORE_CODE, "1", 30); !flag; flag = DistributedLock.getLock(OUT_STORE_CODE, "1", 30)) {
                Thread.sleep(100);
            }
            Object idObj = redisTemplate.opsForValue().get(OUT_STORE_CODE);
            LocalDateTime now = LocalDateTime.now();
            int idNum = 0;
            // When no counter is in Redis, as on the first call of a day, the sequence continues
            // from today's highest-id stored code, or starts at 1 when today has none yet.
            if (idObj == null) {
                List<ConsumableOutStore> consumableList = this.list(
                        Wrappers.<ConsumableOutStore>lambdaQuery().ge(ConsumableOutStore::getCreateTime, LocalDateTime.now().withHour(0).withMinute(0).withSecond(0))
                                .le(ConsumableOutStore::getCreateTime, LocalDateTime.now().withHour(23).withMinute(59).withSecond(59))
                                .orderByDesc(ConsumableOutStore::getId));
                if (CollUtil.isEmpty(consumableList)) {
                    idNum = 1;
                } else {
                    // the sequence number follows the prefix and the date part of the code
                    idNum = Integer.parseInt(consumableList.get(0).getCode().substring(OUT_STORE_PREFIX.length() + sdf.format(date).length())) + 1;
                }
            } else {
                // With a counter present, the sequence is the stored value plus one. Example: a
                // counter of 6, or a latest stored code ending in 0006 on the database path, gives
                // 7.
                idNum = Integer.parseInt(idObj.toString()) + 1;
            }
            // The counter lives until the end of the current day, so the next day's first call
            // falls back to the database query and, finding no codes for the new day, starts at 1.
            // The lock is released only after the counter is written.
            redisTemplate.opsForValue().set(OUT_STORE_CODE, idNum, Duration.between(now, LocalDateTime.of(LocalDate.now(), LocalTime.MAX)).toMillis(), TimeUnit.MILLISECONDS);
            DistributedLock.releaseLock(OUT_STORE_CODE, "1");
            String code = OUT_STORE_PREFIX + sdf.format(date);
            // Sequence numbers below Constants.FIX_ZERO_VAL are zero-padded to four digits, so 7
            // becomes 0007; larger ones are appended as they are.
            if (idNum < Constants.FIX_ZERO_VAL) {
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
     * Groups the details of several out-stores by out-store id; ids without details get no key, so
     * an empty result yields an empty map.
     */
    private Map<Long, List<ConsumableOutStoreDetail>> getConsumableDetail(Set<Long> consumableOutStoreIds) {
        Map<Long, List<ConsumableOutStoreDetail>> detailMap = new HashMap<>(16);
        List<ConsumableOutStoreDetail> consumableOutStoreDetails = consumableOutStoreDetailService.list(Wrappers.<ConsumableOutStoreDetail>lambdaQuery().in(ConsumableOutStoreDetail::getConsumableOutStoreId, consumableOutStoreIds));
        if (CollectionUtil.isNotEmpty(consumableOutStoreDetails)) {
            detailMap.putAll(consumableOutStoreDetails.stream().collect(Collectors.groupingBy(ConsumableOutStoreDetail::getConsumableOutStoreId)));
        }
        return detailMap;
    }

    /**
     * Groups one out-store's details by consumable id, which lets checkAndSave sum several rows of
     * the same consumable into one stock change.
     */
    private Map<Long, List<ConsumableOutStoreDetail>> getDetailMap(Long id) {
        Map<Long, List<ConsumableOutStoreDetail>> detailMap = new HashMap<>(16);
        List<ConsumableOutStoreDetail> consumableOutStoreDetails = consumableOutStoreDetailService.list(Wrappers.<ConsumableOutStoreDetail>lambdaQuery().eq(ConsumableOutStoreDetail::getConsumableOutStoreId, id));
        if (CollectionUtil.isNotEmpty(consumableOutStoreDetails)) {
            detailMap.putAll(consumableOutStoreDetails.stream().collect(Collectors.groupingBy(ConsumableOutStoreDetail::getConsumableId)));
        }
        return detailMap;
    }

    /**
     * Groups the resources of one warehouse and mining area by consumable id; every caller uses
     * the first resource of each group.
     */
    private Map<Long, List<ConsumableResource>> getResourceMap(Long warehouseId, String miningAreaId) {
        Map<Long, List<ConsumableResource>> resourceMap = new HashMap<>(16);
        List<ConsumableResource> resourceList = consumableResourceService.list(Wrappers.<ConsumableResource>lambdaQuery()
                .eq(ConsumableResource::getWarehouseId, warehouseId).eq(ConsumableResource::getMiningAreaId, miningAreaId));
        if (CollUtil.isNotEmpty(resourceList)) {
            resourceMap.putAll(resourceList.stream().collect(Collectors.groupingBy(e -> e.getConsumableId())));
        }
        return resourceMap;
    }

}
