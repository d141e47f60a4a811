/*
 * Handles medicament in-store requests, where each request is a header row plus detail lines in
 * the database and is mirrored by a "medicament_instore" workflow instance. That instance's
 * business key is medicamentInStore_<id>, and its variables copy the searchable columns.
 * Submitting creates the header with a daily sequential code, saves the details and starts the
 * process; updating resubmits a returned task; inspecting completes an approval task and, once the
 * process has ended with agreement, adds the quantities to stock, records the operations and uses
 * up purchase-plan surplus. Revoking undoes a passed request within a day limit by subtracting
 * from stock through a guarded update. Lists either page the table directly or page workflow
 * instances and join them back to rows, and the detail view, the checks and the stock writes join
 * detail, purchase and stock data through shared "medicamentId_supplierId" keys.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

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
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IFlowableService;
import com.valdanix.cloud.vfs.data.dto.DataStore;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStockTotalRes;
import com.valdanix.jinyuan.medicament.domain.Medicament;
import com.valdanix.jinyuan.medicament.domain.MedicamentDepository;
import com.valdanix.jinyuan.medicament.domain.MedicamentInStore;
import com.valdanix.jinyuan.medicament.domain.MedicamentInStoreDetail;
import com.valdanix.jinyuan.medicament.domain.MedicamentOperateRecord;
import com.valdanix.jinyuan.medicament.domain.MedicamentResource;
import com.valdanix.jinyuan.medicament.domain.PurchaseMedicament;
import com.valdanix.jinyuan.medicament.domain.PurchaseMedicamentDetail;
import com.valdanix.jinyuan.medicament.domain.Supplier;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentInStockEditReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentInStockSaveReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentInStorePageReq;
import com.valdanix.jinyuan.medicament.dto.request.PurchaseMedicamentInspectReq;
import com.valdanix.jinyuan.medicament.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentInStoreDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentInStoreInfo;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentInStoreList;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentInStorePage;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseLog;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseMedicamentProcessRes;
import com.valdanix.jinyuan.medicament.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.medicament.enums.MedicamentTypeEnum;
import com.valdanix.jinyuan.medicament.enums.OperateTypeEnum;
import com.valdanix.jinyuan.medicament.enums.OperationEnum;
import com.valdanix.jinyuan.medicament.enums.PageSignEnum;
import com.valdanix.jinyuan.medicament.enums.PurchaseInspectEnum;
import com.valdanix.jinyuan.medicament.enums.PurchaseStatusEnum;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.manager.FileHelper;
import com.valdanix.jinyuan.medicament.manager.UmsManagerService;
import com.valdanix.jinyuan.medicament.mapper.MedicamentInStoreDetailMapper;
import com.valdanix.jinyuan.medicament.mapper.MedicamentInStoreMapper;
import com.valdanix.jinyuan.medicament.mapper.MedicamentResourceMapper;
import com.valdanix.jinyuan.medicament.message.DataOutputHandler;
import com.valdanix.jinyuan.medicament.service.FlowService;
import com.valdanix.jinyuan.medicament.service.MedicamentDepositoryService;
import com.valdanix.jinyuan.medicament.service.MedicamentInStoreDetailService;
import com.valdanix.jinyuan.medicament.service.MedicamentInStoreService;
import com.valdanix.jinyuan.medicament.service.MedicamentOperateRecordService;
import com.valdanix.jinyuan.medicament.service.MedicamentResourceService;
import com.valdanix.jinyuan.medicament.service.MedicamentService;
import com.valdanix.jinyuan.medicament.service.MiningAreaService;
import com.valdanix.jinyuan.medicament.service.PurchaseMedicamentDetailService;
import com.valdanix.jinyuan.medicament.service.PurchaseMedicamentService;
import com.valdanix.jinyuan.medicament.service.SupplierService;
import com.valdanix.jinyuan.medicament.support.Constants;
import com.valdanix.jinyuan.medicament.util.DistributedLock;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.math.RoundingMode;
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

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 药剂入库表 服务实现类
 * </p>
 */
@Slf4j
@Service
public class MedicamentInStoreServiceImpl extends ServiceImpl<MedicamentInStoreMapper, MedicamentInStore> implements MedicamentInStoreService {


    /**
     * Serves both as the Redis key of the daily code counter and as the distributed-lock key in
     * createCode, so code generation through createCode is serialised on this one name.
     */
    private static final String IN_STORE_CODE = "IN_STORE_CODE";

    /**
     * 入库单号前缀
     */
    private static final String IN_STORE_PREFIX = "RKSQ";

    /**
     * Holds the last sequence number handed out today under IN_STORE_CODE, stored as an Integer
     * value with an expiry at the end of the day.
     */
    @Resource
    private RedisTemplate<String, Integer> redisTemplate;

    @Resource
    private MedicamentInStoreDetailService medicamentInStoreDetailService;

    @Resource
    private MiningAreaService miningAreaService;

    @Resource
    private FlowService flowService;

    @Resource
    private IFlowableService iFlowableService;

    @Resource
    private MedicamentDepositoryService medicamentDepositoryService;

    @Resource
    private PurchaseMedicamentDetailService purchaseMedicamentDetailService;

    @Resource
    private MedicamentService medicamentService;

    @Resource
    private SupplierService supplierService;

    @Resource
    private PurchaseMedicamentService purchaseMedicamentService;

    @Resource
    private MedicamentResourceService medicamentResourceService;

    @Resource
    private UmsManagerService umsManagerService;

    @Resource
    private MedicamentOperateRecordService medicamentOperateRecordService;

    /**
     * Used for the conditional stock decrement during revocation.
     */
    @Resource
    private MedicamentResourceMapper medicamentResourceMapper;

    @Resource
    private FileHelper fileHelper;

    /**
     * Publishes the date of a past-day in-store whose process has just ended.
     */
    @Resource
    private DataOutputHandler dataOutputHandler;

    /**
     * Runs the per-day aggregate query behind queryInStockDayTotal.
     */
    @Resource
    private MedicamentInStoreDetailMapper medicamentInStoreDetailMapper;


    /**
     * Creates a request in three steps inside one transaction. It first inserts the header to
     * obtain its id, then inserts the detail lines linked by that id. Last, it starts the workflow
     * with business key medicamentInStore_<id> and writes the returned instance id back with a
     * second update. The id must exist before the process starts, so these steps cannot be
     * reordered. startFlow rethrows any failure as UnifiedException, so a failed start rolls back
     * the inserted rows. If the first insert reports failure, the method returns false with no
     * details and no process.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean save(MedicamentInStockSaveReq req, UserStaffDetailDTO userInfo) {
        // 入库物料列表
        List<MedicamentInStoreDetail> detailList = new ArrayList<>();

        MedicamentInStore dto = new MedicamentInStore();
        // Copies same-named request properties onto the new entity; the code, status, user and
        // organisation set below overwrite anything copied for those fields.
        BeanUtils.copyProperties(req, dto);

        // 生成编码
        dto.setCode(this.createCode());
        // New requests begin in SUBMIT; inspect later moves them to BACK or FINISHED.
        dto.setStatus(PurchaseStatusEnum.SUBMIT.getType());
        dto.setUserId(userInfo.getId());
        // Falls back to the user's department id when the organisation id is null or empty.
        dto.setOrgId(StringUtils.isNotEmpty(userInfo.getOrgId()) ? userInfo.getOrgId() : userInfo.getDepartmentId());

        // getPics and getFiles must not return null because isEmpty is called on them directly; an
        // empty list skips the assignment, and a non-empty one is stored comma-joined, e.g. [a, b]
        // becomes "a,b", which loadBasicInfo later splits back.
        if(!req.getPics().isEmpty()){
            dto.setPic(String.join(",", req.getPics()));
        }

        if(!req.getFiles().isEmpty()){
            dto.setFile(String.join(",", req.getFiles()));
        }

        // The insert fills dto.getId(), which the detail link and the business key below both
        // depend on.
        boolean flag = this.save(dto);

        if(flag){
            req.getDataList().forEach(i -> {
                MedicamentInStoreDetail detail = new MedicamentInStoreDetail();
                BeanUtils.copyProperties(i, detail);
                // Each line is tied to the header through medicamentIdStoreId, the column every
                // detail lookup in this class filters on.
                detail.setMedicamentIdStoreId(dto.getId());
                detailList.add(detail);
            });

            medicamentInStoreDetailService.saveBatch(detailList);

            // 发起流程
            ProcessInstanceDetailDTO instanceDetailDTO = this.startFlow(dto.getId(), userInfo, dto);
            log.info("发起流程信息为{}", instanceDetailDTO);

            // Storing the instance id lets inspect, update, detail and processDiagram reach the
            // workflow; isRevoke starts at NO.
            dto.setInstanceId(instanceDetailDTO.getId());
            dto.setIsRevoke(CommonJudgeEnum.NO.getType());

            flag = this.updateById(dto);
        }

        return flag;
    }

    /**
     * Pages the table directly, restricted to the mining areas the user can see, and rebuilds the
     * display rows through loadData.
     */
    @Override
    public DataStoreDTO<MedicamentInStorePage> pageAll(Pageable pageable, MedicamentInStorePageReq req, UserStaffDetailDTO userInfo) {

        DataStoreDTO<MedicamentInStorePage> resultData = new DataStoreDTO();
        List<MedicamentInStorePage> dataList = new ArrayList<>();
        QueryWrapper<MedicamentInStore> queryWrapper = new QueryWrapper<>();
        // Spring's Pageable is zero-based while the MyBatis-Plus Page is one-based, hence the + 1:
        // Spring page 0 becomes Page 1.
        Page<MedicamentInStore> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());

        List<String> miningAreaIds = miningAreaService.getMiningArea(userInfo.getTenantId(), userInfo.getId());

        // A user with no mining areas gets a result without rows and with total set to
        // Constants.PAGE_NUM, without any query being run.
        if(miningAreaIds.isEmpty()){
            resultData.setTotal(Constants.PAGE_NUM.longValue());
            return resultData;
        }

        // The mining-area restriction is applied in every case; each optional filter below is
        // added only when the request carries a value, codes by LIKE, the rest by equality or by
        // an inclusive time range.
        queryWrapper.lambda().in(MedicamentInStore::getMiningAreaId, miningAreaIds);

        if(StringUtils.isNotEmpty(req.getCode())) {
            queryWrapper.lambda().like(MedicamentInStore::getCode, req.getCode());
        }

        if(StringUtils.isNotEmpty(req.getPurchaseCode())) {
            queryWrapper.lambda().like(MedicamentInStore::getPurchaseCode, req.getPurchaseCode());
        }

        if(StringUtils.isNotEmpty(req.getWarehouseId())) {
            queryWrapper.lambda().eq(MedicamentInStore::getWarehouseId, req.getWarehouseId());
        }

        if(Objects.nonNull(req.getStatus())) {
            queryWrapper.lambda().eq(MedicamentInStore::getStatus, req.getStatus());
        }

        if(Objects.nonNull(req.getIsRevoke())) {
            queryWrapper.lambda().eq(MedicamentInStore::getIsRevoke, req.getIsRevoke());
        }

        if(Objects.nonNull(req.getInStoreStartTime())) {
            queryWrapper.lambda().ge(MedicamentInStore::getInStoreTime, req.getInStoreStartTime());
        }

        if(Objects.nonNull(req.getInStoreEndTime())) {
            queryWrapper.lambda().le(MedicamentInStore::getInStoreTime, req.getInStoreEndTime());
        }

        queryWrapper.lambda().orderByDesc(MedicamentInStore::getInStoreTime);

        this.page(page, queryWrapper);

        resultData.setTotal(page.getTotal());

        if(CollUtil.isNotEmpty(page.getRecords())){
            Set<Long> businessIds = page.getRecords().stream().map(MedicamentInStore::getId).collect(Collectors.toSet());
            // loadData re-reads the rows by their id set and does not keep the page order, so the
            // list has to be sorted again below.
            this.loadData(userInfo.getTenantId(), null, dataList, businessIds);

            // Puts the newest in-store time first: when l is earlier than r the comparator returns
            // 1 and moves l after r.
            dataList.sort((l, r) -> l.getInStoreTime().isBefore(r.getInStoreTime()) ? 1 : -1);
            resultData.setRows(dataList);
        }

        return resultData;
    }

    @Override
    public DataStoreDTO<MedicamentInStorePage> pagePending(Pageable pageable, MedicamentInStorePageReq req, UserStaffDetailDTO userInfo) {

        // The pending view lists in-store processes whose open tasks belong to the user, limited
        // to the user's mining areas.
        return this.pageListData(pageable, req, userInfo, PageSignEnum.PENDING.getType());
    }

    @Override
    public DataStoreDTO<MedicamentInStorePage> pageHandled(Pageable pageable, MedicamentInStorePageReq req, UserStaffDetailDTO userInfo) {

        // The handled view lists in-store processes in which the user has completed a task.
        return this.pageListData(pageable, req, userInfo, PageSignEnum.FINISNED.getType());
    }

    @Override
    public DataStoreDTO<MedicamentInStorePage> pageMine(Pageable pageable, MedicamentInStorePageReq req, UserStaffDetailDTO userInfo) {

        // The mine view lists in-store processes the user started.
        return this.pageListData(pageable, req, userInfo, PageSignEnum.START.getType());
    }

    /**
     * Resubmits a returned request. It completes the user's current workflow task, writes the
     * edited fields into the process variables, updates the header and then replaces all of its
     * detail lines. A missing id throws DATA_EMPTY before any remote call. The old lines are all
     * deleted and the new list is inserted in their place, so detail ids are not kept across an
     * update.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean update(MedicamentInStockEditReq req, UserStaffDetailDTO userInfo) {

        // 入库物料列表
        List<MedicamentInStoreDetail> detailList = new ArrayList<>();

        MedicamentInStore dto = this.getById(req.getId());

        if(dto == null){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }

        // Overwrites every same-named property, including with null values, while properties the
        // request lacks keep their stored values.
        BeanUtils.copyProperties(req, dto);

        // Status goes back to SUBMIT here and in the process variables below, so both list paths
        // show the request as submitted again.
        dto.setStatus(PurchaseStatusEnum.SUBMIT.getType());

        if(!req.getPics().isEmpty()){
            dto.setPic(String.join(",", req.getPics()));
        }

        if(!req.getFiles().isEmpty()){
            dto.setFile(String.join(",", req.getFiles()));
        }

        // The same map is first sent with only startUserId and code when completing the task, then
        // extended and written as process variables so the flow-side filters in buildQueryWrapper
        // see the edited values.
        Map<String, Object> variables = new HashMap<>(16);
        variables.put("startUserId", userInfo.getId());
        variables.put("code", dto.getCode());

        // 重新提交
        TaskInstanceCompleteDTO taskDto = new TaskInstanceCompleteDTO();
        taskDto.setCompleteUserId(userInfo.getId());
        taskDto.setId(req.getTaskId());
        taskDto.setVariables(variables);
        // This remote completion runs before any database write in this method.
        iFlowableService.complete(userInfo.getId(), taskDto);

        // 修改流程变量
        variables.put("purchaseCode", dto.getPurchaseCode());
        variables.put("warehouseId", dto.getWarehouseId());
        variables.put("miningAreaId", dto.getMiningAreaId());
        variables.put("status", PurchaseStatusEnum.SUBMIT.getType());
        variables.put("inStoreTime", dto.getInStoreTime());

        purchaseMedicamentService.updVarVal(dto.getInstanceId(), variables);

        boolean flag = this.updateById(dto);

        if(flag){
           medicamentInStoreDetailService.remove(Wrappers.<MedicamentInStoreDetail>lambdaQuery()
                    .eq(MedicamentInStoreDetail::getMedicamentIdStoreId, req.getId()));

           req.getDataList().forEach(i -> {
               MedicamentInStoreDetail detail = new MedicamentInStoreDetail();
               BeanUtils.copyProperties(i, detail);
               detail.setMedicamentIdStoreId(dto.getId());
               detailList.add(detail);
           });

           flag = medicamentInStoreDetailService.saveBatch(detailList);
        }

        return flag;
    }

    /**
     * Handles one approval step. It loads the request and its details, rejects finished requests
     * or requests without details, and checks the quantities against the purchase plan when
     * agreeing to a purchase-linked request. It then completes the task and reads the process
     * back. Only when the process has ended does it write stock on AGREE and set isPass. The
     * header status and the process status variable are written only when the status has changed.
     */
    @Override
    public Boolean inspect(PurchaseMedicamentInspectReq req, UserStaffDetailDTO userInfo) {

        boolean isUpd = false;
        TaskInstanceCompleteDTO dto = new TaskInstanceCompleteDTO();
        Map<String, Object> map = new HashMap<>(16);
        Map<String, List<PurchaseMedicamentDetail>> detailMap = new HashMap<>(16);
        Map<String, List<MedicamentInStoreDetail>> inStoreDetailMap = new HashMap<>(16);
        Map<Long, Medicament> medicamentMap = new HashMap<>(16);
        Map<Long, Supplier> supplierMap = new HashMap<>(16);
        Map<String, Object> variables = new HashMap<>(16);

        MedicamentInStore medicamentInStore = this.getById(req.getId());

        if(medicamentInStore == null){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }

        // A finished request cannot be inspected again, which stops businessSave from adding the
        // same quantities to stock a second time.
        if(medicamentInStore.getStatus().equals(PurchaseStatusEnum.FINISHED.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.PRO_END);
        }

        // 获取入库明细
        inStoreDetailMap.putAll(this.getDetailMap(medicamentInStore.getId()));

        if(inStoreDetailMap.isEmpty()){
            throw new UnifiedException(UnifiedExceptionEnum.IN_STORE_DETAIL_EMPTY);
        }

        // Purchase data is loaded only for a purchase-linked request with an AGREE consequence;
        // otherwise detailMap stays empty. This is safe because businessSave, its only other
        // reader, is reached only on AGREE and reads it only when the purchase code is present.
        // The lookup goes by purchaseId while the condition tests purchaseCode.
        if(StringUtils.isNotEmpty(medicamentInStore.getPurchaseCode()) && req.getConsequence().equals(PurchaseInspectEnum.AGREE.getType())){
            // 采购计划明细
            detailMap.putAll(this.getPurchaseDetailMap(medicamentInStore.getPurchaseId()));

            // A purchase-linked AGREE whose plan has no lines throws PURCHASE_DETAIL_EMPTY before
            // the task is completed.
            if(detailMap.isEmpty()) {
                throw new UnifiedException(UnifiedExceptionEnum.PURCHASE_DETAIL_EMPTY);
            }

            // 药剂名称
            medicamentMap.putAll(medicamentService.getMedical());

            // 供应商名称
            supplierMap.putAll(supplierService.getSupplierMap());

            // 校验数量，入库数量不能大于剩余入库数量
            this.checkNum(detailMap, inStoreDetailMap, medicamentMap, supplierMap, medicamentInStore.getPurchaseCode());
        }

        Integer status;

        // BACK points the task back to the original submitter through the startUserId variable and
        // sets status BACK; any other consequence starts from FINISHED here, and FINISHED is set
        // again below when the process has ended.
        if(req.getConsequence().equals(PurchaseInspectEnum.BACK.getType())) {
            map.put("startUserId", medicamentInStore.getUserId());
            status = PurchaseStatusEnum.BACK.getType();
        }else{
            status = PurchaseStatusEnum.FINISHED.getType();
        }

        map.put("consequence", req.getConsequence());
        map.put("remark", req.getComments());
        dto.setVariables(map);
        dto.setId(req.getTaskId());
        dto.setCompleteUserId(userInfo.getId());
        // Completion comes after the quantity check, so a quantity error leaves the task open.
        iFlowableService.complete(userInfo.getId(), dto);
        // The instance is read after completion because only the workflow knows whether this was
        // the last task; a non-null endTime means the process has ended.
        ProcessInstanceDetailDTO detailDTO = iFlowableService.get(medicamentInStore.getInstanceId());

        if(detailDTO == null){
            throw new UnifiedException(UnifiedExceptionEnum.INSTANCE_INFO_NULL);
        }

        // 流程结束
        if(detailDTO.getEndTime() != null){
            status = PurchaseStatusEnum.FINISHED.getType();

            // 同意
            if(req.getConsequence().equals(PurchaseInspectEnum.AGREE.getType())){
                // 业务保存
                this.businessSave(medicamentInStore, medicamentInStore.getOperateUser(), StringUtils.isNotEmpty(medicamentInStore.getPurchaseCode()), inStoreDetailMap, detailMap);
                // isPass YES, together with status FINISHED, is what revokeProcess requires before
                // it allows a revocation.
                medicamentInStore.setIsPass(CommonJudgeEnum.YES.getType());
            }else if (req.getConsequence().equals(PurchaseInspectEnum.DISAGREE.getType())) {
                medicamentInStore.setIsPass(CommonJudgeEnum.NO.getType());
            }
        }

        // The header is written only when the computed status differs from the stored one; for
        // example, a BACK result on a row already in BACK leaves isUpd false and returns true
        // without an update.
        if(!status.equals(medicamentInStore.getStatus())){
            medicamentInStore.setStatus(status);
            medicamentInStore.setUpdateTime(LocalDateTime.now());
            isUpd = true;
        }

        boolean result;

        if(isUpd){
            // 流程未结束，修改流程变量
            if(!PurchaseStatusEnum.FINISHED.getType().equals(status)){
                variables.put("status", status);
                purchaseMedicamentService.updVarVal(medicamentInStore.getInstanceId(), variables);
            }

            result = this.updateById(medicamentInStore);
        }else{
            result = true;
        }

        // When the process ended in this call and the in-store time lies before the start of
        // today, the in-store date formatted with Constants.DTF is sent through dataOutputHandler
        // whatever the consequence; in-stores dated today send nothing.
        if(detailDTO.getEndTime() != null && medicamentInStore.getInStoreTime().isBefore(LocalDateTime.now().withHour(0).withMinute(0).withSecond(0))){
            String dateTime = Constants.DTF.format(medicamentInStore.getInStoreTime().toLocalDate());
          dataOutputHandler.outputMedicamentUpdData().send(MessageBuilder.withPayload(dateTime).build());
        }

        return result;
    }

    @Override
    public MedicamentInStoreDetailRes detail(Long id, String tenantId) {

        MedicamentInStore medicamentInStore = this.getById(id);

        if(medicamentInStore == null){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }

        MedicamentInStoreDetailRes dto = new MedicamentInStoreDetailRes();
        dto.setInfo(this.loadBasicInfo(id, medicamentInStore, tenantId));
        dto.setLogList(flowService.getProcessByInstanceId(medicamentInStore.getInstanceId()));
        return dto;
    }

    @Override
    public List<PurchaseMedicamentProcessRes> processDiagram(Long id, String tenantId) {
        List<PurchaseMedicamentProcessRes> list = new ArrayList<>();
        MedicamentInStore medicamentInStore = this.getById(id);

        if(medicamentInStore == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }

        Set<String> existName = new HashSet<>();
        // 获取所有节点名称
        List<String> taskNameList = flowService.getUserTaskName(tenantId, Constants.ZERO, Constants.MAX_VAL, "medicament_instore");

        // 获取已完成的任务节点
        List<PurchaseLog> logList = flowService.getProcessByInstanceId(medicamentInStore.getInstanceId());

        if(CollectionUtil.isNotEmpty(logList)){
            /*
             * 流程回退时节点名称会重复出现：
             * 找到第一个重复的节点名称，以它最后一次出现的位置为界，之后的节点视为已走
             * */
            Set<String> linkName = new HashSet<>();
            // Holds the first link name found to repeat in the history; it stays null when no name
            // repeats.
            String [] existLink = {null};

            // Scans the history in order and stops at the first name already seen, e.g. A, B, C,
            // A, B stops at the second A.
            for (PurchaseLog task : logList){
                if(linkName.isEmpty()){
                    linkName.add(task.getLinkName());
                } else if(linkName.contains(task.getLinkName())){
                    existLink[0] = task.getLinkName();
                    break;
                }else{
                    linkName.add(task.getLinkName());
                }
            }

            if(StringUtils.isNotEmpty(existLink[0])){
                List<String> list1 = logList.stream().map(PurchaseLog::getLinkName).collect(Collectors.toList());
                // Keeps the history from the last occurrence of the repeated name onward: for A,
                // B, C, A, B the last A is at index 3, so only A and B count as reached and C does
                // not.
                int index = list1.lastIndexOf(existLink[0]);

                List<PurchaseLog> indexOpt = logList.subList(index, logList.size());
                existName.addAll(indexOpt.stream().map(PurchaseLog::getLinkName).collect(Collectors.toSet()));
            }else {
                // Without a repeat the process has not looped back, so every name in the history
                // counts as reached.
                existName.addAll(logList.stream().map(PurchaseLog::getLinkName).collect(Collectors.toSet()));
            }
        }

        if(CollectionUtil.isNotEmpty(taskNameList)) {

            if(CollectionUtil.isNotEmpty(logList)){
                taskNameList.forEach(i -> {
                    PurchaseMedicamentProcessRes dto = new PurchaseMedicamentProcessRes();
                    dto.setLinkName(i);
                    dto.setIsArrive(CommonJudgeEnum.NO.getType());

                    // A node is flagged only if its name is among the reached names and the
                    // request is not in BACK status.
                    if (CollectionUtil.isNotEmpty(existName) && existName.contains(i) && !medicamentInStore.getStatus().equals(PurchaseStatusEnum.BACK.getType())) {
                        dto.setIsArrive(CommonJudgeEnum.YES.getType());
                    }

                    list.add(dto);
                });
            }
        }

        return list;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public LocalDateTime revokeProcess(RevokeProcessSaveReq req, UserStaffDetailDTO userInfo) {

        MedicamentInStore medicamentInStore = this.getById(req.getId());

        if(Objects.isNull(medicamentInStore)){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }

        // Only status FINISHED with isPass other than NO can be revoked; a returned, pending or
        // rejected request throws STATUS_NOT_REVOKE.
        if(!medicamentInStore.getStatus().equals(PurchaseStatusEnum.FINISHED.getType()) || medicamentInStore.getIsPass().equals(CommonJudgeEnum.NO.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.STATUS_NOT_REVOKE);
        }

        // Duration.toDays truncates, so 3 days and 23 hours counts as 3 days; the window is
        // measured from createTime, not from approval or in-store time.
        Duration duration = Duration.between(medicamentInStore.getCreateTime(), LocalDateTime.now());
        if(duration.toDays() > Constants.REVOKR_DAY_SPAN){
            throw new UnifiedException(UnifiedExceptionEnum.OVER_TIME_NOT_REVOKE);
        }

        List<MedicamentInStoreDetail> details = medicamentInStoreDetailService.list(Wrappers.<MedicamentInStoreDetail>lambdaQuery().eq(MedicamentInStoreDetail::getMedicamentIdStoreId, medicamentInStore.getId()));
        // 获取对应的药剂
        List<Long> medicamentIds = details.stream().map(MedicamentInStoreDetail::getMedicamentId).collect(Collectors.toList());
        List<Medicament> medicaments = medicamentService.list(Wrappers.<Medicament>lambdaQuery().in(Medicament::getId, medicamentIds));
        // Maps medicament id to name only for error messages; an id with no medicament row is
        // printed as the id itself.
        Map<Long, String> medicamentMap = new HashMap<>(16);

        if(CollUtil.isNotEmpty(medicaments)){
            medicamentMap.putAll(medicaments.stream().collect(Collectors.toMap(Medicament::getId, Medicament::getName)));
        }

        // 当前库存资源
        List<MedicamentResource> resourceList = medicamentResourceService.list(Wrappers.<MedicamentResource>lambdaQuery()
                .eq(MedicamentResource::getWarehouseId, medicamentInStore.getWarehouseId())
                .in(MedicamentResource::getMedicamentId, medicamentIds));

        // Stock rows of the request's warehouse are keyed "medicamentId_supplierId"; when two rows
        // share a key the first one listed is kept.
        Map<String, MedicamentResource> resourceMap = new HashMap<>(16);

        if(CollUtil.isNotEmpty(resourceList)){
            resourceMap.putAll(resourceList.stream().collect(Collectors.toMap(e -> String.format("%s_%s", e.getMedicamentId(), e.getSupplierId()), Function.identity(), (e1, e2) -> e1)));
        }

        // 药剂的数量
        Map<String, Double> quantityMap = new HashMap<>(16);

        // Each detail line is checked on its own against the stock row of its key, then lines with
        // the same key are summed, e.g. two lines of 3 and 4 for key 12_5 give 7 in quantityMap.
        details.forEach(i -> {
            String key = String.format("%s_%s", i.getMedicamentId(), i.getSupplierId());
            if(!resourceMap.containsKey(key)){
                throw new UnifiedException(String.format("未查询到药剂为「%s」的库存量！", medicamentMap.containsKey(i.getMedicamentId()) ? medicamentMap.get(i.getMedicamentId()) : i.getMedicamentId()));
            }

            if(resourceMap.get(key).getQuantity() < i.getQuantity()){
                throw new UnifiedException(String.format("药剂为「%s」当前库存量为%s,撤销的入库数量超出了当前库存量，请先撤销相关出库流程！", medicamentMap.containsKey(i.getMedicamentId()) ? medicamentMap.get(i.getMedicamentId()) : i.getMedicamentId(), resourceMap.get(key).getQuantity()));
            }

            double quantity = i.getQuantity();

            if(quantityMap.containsKey(key)){
                quantity = quantityMap.get(key) + i.getQuantity();
            }

            quantityMap.put(key, quantity);
        });

        // revokeInstoreQuantity receives the total to subtract, the stock row id and the quantity
        // read above; a result of 0 rows is reported as the stock having changed since it was
        // read, and the exception rolls the transaction back.
        quantityMap.forEach((k, v) -> {
            int num = medicamentResourceMapper.revokeInstoreQuantity(v, resourceMap.get(k).getId(), resourceMap.get(k).getQuantity());
            if(num == 0) {
                throw new UnifiedException(String.format("药剂为「%s」的库存量已经发生变化，请刷新页面重新操作！",medicamentMap.get(k)));
            }
        });

        // 处理采购数据
        if(StringUtils.isNotBlank(medicamentInStore.getPurchaseCode())){
            purchaseMedicamentDetailService.dealRevokeData(medicamentInStore.getPurchaseCode(), details);
        }

        // Status and isPass stay as they were; isRevoke YES and revokeUser record the revocation,
        // and updateTime serves as the revoke time that loadBasicInfo shows.
        medicamentInStore.setIsRevoke(CommonJudgeEnum.YES.getType());
        medicamentInStore.setRevokeUser(userInfo.getId());
        medicamentInStore.setUpdateTime(LocalDateTime.now());
        this.updateById(medicamentInStore);

        return medicamentInStore.getInStoreTime();
    }

    // 获取详情基本信息
    private MedicamentInStoreInfo loadBasicInfo(Long id, MedicamentInStore medicamentInStore, String tenantId){
        MedicamentInStoreInfo info = new MedicamentInStoreInfo();
        List<MedicamentInStoreList> dataList = new ArrayList<>();
        BeanUtils.copyProperties(medicamentInStore, info);

        // pic and file hold comma-joined ids as written by save and update; they are split back
        // and resolved through fileHelper.
        if(StringUtils.isNotEmpty(medicamentInStore.getPic())){
           info.setPics(fileHelper.getFiles(Arrays.asList(medicamentInStore.getPic().split(","))));
        }

        if(StringUtils.isNotEmpty(medicamentInStore.getFile())){
           info.setFiles(fileHelper.getFiles(Arrays.asList(medicamentInStore.getFile().split(","))));
        }

        // 操作人名称
        UserStaffDetailDTO user1 = umsManagerService.getUserById(tenantId, medicamentInStore.getOperateUser());
        info.setOperateUserName((user1 != null) ? user1.getStaffName() : StringUtils.EMPTY);

        // 撤销人名称
        if(StringUtils.isNotBlank(medicamentInStore.getRevokeUser())) {
            UserStaffDetailDTO user2 = umsManagerService.getUserById(tenantId, medicamentInStore.getRevokeUser());
            info.setRevokeUserName((user2 != null) ? user2.getStaffName() : StringUtils.EMPTY);
            info.setRevokeTime(medicamentInStore.getUpdateTime());
        }

        // 矿区名称
        Map<String, FacilityDTO> facilityMap = miningAreaService.getMiningAreaMap(tenantId);

        if(!facilityMap.isEmpty() && facilityMap.containsKey(medicamentInStore.getMiningAreaId())){
            info.setMiningAreaName(facilityMap.get(medicamentInStore.getMiningAreaId()).getName());
        }

        // 供应商名称
        Map<Long, Supplier> supplierMap = supplierService.getSupplierMap();

        // 采购明细
        Map<String, List<PurchaseMedicamentDetail>> detailMap = this.getPurchaseDetailMap(medicamentInStore.getPurchaseId());

        // 药剂
        Map<Long, Medicament> medicamentMap = medicamentService.getMedical();

        // 入库详细
        Set<Long> inStoreIds =  new HashSet<>();
        // Only this id is queried, so a non-empty result map contains it and map.get(id) below
        // returns a list.
        inStoreIds.add(id);
        Map<Long, List<MedicamentInStoreDetail>> map = this.getMedicamentDetail(inStoreIds);

        if(!map.isEmpty()) {
            for (MedicamentInStoreDetail i : map.get(id)) {
                MedicamentInStoreList l = new MedicamentInStoreList();
                BeanUtils.copyProperties(i, l);

                // 供应商名称
                if (!supplierMap.isEmpty() && supplierMap.containsKey(i.getSupplierId())) {
                    l.setSupplierName(supplierMap.get(i.getSupplierId()).getName());
                }

                // 药剂相关
                if (!medicamentMap.isEmpty() && medicamentMap.containsKey(i.getMedicamentId())) {
                    l.setMedicamentCode(medicamentMap.get(i.getMedicamentId()).getCode());
                    l.setMedicamentName(medicamentMap.get(i.getMedicamentId()).getName());
                    l.setUnit(medicamentMap.get(i.getMedicamentId()).getUnit());
                }

                // 入库相关
                if (!detailMap.isEmpty() && detailMap.containsKey(i.getMedicamentId() + "_" + i.getSupplierId())) {
                    PurchaseMedicamentDetail detail = detailMap.get(i.getMedicamentId() + "_" + i.getSupplierId()).get(0);
                    // Quantity already stocked is purchase quantity minus surplus, with a null
                    // surplus treated as 0, rounded half-up to two decimals, e.g. 10.0 minus 3.333
                    // gives 6.667, shown as 6.67.
                    l.setInStoreQuantity(new BigDecimal((detail.getQuantity() - (detail.getSurplusQuantity() == null ? 0.0 : detail.getSurplusQuantity()))).setScale(2, RoundingMode.HALF_UP).doubleValue());
                    l.setNoStoreQuantity(detail.getSurplusQuantity());
                    l.setPurchaseQuantity(detail.getQuantity());
                }

                dataList.add(l);
            }

            info.setDataList(dataList);
        }

        return info;
    }

    // 校验入库数量跟采购明细数量
    private void checkNum(Map<String, List<PurchaseMedicamentDetail>> detailMap, Map<String, List<MedicamentInStoreDetail>> inStoreDetailMap, Map<Long, Medicament> medicamentMap, Map<Long, Supplier> supplierMap, String purchaseCode) {
        inStoreDetailMap.forEach((k, v) -> {
            // Splits the key at the first underscore, e.g. "12_5" gives medicament 12 and supplier
            // 5.
            Long medicamentId = Long.parseLong(k.substring(0, k.indexOf("_")));
            Long supplierId = Long.parseLong(k.substring(k.indexOf("_") + 1));
            String medicamentName = medicamentId.toString();
            String supplierName = supplierId.toString();

            if(!medicamentMap.isEmpty() && medicamentMap.containsKey(medicamentId)) {
                medicamentName = medicamentMap.get(medicamentId).getName();
            }

            if(!supplierMap.isEmpty() && supplierMap.containsKey(supplierId)){
                supplierName = supplierMap.get(supplierId).getName();
            }

            if(!detailMap.containsKey(k)) {
                throw new UnifiedException("采购编码为：" + purchaseCode + "下面不存在供应商为「" + supplierName + "」，药剂名称为「" + medicamentName + "」的数据！");
            }else{
                // 入库数量
                double inStoreQuantity = v.stream().mapToDouble(MedicamentInStoreDetail::getQuantity).sum();

                // 剩余入库数量
                double surplusQuantity = detailMap.get(k).stream().mapToDouble(PurchaseMedicamentDetail::getSurplusQuantity).sum();

                // Equal amounts pass: a request of 3 + 4 = 7 against a surplus of 7 is accepted,
                // while a surplus of 6 throws.
                if(inStoreQuantity > surplusQuantity) {
                    throw new UnifiedException("供应商为「" + supplierName + "」，药剂名称为「" + medicamentName + "」的入库数量超出的剩余入库数量" + surplusQuantity);
                }
            }
        });
    }

    // 同意后续业务处理保存数据库
    private void businessSave(MedicamentInStore medicamentInStore, String userId, boolean hadCode, Map<String, List<MedicamentInStoreDetail>> inStoreDetailMap, Map<String, List<PurchaseMedicamentDetail>> detailMap) {
        // 完成次数
        int[] num = {0};
        List<PurchaseMedicamentDetail> purchaseMedicamentDetails = new ArrayList<>();
        List<MedicamentOperateRecord> records = new ArrayList<>();
        List<MedicamentResource> resources = new ArrayList<>();
        // 药剂剂量
        Map<String, List<MedicamentResource>> resourceMap = this.getResourceMap(medicamentInStore.getWarehouseId(), medicamentInStore.getMiningAreaId());
        // 入库明细
        inStoreDetailMap.forEach((k, v) -> {
            // Same key split as checkNum, e.g. "12_5" gives medicament 12 and supplier 5.
            Long medicamentId = Long.parseLong(k.substring(0, k.indexOf("_")));
            Long supplierId = Long.parseLong(k.substring(k.indexOf("_") + 1));

            // 入库数量
            double inStoreQuantity = v.stream().mapToDouble(MedicamentInStoreDetail::getQuantity).sum();

            if(hadCode){
                // 剩余入库数量
                double surplusQuantity = detailMap.get(k).stream().mapToDouble(PurchaseMedicamentDetail::getSurplusQuantity).sum();

                // The whole inbound quantity is booked on the first purchase line of the key; a
                // null stockQuantity is treated as empty, e.g. null plus inbound 7 gives 7, while
                // 5 plus 7 gives 12.
                PurchaseMedicamentDetail detail = detailMap.get(k).get(0);
                detail.setStockQuantity(Objects.isNull(detail.getStockQuantity()) ? inStoreQuantity : detail.getStockQuantity() + inStoreQuantity);
                detail.setSurplusQuantity(detail.getSurplusQuantity() - inStoreQuantity);

                // A pair counts as complete when the inbound quantity equals the remaining surplus
                // exactly, e.g. 7 against 7; num is a one-element array so the lambda can
                // increment it.
                if(inStoreQuantity == surplusQuantity){
                    ++num[0];
                }

                purchaseMedicamentDetails.add(detail);
            }

            // 记录操作相关信息
            MedicamentOperateRecord record = new MedicamentOperateRecord();
            // 保存药剂资源信息
            MedicamentResource resource = new MedicamentResource();

            // An existing stock row is updated in memory and saved in the batch after the loop; a
            // new row is inserted at once so its generated id is available for the operate record.
            if(!resourceMap.isEmpty() && resourceMap.containsKey(medicamentId + "_" + supplierId)) {
                resource = resourceMap.get(medicamentId + "_" + supplierId).get(0);
                // 数量
                resource.setQuantity(resource.getQuantity() + inStoreQuantity);
                // 累计
                resource.setStoreQuantityTotal(resource.getStoreQuantityTotal() + inStoreQuantity);
                resource.setUpdateTime(LocalDateTime.now());
                resources.add(resource);
            }else{
                resource.setMedicamentId(medicamentId);
                resource.setWarehouseId(medicamentInStore.getWarehouseId());
                resource.setSupplierId(supplierId);
                resource.setMiningAreaId(medicamentInStore.getMiningAreaId());
                // 数量
                resource.setQuantity(inStoreQuantity);
                // 累计
                resource.setStoreQuantityTotal(inStoreQuantity);
                medicamentResourceService.save(resource);
            }

            // 记录操作信息
            record.setMedicamentResourceId(resource.getId());
            record.setBusinessId(medicamentInStore.getId());
            record.setQuantity(inStoreQuantity);
            record.setUserId(userId);
            record.setOperateTime(medicamentInStore.getInStoreTime());
            record.setStoreQuantity(resource.getQuantity());
            record.setStoreQuantityTotal(resource.getStoreQuantityTotal());
            record.setType(OperateTypeEnum.IN.getType());
            records.add(record);
        });

        // 采购明细全部入库完成，标记采购单
        if(hadCode && num[0] == inStoreDetailMap.size()) {
            LambdaUpdateWrapper<PurchaseMedicament> updateWrapper = new LambdaUpdateWrapper<>();
            updateWrapper.eq(PurchaseMedicament::getId, medicamentInStore.getPurchaseId());
            updateWrapper.set(PurchaseMedicament::getSign, CommonJudgeEnum.YES.getType());
            purchaseMedicamentService.update(updateWrapper);
        }

        if(hadCode && CollUtil.isNotEmpty(purchaseMedicamentDetails)){
            purchaseMedicamentDetailService.saveOrUpdateBatch(purchaseMedicamentDetails);
        }

        if(CollUtil.isNotEmpty(records)){
            medicamentOperateRecordService.saveBatch(records);
        }

        // resources holds only rows that already existed, because new rows were inserted inside
        // the loop.
        if(CollUtil.isNotEmpty(resources)) {
            medicamentResourceService.saveOrUpdateBatch(resources);
        }
    }

    // 流程分页
    private DataStoreDTO<MedicamentInStorePage> pageListData(Pageable pageable, MedicamentInStorePageReq req, UserStaffDetailDTO userInfo, Integer sign) {
        DataStoreDTO<MedicamentInStorePage> resultData = new DataStoreDTO<>();
        List<MedicamentInStorePage> dataList = new ArrayList<>();
        ProcessInstanceQueryDTO queryDTO = new ProcessInstanceQueryDTO();
        Set<String> processDefinitionKeys = new HashSet<>();
        processDefinitionKeys.add("medicament_instore");
        queryDTO.setProcessDefinitionKeys(processDefinitionKeys);
        queryDTO.setIncludeProcessVariables(true);
        // Unlike pageAll, the zero-based Spring page number is passed on unchanged to the workflow
        // query.
        queryDTO.setPage(pageable.getPageNumber());
        queryDTO.setSize(pageable.getPageSize());
        DataStore<ProcessInstancePageDTO> page;

        // Only the pending view is limited to the user's mining areas, and a user without any gets
        // total 0 at once; the other views pass an empty list, so no mining-area condition is
        // added.
        if (PageSignEnum.PENDING.getType().equals(sign)) {
            // 获取管控区域的Id
            List<String> selList = miningAreaService.getMiningArea(userInfo.getTenantId(), userInfo.getId());

            if (CollectionUtil.isEmpty(selList)) {
                resultData.setTotal(Constants.ZERO.longValue());
                return resultData;
            }

            this.buildQueryWrapper(req, queryDTO, selList);
            page = iFlowableService.pageByUnfinished(userInfo.getTenantId(), userInfo.getId(), queryDTO);
        } else if (PageSignEnum.FINISNED.getType().equals(sign)) {
            this.buildQueryWrapper(req, queryDTO, new ArrayList<>());
            page = iFlowableService.pageByTaskFinished(userInfo.getTenantId(), userInfo.getId(), queryDTO);
        } else if (PageSignEnum.START.getType().equals(sign)) {
            this.buildQueryWrapper(req, queryDTO, new ArrayList<>());
            page = iFlowableService.pageByStarted(userInfo.getTenantId(), userInfo.getId(), queryDTO);
        } else {
            return resultData;
        }

        resultData.setTotal(page.getTotal());

        if (CollectionUtil.isNotEmpty(page.getRows())) {
            Map<Long, ProcessInstancePageDTO> map = new HashMap<>(16);
            page.getRows().forEach(i -> {
                log.info("数据为{}", i);
                // The business key is medicamentInStore_<id> as set by startFlow, so the text
                // after the first underscore is the row id, e.g. medicamentInStore_42 gives 42.
                Long id = Long.parseLong(i.getBusinessKey().substring(i.getBusinessKey().indexOf("_") + 1));
                map.put(id, i);
            });

            this.loadData(userInfo.getTenantId(), map, dataList, map.keySet());
            // Rows come back in database read order, so they are sorted by id, highest first.
            dataList.sort(Comparator.comparing(MedicamentInStorePage::getId).reversed());
            resultData.setRows(dataList);
        }

        return resultData;
    }

    // 构建流程查询条件
    private void buildQueryWrapper(MedicamentInStorePageReq req, ProcessInstanceQueryDTO queryDTO, List<String> miningAreaIds) {
        List<ProcessInstanceVariableQueryDTO> queryVariableValues = new ArrayList<>();
        ProcessInstanceVariableQueryDTO businessKeyPro = new ProcessInstanceVariableQueryDTO();
        businessKeyPro.setName("businessKey");
        businessKeyPro.setOperator(OperationEnum.EQ.getType());
        businessKeyPro.setValue("medicamentInStore");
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

        if(StringUtils.isNotEmpty(req.getWarehouseId())){
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.EQ.getType());
            dto.setName("warehouseId");
            dto.setValue(req.getWarehouseId());
            queryVariableValues.add(dto);
        }

        if(Objects.nonNull(req.getStatus())){
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.EQ.getType());
            dto.setName("status");
            dto.setValue(req.getStatus());
            queryVariableValues.add(dto);
        }

        if(!miningAreaIds.isEmpty()) {
            ProcessInstanceVariableQueryDTO pro = new ProcessInstanceVariableQueryDTO();
            pro.setName("miningAreaId");
            pro.setOperator(OperationEnum.IN.getType());
            pro.setValue(miningAreaIds);
            queryVariableValues.add(pro);
        }

        queryDTO.setQueryVariableValues(queryVariableValues);
    }


    // 加载转化页面返回的数据
    private void loadData(String tenantId, Map<Long, ProcessInstancePageDTO> map,  List<MedicamentInStorePage> dataList, Set<Long> businessIds) {
        Map<String, FacilityDTO> facilityMap = miningAreaService.getMiningAreaMap(tenantId);
        Map<Long, MedicamentDepository> medicamentDepositoryMap = medicamentDepositoryService.warehouseMap();
        Map<String, List<UserStaffDetailDTO>> staffMap = umsManagerService.userByUserIdMap(tenantId);

        this.list(Wrappers.<MedicamentInStore>lambdaQuery().in(MedicamentInStore::getId, businessIds)).forEach(i -> {
            MedicamentInStorePage medicamentInStorePage = new MedicamentInStorePage();
            medicamentInStorePage.setCode(i.getCode());
            medicamentInStorePage.setPurchaseCode(i.getPurchaseCode());
            medicamentInStorePage.setMiningAreaId(i.getMiningAreaId());
            medicamentInStorePage.setWarehouseId(i.getWarehouseId());
            medicamentInStorePage.setId(i.getId());
            medicamentInStorePage.setStatus(i.getStatus());
            medicamentInStorePage.setPhone(i.getPhone());
            medicamentInStorePage.setInStoreTime(i.getInStoreTime());
            medicamentInStorePage.setCreateTime(i.getCreateTime());
            medicamentInStorePage.setInStoreTime(i.getInStoreTime());
            medicamentInStorePage.setIsRevoke(i.getIsRevoke());

            // The staff map is keyed by user id and holds a list; the first entry's name is used.
            if(!staffMap.isEmpty() && StringUtils.isNotEmpty(i.getOperateUser()) && staffMap.containsKey(i.getOperateUser())) {
                medicamentInStorePage.setOperateUserName(staffMap.get(i.getOperateUser()).get(0).getStaffName());
            }

            if(map != null && !map.isEmpty()){
                medicamentInStorePage.setTaskId(map.get(i.getId()).getRuntimeTaskId());
                medicamentInStorePage.setInstanceId(map.get(i.getId()).getId());
            }

            if(!facilityMap.isEmpty() && facilityMap.containsKey(i.getMiningAreaId())){
                medicamentInStorePage.setMiningAreaName(facilityMap.get(i.getMiningAreaId()).getName());
            }

            if(!medicamentDepositoryMap.isEmpty() && medicamentDepositoryMap.containsKey(i.getWarehouseId())){
                medicamentInStorePage.setWarehouseName(medicamentDepositoryMap.get(i.getWarehouseId()).getName());
            }

            dataList.add(medicamentInStorePage);
        });
    }

    // 发起流程
    private ProcessInstanceDetailDTO startFlow(Long id, UserStaffDetailDTO userInfo, MedicamentInStore medicamentInStore) {
        try{
            Map<String, Object> variables = new HashMap<>(16);
            ProcessInstanceStartDTO dto = new ProcessInstanceStartDTO();
            dto.setProcessDefinitionKey("medicament_instore");
            dto.setBusinessKey("medicamentInStore_" + id);
            dto.setStartUserId(userInfo.getId());
            variables.put("startUserId", userInfo.getId());
            variables.put("code", medicamentInStore.getCode());
            variables.put("purchaseCode", medicamentInStore.getPurchaseCode());
            variables.put("warehouseId", medicamentInStore.getWarehouseId());
            variables.put("businessKey", "medicamentInStore");
            variables.put("status", medicamentInStore.getStatus());
            variables.put("miningAreaId", medicamentInStore.getMiningAreaId());
            variables.put("inStoreTime", medicamentInStore.getInStoreTime());
            dto.setVariables(variables);

            return flowService.start(userInfo.getTenantId(), dto);
        }catch (Exception e){
            throw new UnifiedException(e.getMessage());
        }
    }

    // 生成编码规则
    private String createCode(){
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        try{
            boolean flag = DistributedLock.getLock(IN_STORE_CODE, "1", 30);

            while (!flag){
                Thread.sleep(100);
                flag = DistributedLock.getLock(IN_STORE_CODE, "1", 30);
            }

            Object idObj = redisTemplate.opsForValue().get(IN_STORE_CODE);
            int idNum;
            LocalDateTime now = LocalDateTime.now();

            // With no counter and no row created today, numbering starts at 1.
            if(idObj == null) {
                // 当天有多少条数据
                LambdaQueryWrapper<MedicamentInStore> wrapper = Wrappers.<MedicamentInStore>lambdaQuery()
                        .ge(MedicamentInStore::getCreateTime, LocalDateTime.now().withHour(0).withMinute(0).withSecond(0))
                        .le(MedicamentInStore::getCreateTime, LocalDateTime.now().withHour(23).withMinute(59).withSecond(59))
                        .orderByDesc(MedicamentInStore::getId);
                List<MedicamentInStore> medicamentList = this.list(wrapper);

                if(CollUtil.isEmpty(medicamentList)){
                    idNum = 1;
                } else {
                    // Rebuilds the counter from the newest record created today by taking the part
                    // of its code after the prefix and date.
                    idNum = Integer.parseInt(medicamentList.get(0).getCode().substring((IN_STORE_PREFIX + sdf.format(date)).length())) + 1;
                }
            }else{
                // A present counter is the last number handed out today, so the next one is one
                // higher.
                idNum = Integer.parseInt(idObj.toString()) + 1;
            }

            // The expiry is the time left until LocalTime.MAX today, so a counter written at 23:00
            // lives about one hour.
            redisTemplate.opsForValue().set(IN_STORE_CODE, idNum, Duration.between(now, LocalDateTime.of(LocalDate.now(), LocalTime.MAX)).toMillis(), TimeUnit.MILLISECONDS);

            // The lock is released as soon as the counter is written; building the code string
            // needs no lock because idNum is local.
            DistributedLock.releaseLock(IN_STORE_CODE, "1");

            String code = IN_STORE_PREFIX + sdf.format(date);

            // Numbers below Constants.FIX_ZERO_VAL are zero-padded to four digits, so such a
            // number as 7 becomes 0007; larger ones are appended as they are.
            if(idNum < Constants.FIX_ZERO_VAL){
                code += String.format("%04d", idNum);
            }else{
                code += idNum;
            }

            return code;

        }catch (UnifiedException e1){
            throw new UnifiedException(e1.getMessage());
        }catch (Exception e){
            throw new UnifiedException(UnifiedExceptionEnum.GET_CODE_FAIL);
        }
    }

    // 获取入库明细
    private Map<Long, List<MedicamentInStoreDetail>> getMedicamentDetail(Set<Long> medicamentInStoreIds){
        Map<Long, List<MedicamentInStoreDetail>> detailMap = new HashMap<>(16);

        List<MedicamentInStoreDetail> medicamentInStoreDetails = medicamentInStoreDetailService.list(Wrappers.<MedicamentInStoreDetail>lambdaQuery()
                .in(MedicamentInStoreDetail::getMedicamentIdStoreId, medicamentInStoreIds));

        if (CollectionUtil.isNotEmpty(medicamentInStoreDetails)) {
            detailMap.putAll(medicamentInStoreDetails.stream().collect(Collectors.groupingBy(MedicamentInStoreDetail::getMedicamentIdStoreId)));
        }

        return detailMap;
    }

    // 获取入库明细列表
    private Map<String, List<MedicamentInStoreDetail>> getDetailMap(Long id) {
        Map<String, List<MedicamentInStoreDetail>> detailMap = new HashMap<>(16);
        List<MedicamentInStoreDetail> medicamentInStoreDetails = medicamentInStoreDetailService.list(Wrappers.<MedicamentInStoreDetail>lambdaQuery()
                .eq(MedicamentInStoreDetail::getMedicamentIdStoreId, id));

        if (CollectionUtil.isNotEmpty(medicamentInStoreDetails)) {
            detailMap.putAll(medicamentInStoreDetails.stream().collect(Collectors.groupingBy(e -> e.getMedicamentId() + "_" + e.getSupplierId())));
        }

        return detailMap;
    }

    // 获取采购明细
    private Map<String, List<PurchaseMedicamentDetail>>  getPurchaseDetailMap(Long id) {
        Map<String, List<PurchaseMedicamentDetail>>  map = new HashMap<>(16);

        List<PurchaseMedicamentDetail> details = purchaseMedicamentDetailService.list(Wrappers.<PurchaseMedicamentDetail>lambdaQuery().eq(PurchaseMedicamentDetail::getPurchaseId, id));

        if(!CollectionUtil.isEmpty(details)) {
            map.putAll(details.stream().collect(Collectors.groupingBy(e -> e.getMedicamentId() + "_" + e.getSupplierId())));
        }

        return map;
    }

    // 获取库存信息
    private Map<String, List<MedicamentResource>> getResourceMap(Long warehouseId, String miningAreaId) {
        Map<String, List<MedicamentResource>> resourceMap = new HashMap<>(16);
        List<MedicamentResource> resourceList = medicamentResourceService.list(Wrappers.<MedicamentResource>lambdaQuery().eq(MedicamentResource::getWarehouseId, warehouseId).eq(MedicamentResource::getMiningAreaId, miningAreaId));

        if(CollUtil.isNotEmpty(resourceList)) {
            resourceMap.putAll(resourceList.stream().collect(Collectors.groupingBy(e -> e.getMedicamentId() + "_" + e.getSupplierId())));
        }

        return resourceMap;
    }

    @Override
    public List<MedicamentOutStockTotalRes> queryInStockDayTotal(String date) {

        List<MedicamentOutStockTotalRes> list = medicamentInStoreDetailMapper.queryInStockDayTotal(date);

        if(CollUtil.isNotEmpty(list)) {

            Map<String, String> miningAreaMap = miningAreaService.getMingAreaNameMap();
            Map<String, String> userMap = umsManagerService.getUserMap();

            list.forEach(i -> {
                i.setTotalDay(date);
                i.setMedicamentTypeName(MedicamentTypeEnum.getNameByType(i.getMedicamentType()));
                if(StringUtils.isNotBlank(i.getMiningAreaId()) && !miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())){
                    i.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }

                // userIds is comma-separated; unknown ids are dropped and the trailing comma is
                // cut, e.g. u1,u2,u9 with u9 unknown gives nameA,nameB, and when no id is known
                // userNames stays unset.
                if(StringUtils.isNotBlank(i.getUserIds())){
                    StringBuilder userNames = new StringBuilder();
                   Arrays.asList(i.getUserIds().split(",")).forEach(u -> {
                        if(!userMap.isEmpty() && userMap.containsKey(u)) {
                            userNames.append(userMap.get(u)).append(",");
                        }
                    });

                    if(StringUtils.isNotBlank(userNames.toString())) {
                        i.setUserNames(userNames.substring(Constants.ZERO, userNames.length() - Constants.ONE_NUM));
                    }
                }
            });
        }

        return list;
    }
}
