/*
 * Manages medicament purchase orders and runs each one through an approval process on a remote
 * Flowable service. save stores the order with a generated code and its detail rows, then starts a
 * medicament_purchase process. That process's business key carries the order id, and its variables
 * copy the code, mining area, purchase date and status. inspect and update complete tasks and keep
 * the order's status column in step with the status variable. The pending, handled and own-started
 * lists page process instances, decode order ids from the business keys and build rows from the
 * database through loadData, while pageAll pages the database directly. Detail, progress diagram,
 * code selector and revokeProcess read the order, its detail rows and its audit log.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceDetailDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstancePageDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceQueryDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceStartDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceUpdateDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceVariableQueryDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.TaskInstanceCompleteDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IFlowableService;
import com.valdanix.cloud.vfs.data.dto.DataStore;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.domain.Medicament;
import com.valdanix.jinyuan.medicament.domain.MedicamentInStore;
import com.valdanix.jinyuan.medicament.domain.PurchaseMedicament;
import com.valdanix.jinyuan.medicament.domain.PurchaseMedicamentDetail;
import com.valdanix.jinyuan.medicament.domain.Supplier;
import com.valdanix.jinyuan.medicament.dto.request.PurchaseMedicamentEditReq;
import com.valdanix.jinyuan.medicament.dto.request.PurchaseMedicamentInspectReq;
import com.valdanix.jinyuan.medicament.dto.request.PurchaseMedicamentPageReq;
import com.valdanix.jinyuan.medicament.dto.request.PurchaseMedicamentSaveReq;
import com.valdanix.jinyuan.medicament.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentInStoreList;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseLog;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseMedicamentDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseMedicamentInfo;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseMedicamentList;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseMedicamentPage;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseMedicamentProcessRes;
import com.valdanix.jinyuan.medicament.dto.response.TitleSel;
import com.valdanix.jinyuan.medicament.enums.BusinessTypeEnum;
import com.valdanix.jinyuan.medicament.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.medicament.enums.OperationEnum;
import com.valdanix.jinyuan.medicament.enums.PageSignEnum;
import com.valdanix.jinyuan.medicament.enums.PurchaseInspectEnum;
import com.valdanix.jinyuan.medicament.enums.PurchaseStatusEnum;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.manager.UmsManagerService;
import com.valdanix.jinyuan.medicament.mapper.PurchaseMedicamentMapper;
import com.valdanix.jinyuan.medicament.service.FlowService;
import com.valdanix.jinyuan.medicament.service.MedicamentInStoreService;
import com.valdanix.jinyuan.medicament.service.MedicamentOutStoreService;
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
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 采购信息管理
 */
@Slf4j
@Service
public class PurchaseMedicamentServiceImpl extends ServiceImpl<PurchaseMedicamentMapper, PurchaseMedicament> implements PurchaseMedicamentService {

    /**
     * Detail rows are linked to an order by purchaseId; save and update write them, while
     * loadBasicInfo, loadData and queryPurchaseMedicament read them.
     */
    @Resource
    private PurchaseMedicamentDetailService purchaseMedicamentDetailService;

    /**
     * Starts process instances and reads audit logs and task names for detail and processDiagram.
     */
    @Resource
    private FlowService flowService;

    /**
     * Holds the daily code sequence under PURCHASE_CODE; createCode reads and writes it only while
     * it holds the distributed lock.
     */
    @Resource
    private RedisTemplate<String, Integer> redisTemplate;

    /**
     * Remote process engine client, used here to complete tasks, read and page instances, and
     * update instance variables.
     */
    @Resource
    private IFlowableService iFlowableService;

    @Resource
    private MedicamentService medicamentService;

    @Resource
    private SupplierService supplierService;

    /**
     * Supplies the mining area ids a user may see, which restrict the pending list, pageAll and
     * countPending, and an id-to-facility map used for area names.
     */
    @Resource
    private MiningAreaService miningAreaService;

    @Resource
    private UmsManagerService umsManagerService;

    /**
     * Used by revokeProcess both to block a purchase revoke and to handle in-store revokes.
     */
    @Resource
    private MedicamentInStoreService medicamentInStoreService;

    @Resource
    private MedicamentOutStoreService medicamentOutStoreService;

    /**
     * updVarVal sends every variable update under this configured tenant, not the calling user's
     * tenant.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * Serves both as the name of the distributed lock and as the Redis key of the counter.
     */
    private static final String PURCHASE_CODE = "PURCHASE_CODE";

    /**
     * 采购编码前缀
     */
    private static final String PURCHASE_PREFIX = "CG";


    /**
     * 提交采购信息
     *
     * @param req
     * @param userInfo
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean save(PurchaseMedicamentSaveReq req, UserStaffDetailDTO userInfo) {
        List<PurchaseMedicamentDetail> detailList = new ArrayList<>();
        // Request fields are copied first, so the code, status, user and org set afterwards
        // override anything the request carries.
        PurchaseMedicament dto = new PurchaseMedicament();
        BeanUtils.copyProperties(req, dto);
        // createCode waits until it gets the code lock; a failure there arrives as
        // UnifiedException and rolls the whole save back.
        dto.setCode(createCode());
        dto.setStatus(PurchaseStatusEnum.SUBMIT.getType());// 已提交
        dto.setUserId(userInfo.getId());
        // Staff without an organisation id are filed under their department id instead.
        dto.setOrgId(StringUtils.isNotEmpty(userInfo.getOrgId()) ? userInfo.getOrgId() : userInfo.getDepartmentId());
        // The insert fills dto's id, which both the detail rows and the process business key need.
        boolean flag = save(dto);
        if (flag) {
            req.getDataList().forEach(i -> {
                PurchaseMedicamentDetail detail = new PurchaseMedicamentDetail();
                BeanUtils.copyProperties(i, detail);
                detail.setPurchaseId(dto.getId());
                // A new detail row starts with nothing stocked and the whole quantity outstanding,
                // e.g. quantity 50 gives stock 0 and surplus 50.
                detail.setStockQuantity(Constants.ZERO.doubleValue());
                detail.setSurplusQuantity(i.getQuantity());
                detailList.add(detail);
            });
            purchaseMedicamentDetailService.saveBatch(detailList); // 采购信息详情
            // The process starts only after the order and details are stored, because its business
            // key "medicamentPurchase_" + id and its variables come from the saved entity.
            ProcessInstanceDetailDTO instanceDetailDTO = startFlow(dto.getId(), userInfo, dto);
            log.info("发起流程信息为{}", instanceDetailDTO);
            // This second write stores the instance id, which inspect, update, detail and
            // processDiagram all use, and marks the order as not revoked.
            dto.setInstanceId(instanceDetailDTO.getId());
            dto.setIsRevoke(CommonJudgeEnum.NO.getType());
            flag = updateById(dto);
        }
        // The returned flag comes from the first insert and then from the instance-id update.
        return flag;
    }


    /**
     * Lists instances with open tasks for the user, limited to the user's mining areas.
     */
    @Override
    public DataStoreDTO<PurchaseMedicamentPage> pagePending(Pageable pageable, PurchaseMedicamentPageReq req, UserStaffDetailDTO userInfo) {
        return pageListData(pageable, req, userInfo, PageSignEnum.PENDING.getType());
    }

    /**
     * 审核采购信息
     *
     * @param req
     * @param userInfo 登录信息
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean inspect(PurchaseMedicamentInspectReq req, UserStaffDetailDTO userInfo) {
        // Set whenever the order row needs writing back.
        boolean isUpd = false;
        // variables goes to the process instance itself; map travels with the task completion.
        Map<String, Object> variables = new HashMap<>(16);
        Map<String, Object> map = new HashMap<>(16);
        TaskInstanceCompleteDTO dto = new TaskInstanceCompleteDTO();
        PurchaseMedicament purchaseMedicament = this.getById(req.getId());
        if (purchaseMedicament == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        Integer status;
        // Any consequence other than BACK moves the order to INSPECT, unless the process turns out
        // to have ended below.
        if (req.getConsequence().equals(PurchaseInspectEnum.BACK.getType())) { // 退回
            map.put("startUserId", purchaseMedicament.getUserId()); // 任务的处理人变为发起人
            status = PurchaseStatusEnum.BACK.getType();
        } else {
            status = PurchaseStatusEnum.INSPECT.getType();
        }
        // Consequence and remark are passed as completion variables, so they are recorded with the
        // completed task.
        map.put("consequence", req.getConsequence());
        map.put("remark", req.getComments()); // 添加审核备注
        dto.setVariables(map);
        dto.setId(req.getTaskId());
        dto.setCompleteUserId(userInfo.getId());
        // The task is completed before the instance is read, so endTime shows whether this
        // completion ended the process.
        iFlowableService.complete(userInfo.getId(), dto);
        ProcessInstanceDetailDTO detailDTO = iFlowableService.get(purchaseMedicament.getInstanceId());
        if (detailDTO == null) {
            throw new UnifiedException(UnifiedExceptionEnum.INSTANCE_INFO_NULL);
        }
        // An ended instance is final. An agreed order gets isPass YES and sign NO, which makes it
        // appear in purchaseCodeSel. A disagreed order gets isPass NO. isUpd is forced so these
        // flags are saved even when the status was already FINISHED.
        if (detailDTO.getEndTime() != null) {
            status = PurchaseStatusEnum.FINISHED.getType();
            if (req.getConsequence().equals(PurchaseInspectEnum.AGREE.getType())) {
                purchaseMedicament.setSign(CommonJudgeEnum.NO.getType());
                purchaseMedicament.setIsPass(CommonJudgeEnum.YES.getType());
            } else if (req.getConsequence().equals(PurchaseInspectEnum.DISAGREE.getType())) {
                purchaseMedicament.setIsPass(CommonJudgeEnum.NO.getType());
            }
            isUpd = true;
        }
        // updateTime is stamped only when the status actually changes.
        if (!status.equals(purchaseMedicament.getStatus())) {
            purchaseMedicament.setUpdateTime(LocalDateTime.now());
            purchaseMedicament.setStatus(status);
            isUpd = true;
        }
        boolean result = true;
        if (isUpd) {
            // The status variable is pushed only while the instance is still running; for a
            // finished process only the row is written. Example: BACK on a running instance writes
            // BACK to both the row and the variable, so the status filter in buildQueryWrapper
            // matches it.
            if (!PurchaseStatusEnum.FINISHED.getType().equals(status)) {
                variables.put("status", status);
                updVarVal(purchaseMedicament.getInstanceId(), variables);
            }
            result = updateById(purchaseMedicament);
        }
        // Returns true when nothing needed to change.
        return result;
    }

    @Override
    public DataStoreDTO<PurchaseMedicamentPage> pageHandled(Pageable pageable, PurchaseMedicamentPageReq req, UserStaffDetailDTO userInfo) {
        // Lists instances where the user completed a task, with no mining-area restriction.
        return pageListData(pageable, req, userInfo, PageSignEnum.FINISNED.getType());
    }

    /**
     * 更新采购信息
     *
     * @param req
     * @param userInfo
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean update(PurchaseMedicamentEditReq req, UserStaffDetailDTO userInfo) {
        List<PurchaseMedicamentDetail> detailList = new ArrayList<>();
        // The stored row is loaded first so fields absent from the request keep their values.
        // Spring's copyProperties copies every matching property, nulls included.
        PurchaseMedicament dto = this.getById(req.getId());
        if (dto == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        BeanUtils.copyProperties(req, dto);
        // A resubmission always goes back to INSPECT, whatever the previous status was.
        dto.setStatus(PurchaseStatusEnum.INSPECT.getType());
        Map<String, Object> variables = new HashMap<>(16);

        /** 将退回操作提交为待审核 */
        variables.put("startUserId", userInfo.getId());
        TaskInstanceCompleteDTO taskDto = new TaskInstanceCompleteDTO();
        taskDto.setCompleteUserId(userInfo.getId());
        taskDto.setId(req.getTaskId());
        taskDto.setVariables(variables);
        // Completes the returned task named by req.getTaskId as the current user, with startUserId
        // set to that user.
        iFlowableService.complete(userInfo.getId(), taskDto);

        // The same map is reused, so the instance update also receives startUserId along with the
        // new area, date and status. This keeps the variables filtered by buildQueryWrapper in
        // line with the edited order.
        variables.put("miningAreaId", req.getMiningAreaId());
        variables.put("purchaseDate", req.getPurchaseDate());
        variables.put("status", PurchaseStatusEnum.INSPECT.getType());
        updVarVal(dto.getInstanceId(), variables);
        boolean flag = updateById(dto);
        if (flag) { // 采购信息详情
            // Details are replaced wholesale: old rows are deleted and the request rows are
            // inserted with stock 0 and surplus equal to quantity. Stock recorded against the old
            // rows is therefore not carried over.
            purchaseMedicamentDetailService.remove(Wrappers.<PurchaseMedicamentDetail>lambdaQuery().eq(PurchaseMedicamentDetail::getPurchaseId, req.getId()));
            req.getDataList().forEach(i -> {
                PurchaseMedicamentDetail detail = new PurchaseMedicamentDetail();
                BeanUtils.copyProperties(i, detail);
                detail.setPurchaseId(dto.getId());
                detail.setStockQuantity(Constants.ZERO.doubleValue());
                detail.setSurplusQuantity(i.getQuantity());
                detailList.add(detail);
            });
            flag = purchaseMedicamentDetailService.saveBatch(detailList);
        }
        // The result is the outcome of the detail batch insert.
        return flag;
    }

    /**
     * 采购信息
     *
     * @param pageable
     * @param req
     * @param userInfo 登录信息
     * @return
     */
    @Override
    public DataStoreDTO<PurchaseMedicamentPage> pageMine(Pageable pageable, PurchaseMedicamentPageReq req, UserStaffDetailDTO userInfo) {
        // Lists instances started by the user.
        return pageListData(pageable, req, userInfo, PageSignEnum.START.getType());
    }

    /**
     * 历史采购信息
     *
     * @param pageable
     * @param req
     * @param userInfo 登录信息
     * @return
     */
    @Override
    public DataStoreDTO<PurchaseMedicamentPage> pageAll(Pageable pageable, PurchaseMedicamentPageReq req, UserStaffDetailDTO userInfo) {
        DataStoreDTO<PurchaseMedicamentPage> resultData = new DataStoreDTO<>();
        List<PurchaseMedicamentPage> dataList = new ArrayList<>();
        QueryWrapper<PurchaseMedicament> queryWrapper = new QueryWrapper<>();
        // Pageable counts pages from zero and MyBatis-Plus Page from one, hence the +1. Example:
        // page 0, size 20 becomes Page 1, rows 1–20.
        Page<PurchaseMedicament> page = new Page<>(pageable.getPageNumber() + 1L, pageable.getPageSize());
        // 获取采明矿地点
        List<String> miningAreaIds = miningAreaService.getMiningArea(userInfo.getTenantId(), userInfo.getId());
        // A user with no mining areas gets no rows, with the total set to Constants.PAGE_NUM.
        if (miningAreaIds.isEmpty()) {
            resultData.setTotal(Constants.PAGE_NUM.longValue());
            return resultData;
        }
        // Results are always limited to the user's areas, and a requested area narrows further, so
        // an area outside that list yields nothing.
        queryWrapper.lambda().in(PurchaseMedicament::getMiningAreaId, miningAreaIds);
        if (StringUtils.isNotEmpty(req.getCode())) {
            queryWrapper.lambda().like(PurchaseMedicament::getCode, req.getCode());
        }
        if (StringUtils.isNotEmpty(req.getMiningAreaId())) {
            queryWrapper.lambda().eq(PurchaseMedicament::getMiningAreaId, req.getMiningAreaId());
        }
        if (Objects.nonNull(req.getStatus())) {
            queryWrapper.lambda().eq(PurchaseMedicament::getStatus, req.getStatus());
        }
        // Each date bound applies on its own, compared with purchaseDate; buildQueryWrapper
        // instead needs both bounds.
        queryWrapper.lambda().ge(StringUtils.isNotEmpty(req.getStartDate()), PurchaseMedicament::getPurchaseDate, req.getStartDate())
                .le(StringUtils.isNotEmpty(req.getEndDate()), PurchaseMedicament::getPurchaseDate, req.getEndDate());
        if (Objects.nonNull(req.getIsRevoke())) {
            queryWrapper.lambda().eq(PurchaseMedicament::getIsRevoke, req.getIsRevoke());
        }
        // Newest orders come first by id.
        queryWrapper.lambda().orderByDesc(PurchaseMedicament::getId);
        page(page, queryWrapper);
        resultData.setTotal(page.getTotal());
        if (CollUtil.isNotEmpty(page.getRecords())) {
            Set<Long> businessIds = page.getRecords().stream().map(PurchaseMedicament::getId).collect(Collectors.toSet());
            // A null map leaves task and instance ids unset in these rows.
            loadData(userInfo.getTenantId(), null, dataList, businessIds);
            resultData.setRows(dataList);
        }
        return resultData;
    }

    /**
     * 采购信息详情
     *
     * @param id
     * @return
     */
    @Override
    public PurchaseMedicamentDetailRes detail(Long id, String tenantId) {
        PurchaseMedicament purchaseMedicament = this.getById(id);
        if (purchaseMedicament == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        PurchaseMedicamentDetailRes dto = new PurchaseMedicamentDetailRes();
        // tenantId drives the user and mining-area lookups for the basic information.
        dto.setInfo(loadBasicInfo(id, purchaseMedicament, tenantId)); // 采购基本信息
        // The audit log is read from the order's process instance.
        dto.setLogList(flowService.getProcessByInstanceId(purchaseMedicament.getInstanceId())); // 审核日志
        return dto;
    }

    /**
     * 采购审核流程图
     *
     * @param id
     * @param tenantId
     * @return
     */
    @Override
    public List<PurchaseMedicamentProcessRes> processDiagram(Long id, String tenantId) {
        List<PurchaseMedicamentProcessRes> list = new ArrayList<>();
        Set<String> existName = new HashSet<>();
        PurchaseMedicament purchaseMedicament = this.getById(id);
        if (purchaseMedicament == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // Fetches the task names of the medicament_purchase definition over the range
        // Constants.ZERO to Constants.MAX_VAL, in the order the diagram lists them.
        List<String> taskNameList = flowService.getUserTaskName(tenantId, Constants.ZERO, Constants.MAX_VAL, "medicament_purchase");
        List<PurchaseLog> logList = flowService.getProcessByInstanceId(purchaseMedicament.getInstanceId());
        if (CollectionUtil.isNotEmpty(logList)) {
            Set<String> linkName = new HashSet<>();
            String[] existLink = {null};
            // Walks the log in order and stops at the first link name seen for a second time, e.g.
            // A,B,C,A stops at the second A.
            for (PurchaseLog task : logList) {
                if (linkName.isEmpty()) {
                    linkName.add(task.getLinkName());
                    continue;
                }
                if (linkName.contains(task.getLinkName())) {
                    existLink[0] = task.getLinkName();
                    break;
                } else {
                    linkName.add(task.getLinkName());
                }
            }
            // When a step repeats, only the entries from the last occurrence of that name to the
            // end count as reached. Example: A,B,C,A,B gives lastIndexOf A = 3, sublist A,B, so C
            // is not marked. Without a repeat, every logged name counts.
            if (StringUtils.isNotEmpty(existLink[0])) {
                int index = logList.stream().map(PurchaseLog::getLinkName).collect(Collectors.toList()).lastIndexOf(existLink[0]);
                List<PurchaseLog> indexOpt = logList.subList(index, logList.size());
                existName.addAll(indexOpt.stream().map(PurchaseLog::getLinkName).collect(Collectors.toSet()));
            } else {
                existName.addAll(logList.stream().map(PurchaseLog::getLinkName).collect(Collectors.toSet()));
            }
        }
        // The result stays empty if either the task names or the log is empty.
        if (CollectionUtil.isNotEmpty(taskNameList) && CollectionUtil.isNotEmpty(logList)) {
            taskNameList.forEach(i -> {
                PurchaseMedicamentProcessRes dto = new PurchaseMedicamentProcessRes();
                dto.setLinkName(i);
                dto.setIsArrive(CommonJudgeEnum.NO.getType());
                // An order in BACK status shows no step as reached.
                if (CollectionUtil.isNotEmpty(existName) && existName.contains(i) && !purchaseMedicament.getStatus().equals(PurchaseStatusEnum.BACK.getType())) {
                    dto.setIsArrive(CommonJudgeEnum.YES.getType());
                }
                list.add(dto);
            });
        }
        return list;
    }

    /**
     * 有效的采购单号下拉框
     * @param miningAreaId
     * @return
     */
    @Override
    public List<TitleSel> purchaseCodeSel(String miningAreaId) {
        List<TitleSel> resultList = new ArrayList<>();
        // Offers orders in the given area with sign NO that are not revoked; inspect sets sign to
        // NO when an approved instance ends.
        List<PurchaseMedicament> list = this.list(Wrappers.<PurchaseMedicament>lambdaQuery()
                .eq(PurchaseMedicament::getSign, CommonJudgeEnum.NO.getType())
                .eq(PurchaseMedicament::getMiningAreaId, miningAreaId)
                .ne(PurchaseMedicament::getIsRevoke, CommonJudgeEnum.YES.getType())
        );
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                TitleSel sel = new TitleSel();
                // The numeric id is handed out as a string.
                sel.setId(i.getId().toString());
                sel.setName(i.getCode());
                sel.setTitle(i.getTitle());
                resultList.add(sel);
            });
        }
        return resultList;
    }

    /**
     * 采购信息查询
     * @param id
     * @return
     */
    @Override
    public List<MedicamentInStoreList> queryPurchaseMedicament(Long id) {
        List<MedicamentInStoreList> resultList = new ArrayList<>();
        LambdaQueryWrapper<PurchaseMedicamentDetail> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(PurchaseMedicamentDetail::getPurchaseId, id);
        // Reads the detail rows of one purchase order.
        List<PurchaseMedicamentDetail> list = purchaseMedicamentDetailService.list(lambdaQueryWrapper);
        if (CollectionUtil.isNotEmpty(list)) {
            // The full medicament and supplier lookup maps are loaded once per call, and only when
            // detail rows exist.
            Map<Long, Medicament> medicamentMap = medicamentService.getMedical();
            Map<Long, Supplier> supplierMap = supplierService.getSupplierMap();
            list.forEach(i->{
                MedicamentInStoreList sel = new MedicamentInStoreList();
                sel.setMedicamentId(i.getMedicamentId());
                sel.setSupplierId(i.getSupplierId());
                // Stock maps to in-store, surplus to not-stored and quantity to purchased; a
                // freshly saved row shows 0 in store and the full quantity outstanding.
                sel.setInStoreQuantity(i.getStockQuantity());
                sel.setNoStoreQuantity(i.getSurplusQuantity());
                sel.setPurchaseQuantity(i.getQuantity());
                // An unknown medicament or supplier leaves its name fields unset.
                if (!medicamentMap.isEmpty() && medicamentMap.containsKey(i.getMedicamentId())) {
                    sel.setMedicamentName(medicamentMap.get(i.getMedicamentId()).getName());
                    sel.setMedicamentCode(medicamentMap.get(i.getMedicamentId()).getCode());
                    sel.setUnit(medicamentMap.get(i.getMedicamentId()).getUnit());
                }
                if (!supplierMap.isEmpty() && supplierMap.containsKey(i.getSupplierId())) {
                    sel.setSupplierName(supplierMap.get(i.getSupplierId()).getName());
                }
                resultList.add(sel);
            });
        }
        return resultList;
    }

    /**
     * 采购基本信息
     *
     * @param id
     * @param purchaseMedicament
     * @param tenantId
     * @return
     */
    private PurchaseMedicamentInfo loadBasicInfo(Long id, PurchaseMedicament purchaseMedicament, String tenantId) {
        PurchaseMedicamentInfo info = new PurchaseMedicamentInfo();
        List<PurchaseMedicamentList> dataList = new ArrayList<>();
        BeanUtils.copyProperties(purchaseMedicament, info);
        // Fetches all users of the tenant and picks the first whose staffId equals inChargeUser.
        List<UserStaffDetailDTO> list = umsManagerService.usersByTenantId(tenantId);
        if (CollectionUtil.isNotEmpty(list)) {
            List<String> names = list.stream().filter(e -> e.getStaffId().equals(purchaseMedicament.getInChargeUser())).map(UserStaffDetailDTO::getStaffName).collect(Collectors.toList());
            if (CollectionUtil.isNotEmpty(names)) {
                info.setInChargeUserName(names.get(0));
            }
        }
        // Revoke details appear only when revokeUser is set. The time shown is updateTime, which
        // revokeProcess stamps when it revokes, and an unknown user shows an empty name.
        if (StringUtils.isNotBlank(purchaseMedicament.getRevokeUser())) {
            UserStaffDetailDTO user = umsManagerService.getUserById(tenantId, purchaseMedicament.getRevokeUser());
            info.setRevokeUserName(user != null ? user.getStaffName() : "");
            info.setRevokeTime(purchaseMedicament.getUpdateTime());
        }
        Map<String, FacilityDTO> facilityMap = miningAreaService.getMiningAreaMap(tenantId);
        if (!facilityMap.isEmpty() && facilityMap.containsKey(purchaseMedicament.getMiningAreaId())) {
            info.setMiningAreaName(facilityMap.get(purchaseMedicament.getMiningAreaId()).getName()); // 采矿区名称
        }
        Map<Long, Medicament> medicamentMap = medicamentService.getMedical();
        Map<Long, Supplier> supplierMap = supplierService.getSupplierMap();
        Set<Long> purchaseId = new HashSet<>();
        purchaseId.add(id);
        // Looks up details with a one-id set, so the entries for this order sit under id.
        Map<Long, List<PurchaseMedicamentDetail>> map = purchaseMedicamentDetailService.getMedicamentDetail(purchaseId);
        if (!map.isEmpty()) {
            BigDecimal totalNum = new BigDecimal(0);
            for (PurchaseMedicamentDetail i : map.get(id)) {
                PurchaseMedicamentList l = new PurchaseMedicamentList();
                BeanUtils.copyProperties(i, l);
                if (!medicamentMap.isEmpty() && medicamentMap.containsKey(i.getMedicamentId())) {
                    l.setMedicamentName(medicamentMap.get(i.getMedicamentId()).getName());
                    l.setMedicamentCode(medicamentMap.get(i.getMedicamentId()).getCode());
                    l.setSpecification(medicamentMap.get(i.getMedicamentId()).getSpecification());
                    l.setUnit(medicamentMap.get(i.getMedicamentId()).getUnit());
                }
                if (!supplierMap.isEmpty() && supplierMap.containsKey(i.getSupplierId())) {
                    l.setSupplierName(supplierMap.get(i.getSupplierId()).getName());
                }
                // Every detail's totalPrice is summed, including rows whose medicament is missing
                // from medicamentMap; loadData sums only matched rows.
                totalNum = totalNum.add(i.getTotalPrice());
                dataList.add(l);
            }
            info.setMedicamentPriceTotal(totalNum); // 药品总价
            info.setDataList(dataList); // 采购详情
        }
        return info;
    }

    /**
     * 发起流程
     *
     * @param id
     * @param userInfo
     * @param purchaseMedicament
     * @return
     */
    private ProcessInstanceDetailDTO startFlow(Long id, UserStaffDetailDTO userInfo, PurchaseMedicament purchaseMedicament) {
        try {
            Map<String, Object> variables = new HashMap<>(16);
            ProcessInstanceStartDTO dto = new ProcessInstanceStartDTO();
            // The same definition key is used by pageListData's query and by processDiagram.
            dto.setProcessDefinitionKey("medicament_purchase"); // 流程定义的key来开启一个流程
            // pageListData parses the id back out of this key, e.g. id 42 gives
            // "medicamentPurchase_42".
            dto.setBusinessKey("medicamentPurchase_" + id);
            dto.setStartUserId(userInfo.getId());
            // buildQueryWrapper filters on these variables: businessKey must equal
            // "medicamentPurchase", and code, miningAreaId, purchaseDate and status serve the
            // optional filters.
            variables.put("startUserId", userInfo.getId());
            variables.put("code", purchaseMedicament.getCode());
            variables.put("miningAreaId", purchaseMedicament.getMiningAreaId());
            variables.put("purchaseDate", purchaseMedicament.getPurchaseDate());
            variables.put("businessKey", "medicamentPurchase");
            variables.put("status", purchaseMedicament.getStatus());
            dto.setVariables(variables);
            return flowService.start(userInfo.getTenantId(), dto);
        } catch (Exception e) {
            throw new UnifiedException(e.getMessage());
        }
    }

    /**
     * 生成采购编码
     *
     * @return
     */
    private String createCode() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            // Retries every 100 ms until the lock is taken, passing "1" and 30 to DistributedLock
            // as they stand.
            boolean flag = DistributedLock.getLock(PURCHASE_CODE, "1", 30);
            while (!flag) {
                Thread.sleep(100);
                flag = DistributedLock.getLock(PURCHASE_CODE, "1", 30);
            }
            // Holds the last sequence number handed out today, if any.
            Object idObj = redisTemplate.opsForValue().get(PURCHASE_CODE);
            LocalDateTime now = LocalDateTime.now();
            int idNum;
            // With no counter (first order of the day, or the key is gone), the sequence is
            // recovered from the latest order created today.
            if (idObj == null) {
                // Today's window runs 00:00:00 to 23:59:59 by createTime, with the highest id
                // first.
                List<PurchaseMedicament> medicamentList = this.list(Wrappers.<PurchaseMedicament>lambdaQuery()
                        .ge(PurchaseMedicament::getCreateTime, LocalDateTime.now().withHour(0).withMinute(0).withSecond(0))
                        .le(PurchaseMedicament::getCreateTime, LocalDateTime.now().withHour(23).withMinute(59).withSecond(59))
                        .orderByDesc(PurchaseMedicament::getId));
                if (CollUtil.isEmpty(medicamentList)) {
                    idNum = 1;
                } else {
                    // 编码为 前缀 + 日期 + 序号，取出序号部分
                    idNum = Integer.parseInt(medicamentList.get(0).getCode().substring((PURCHASE_PREFIX + sdf.format(date)).length())) + 1;
                }
            } else {
                // Otherwise the stored number is simply incremented.
                idNum = Integer.parseInt(idObj.toString()) + 1;
            }
            // The TTL is the milliseconds left until the end of today, so a counter written at
            // 18:00 lives about six hours. The next day's first call finds no key and no orders,
            // and starts again at 1.
            redisTemplate.opsForValue().set(PURCHASE_CODE, idNum, Duration.between(now, LocalDateTime.of(LocalDate.now(), LocalTime.MAX)).toMillis(), TimeUnit.MILLISECONDS);
            // The lock is released only after the new number is stored, so two callers cannot take
            // the same number.
            DistributedLock.releaseLock(PURCHASE_CODE, "1");
            String code = PURCHASE_PREFIX + sdf.format(date);
            // Numbers below Constants.FIX_ZERO_VAL are padded to four digits (7 gives "0007");
            // larger ones are appended as they are.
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
     * Turns the page request into process-variable conditions on queryDTO.
     */
    private void buildQueryWrapper(PurchaseMedicamentPageReq req, ProcessInstanceQueryDTO queryDTO, List<String> miningAreaIds) {
        List<ProcessInstanceVariableQueryDTO> queryVariableValues = new ArrayList<>();
        // Always limits the query to instances whose businessKey variable is "medicamentPurchase",
        // as set in startFlow.
        ProcessInstanceVariableQueryDTO businessKeyPro = new ProcessInstanceVariableQueryDTO();
        businessKeyPro.setName("businessKey");
        businessKeyPro.setOperator(OperationEnum.EQ.getType());
        businessKeyPro.setValue("medicamentPurchase");
        queryVariableValues.add(businessKeyPro);
        // The code is matched with LIKE rather than equality.
        if (StringUtils.isNotEmpty(req.getCode())) {
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.LIKE.getType());
            dto.setName("code");
            dto.setValue(req.getCode());
            queryVariableValues.add(dto);
        }
        // An explicit area is matched with EQ; otherwise the supplied ids are matched with IN. The
        // handled and started lists pass an empty list, so they stay unrestricted.
        if (StringUtils.isNotEmpty(req.getMiningAreaId())) {
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.EQ.getType());
            dto.setName("miningAreaId");
            dto.setValue(req.getMiningAreaId());
            queryVariableValues.add(dto);
        } else {
            if (!miningAreaIds.isEmpty()) {
                ProcessInstanceVariableQueryDTO pro = new ProcessInstanceVariableQueryDTO();
                pro.setName("miningAreaId");
                pro.setOperator(OperationEnum.IN.getType());
                pro.setValue(miningAreaIds);
                queryVariableValues.add(pro);
            }
        }
        // The date range applies only when both bounds are given; a single bound is ignored.
        if (StringUtils.isNotEmpty(req.getStartDate()) && StringUtils.isNotBlank(req.getEndDate())) {
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.GE.getType());
            dto.setName("purchaseDate");
            dto.setValue(req.getStartDate());
            queryVariableValues.add(dto);
            ProcessInstanceVariableQueryDTO endDateDto = new ProcessInstanceVariableQueryDTO();
            endDateDto.setOperator(OperationEnum.LE.getType());
            endDateDto.setName("purchaseDate");
            endDateDto.setValue(req.getEndDate());
            queryVariableValues.add(endDateDto);
        }
        // Matches the status variable, which inspect and update keep in step with the row.
        if (Objects.nonNull(req.getStatus())) {
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.EQ.getType());
            dto.setName("status");
            dto.setValue(req.getStatus());
            queryVariableValues.add(dto);
        }
        queryDTO.setQueryVariableValues(queryVariableValues);
    }

    /**
     * 组装采购分页数据
     *
     * @param tenantId
     * @param map
     * @param dataList
     * @param businessIds
     */
    private void loadData(String tenantId, Map<Long, ProcessInstancePageDTO> map, List<PurchaseMedicamentPage> dataList, Set<Long> businessIds) {
        // Lookup maps are loaded once per page, not once per row.
        Map<String, FacilityDTO> facilityMap = miningAreaService.getMiningAreaMap(tenantId); // 获取采明矿地点
        Map<Long, List<PurchaseMedicamentDetail>> detailMap = purchaseMedicamentDetailService.getMedicamentDetail(businessIds); // 获取采购详情
        Map<Long, Medicament> medicamentMap = medicamentService.getMedical(); // 获取所有药品
        // Rows come from a database query by id, so their order follows that query; pageListData
        // re-sorts them afterwards.
        this.list(Wrappers.<PurchaseMedicament>lambdaQuery().in(PurchaseMedicament::getId, businessIds)).forEach(i -> {
            StringBuilder sbStr = new StringBuilder();
            BigDecimal bigDecimal = new BigDecimal(0);
            PurchaseMedicamentPage purchaseMedicamentPage = new PurchaseMedicamentPage();
            purchaseMedicamentPage.setCode(i.getCode());
            purchaseMedicamentPage.setMiningAreaId(i.getMiningAreaId());
            purchaseMedicamentPage.setId(i.getId());
            purchaseMedicamentPage.setPurchaseDate(i.getPurchaseDate());
            purchaseMedicamentPage.setStatus(i.getStatus());
            purchaseMedicamentPage.setIsRevoke(i.getIsRevoke());
            // The map is null from pageAll; when present, taskId and instanceId come from the
            // instance row keyed by the order id.
            if (map != null && !map.isEmpty()) {
                purchaseMedicamentPage.setTaskId(map.get(i.getId()).getRuntimeTaskId()); // 设置taskId
                purchaseMedicamentPage.setInstanceId(map.get(i.getId()).getId());
            }
            purchaseMedicamentPage.setTitle(i.getTitle());
            if (!detailMap.isEmpty() && detailMap.containsKey(i.getId())) {
                // Names are joined with commas, and only details with a known medicament add to
                // the name list and the price.
                for (PurchaseMedicamentDetail detail : detailMap.get(i.getId())) {
                    if (!medicamentMap.isEmpty() && medicamentMap.containsKey(detail.getMedicamentId())) {
                        sbStr.append(medicamentMap.get(detail.getMedicamentId()).getName()).append(",");
                        bigDecimal = bigDecimal.add(detail.getTotalPrice());
                    }
                }
            }
            // The trailing comma is dropped, e.g. "A,B," becomes "A,B".
            if (sbStr.length() > 0) {
                purchaseMedicamentPage.setMedicamentName(sbStr.substring(0, sbStr.length() - 1));
            }
            if (!facilityMap.isEmpty() && facilityMap.containsKey(i.getMiningAreaId())) {
                purchaseMedicamentPage.setMiningAreaName(facilityMap.get(i.getMiningAreaId()).getName());
            }
            // The total is rounded half-even to two places and trailing zeros are stripped: 12.345
            // gives "12.34", and 10.00 gives "10".
            purchaseMedicamentPage.setPriceTotal(bigDecimal.setScale(2, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString());
            dataList.add(purchaseMedicamentPage);
        });
    }

    /**
     * sign picks the instance query; an unknown sign returns an empty result with no total set.
     */
    private DataStoreDTO<PurchaseMedicamentPage> pageListData(Pageable pageable, PurchaseMedicamentPageReq req, UserStaffDetailDTO userInfo, Integer sign) {
        DataStoreDTO<PurchaseMedicamentPage> resultData = new DataStoreDTO<>();
        List<PurchaseMedicamentPage> dataList = new ArrayList<>();
        ProcessInstanceQueryDTO queryDTO = new ProcessInstanceQueryDTO();
        Set<String> processDefinitionKeys = new HashSet<>();
        processDefinitionKeys.add("medicament_purchase");
        queryDTO.setProcessDefinitionKeys(processDefinitionKeys);
        queryDTO.setIncludeProcessVariables(true);
        // The zero-based page number is passed to the process service unchanged.
        queryDTO.setPage(pageable.getPageNumber());
        queryDTO.setSize(pageable.getPageSize());
        DataStore<ProcessInstancePageDTO> page;
        if (PageSignEnum.PENDING.getType().equals(sign)) {
            List<String> selList = miningAreaService.getMiningArea(userInfo.getTenantId(), userInfo.getId());
            // A user with no mining areas gets an empty pending list with total zero.
            if (CollectionUtil.isEmpty(selList)) {
                resultData.setTotal((long) Constants.ZERO);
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
            page.getRows().forEach(i -> {
                log.info("数据为{}", i);
                // The order id is the text after the first underscore, e.g.
                // "medicamentPurchase_42" gives 42. Rows for the same id overwrite one another,
                // and the key set drives loadData.
                Long id = Long.parseLong(i.getBusinessKey().substring(i.getBusinessKey().indexOf("_") + 1));
                map.put(id, i);
            });
            loadData(userInfo.getTenantId(), map, dataList, map.keySet());
            // Rows are sorted newest first because loadData does not keep the page order.
            dataList.sort(Comparator.comparing(PurchaseMedicamentPage::getId).reversed());
            resultData.setRows(dataList);
        }
        return resultData;
    }

    /**
     * 更新流程的相关值
     *
     * @param instanceId
     * @param variables
     */
    @Override
    public void updVarVal(String instanceId, Map<String, Object> variables) {
        // Sets the given variables on the instance under the configured tenantId.
        ProcessInstanceUpdateDTO var = new ProcessInstanceUpdateDTO();
        var.setId(instanceId);
        var.setVariables(variables);
        iFlowableService.update(tenantId, var);
    }

    @Override
    public Integer countPending(UserStaffDetailDTO userInfo, String processDefinitionKey) {
        // A user with no mining areas has a pending count of 0.
        List<String> miningAreaIds = miningAreaService.getMiningArea(userInfo.getTenantId(), userInfo.getId());
        if (CollectionUtil.isEmpty(miningAreaIds)) {
            return Constants.ZERO;
        }
        List<ProcessInstanceVariableQueryDTO> queryVariableValues = new ArrayList<>();
        Set<String> processDefinitionKeys = new HashSet<>();
        ProcessInstanceQueryDTO queryDTO = new ProcessInstanceQueryDTO();
        processDefinitionKeys.add(processDefinitionKey);
        queryDTO.setProcessDefinitionKeys(processDefinitionKeys);
        queryDTO.setIncludeProcessVariables(true);
        queryDTO.setPage(Constants.ZERO);
        // The page size matters little here because only the total is read.
        queryDTO.setSize(10);
        // The only condition is the area IN filter, with no businessKey condition, so this counts
        // every pending instance of the given definition in the user's areas.
        ProcessInstanceVariableQueryDTO pro = new ProcessInstanceVariableQueryDTO();
        pro.setName("miningAreaId");
        pro.setOperator(OperationEnum.IN.getType());
        pro.setValue(miningAreaIds);
        queryVariableValues.add(pro);
        queryDTO.setQueryVariableValues(queryVariableValues);
        DataStore<ProcessInstancePageDTO> page = iFlowableService.pageByUnfinished(userInfo.getTenantId(), userInfo.getId(), queryDTO);
        return (int) page.getTotal();
    }

    /**
     * 撤销流程实例
     *
     * @param req
     * @param userInfo
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public LocalDateTime revokeProcess(RevokeProcessSaveReq req, UserStaffDetailDTO userInfo) {
        // Dispatches on business type: IN is delegated and its time returned, while the purchase
        // path and other types return null.
        if (req.getBusinessType().equals(BusinessTypeEnum.PURCHASE.getType())) {
            PurchaseMedicament medicament = this.getById(req.getId());
            if (Objects.isNull(medicament)) {
                throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
            }
            // Only finished, approved orders can be revoked; isPass NO is refused.
            if (!medicament.getStatus().equals(PurchaseStatusEnum.FINISHED.getType()) || medicament.getIsPass().equals(CommonJudgeEnum.NO.getType())) {
                throw new UnifiedException(UnifiedExceptionEnum.STATUS_NOT_REVOKE);
            }
            // Days are counted from createTime and truncated, e.g. 5 days 23 hours counts as 5,
            // and the revoke is refused above Constants.REVOKR_DAY_SPAN.
            Duration duration = Duration.between(medicament.getCreateTime(), LocalDateTime.now());
            if (duration.toDays() > Constants.REVOKR_DAY_SPAN) { // 超过可撤销天数
                throw new UnifiedException(UnifiedExceptionEnum.OVER_TIME_NOT_REVOKE);
            }
            // Any non-revoked in-store record carrying this purchase code blocks the revoke, so
            // those records must be revoked first.
            long num = medicamentInStoreService.count(Wrappers.<MedicamentInStore>lambdaQuery().eq(MedicamentInStore::getPurchaseCode, medicament.getCode())
                    .eq(MedicamentInStore::getIsRevoke, CommonJudgeEnum.NO.getType()));
            if (num > 0) {
                throw new UnifiedException(UnifiedExceptionEnum.REVOKE_RELATE_INSTORE_PROCESS);
            }
            // Once marked revoked, the order drops out of purchaseCodeSel, and updateTime becomes
            // the revoke time that loadBasicInfo shows.
            medicament.setIsRevoke(CommonJudgeEnum.YES.getType());
            medicament.setRevokeUser(userInfo.getId());
            medicament.setUpdateTime(LocalDateTime.now());
            this.updateById(medicament);
        } else if (req.getBusinessType().equals(BusinessTypeEnum.IN.getType())) {
            return medicamentInStoreService.revokeProcess(req, userInfo);
        }
        return null;
    }

}
