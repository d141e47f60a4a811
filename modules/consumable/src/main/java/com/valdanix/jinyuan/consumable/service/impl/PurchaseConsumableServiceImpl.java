/*
 * Manages consumable purchase orders: it creates them with a per-day sequenced code, drives them
 * through an approval process on an external workflow engine, lists them, shows their detail and
 * revokes them. Each order and its line items are stored through MyBatis-Plus. Every save starts a
 * process instance whose id is written back onto the order. Process variables such as code,
 * miningAreaId, purchaseDate, status and businessKey copy order fields, so the engine-side list
 * queries can filter on them. The pending, handled and started lists page the engine and then load
 * orders by the id parsed from the business key, while the all-orders list pages the table
 * directly; both paths build their rows in loadData.
 */
package com.valdanix.jinyuan.consumable.service.impl;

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
import com.valdanix.jinyuan.consumable.domain.Consumable;
import com.valdanix.jinyuan.consumable.domain.ConsumableInStore;
import com.valdanix.jinyuan.consumable.domain.PurchaseConsumable;
import com.valdanix.jinyuan.consumable.domain.PurchaseConsumableDetail;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumableEditReq;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumableInspectReq;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumablePageReq;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumableSaveReq;
import com.valdanix.jinyuan.consumable.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.consumable.dto.response.BaseSel;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableInStoreList;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumableDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumableInfo;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumableList;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumablePage;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumableProcessRes;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseLog;
import com.valdanix.jinyuan.consumable.enums.BusinessTypeEnum;
import com.valdanix.jinyuan.consumable.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.consumable.enums.OperationEnum;
import com.valdanix.jinyuan.consumable.enums.PageSignEnum;
import com.valdanix.jinyuan.consumable.enums.PurchaseInspectEnum;
import com.valdanix.jinyuan.consumable.enums.PurchaseStatusEnum;
import com.valdanix.jinyuan.consumable.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.consumable.exception.UnifiedException;
import com.valdanix.jinyuan.consumable.manager.UmsManagerService;
import com.valdanix.jinyuan.consumable.mapper.PurchaseConsumableMapper;
import com.valdanix.jinyuan.consumable.message.DataOutputHandler;
import com.valdanix.jinyuan.consumable.service.ConsumableInStoreService;
import com.valdanix.jinyuan.consumable.service.ConsumableService;
import com.valdanix.jinyuan.consumable.service.FlowService;
import com.valdanix.jinyuan.consumable.service.MiningAreaService;
import com.valdanix.jinyuan.consumable.service.PurchaseConsumableDetailService;
import com.valdanix.jinyuan.consumable.service.PurchaseConsumableService;
import com.valdanix.jinyuan.consumable.support.Constants;
import com.valdanix.jinyuan.consumable.util.DistributedLock;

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

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PurchaseConsumableServiceImpl extends ServiceImpl<PurchaseConsumableMapper, PurchaseConsumable> implements PurchaseConsumableService {


    private static final Logger log = LoggerFactory.getLogger(PurchaseConsumableServiceImpl.class);

    /**
     * Redis key that holds the last sequence number issued today; createCode also uses it as the
     * name of the distributed lock that serializes code generation.
     */
    private static final String PURCHASE_CODE = "CONSUMABLE_PURCHASE_CODE";

    /**
     * Prefix of every order code; createCode uses its length together with the eight-character
     * date to cut the sequence number out of a stored code.
     */
    private static final String PURCHASE_PREFIX = "CG";


    @Resource
    private PurchaseConsumableDetailService purchaseConsumableDetailService;

    @Resource
    private FlowService flowService;

    /**
     * Holds only the daily sequence counter under PURCHASE_CODE, which createCode sets to expire
     * at the end of the current day.
     */
    @Resource
    private RedisTemplate<String, Integer> redisTemplate;

    @Resource
    private MiningAreaService miningAreaService;

    @Resource
    private IFlowableService iFlowableService;

    @Resource
    private ConsumableService consumableService;

    @Resource
    private UmsManagerService umsManagerService;

    @Resource
    private ConsumableInStoreService consumableInStoreService;

    /**
     * Tenant used by updVarVal when it writes process variables; it comes from configuration, not
     * from the calling user.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Resource
    private DataOutputHandler dataOutputHandler;

    /**
     * 采购单保存
     *
     * @param req
     * @param userInfo
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean save(PurchaseConsumableSaveReq req, UserStaffDetailDTO userInfo) {
        List<PurchaseConsumableDetail> detailList = new ArrayList<>();
        PurchaseConsumable dto = new PurchaseConsumable();
        // Request fields are copied first, then code, status, owner, org and revoke flag are
        // overwritten, so the request cannot set them; a new order always starts as SUBMIT and not
        // revoked.
        BeanUtils.copyProperties(req, dto);
        String code = createCode();
        dto.setCode(code);
        dto.setStatus(PurchaseStatusEnum.SUBMIT.getType());
        dto.setUserId(userInfo.getId());
        // The order's org falls back to the user's department when the user has no org id.
        dto.setOrgId(StringUtils.isNotEmpty(userInfo.getOrgId()) ? userInfo.getOrgId() : userInfo.getDepartmentId());
        dto.setIsRevoke(CommonJudgeEnum.NO.getType());
        // The header is inserted before the lines because the insert assigns the id that every
        // detail row and the process business key need.
        boolean flag = save(dto);
        if (flag) {
            req.getDataList().forEach(i -> {
                PurchaseConsumableDetail detail = new PurchaseConsumableDetail();
                BeanUtils.copyProperties(i, detail);
                detail.setPurchaseId(dto.getId());
                // A new line has nothing stocked yet and its whole quantity outstanding; for
                // example quantity 10 gives stock 0 and surplus 10.
                detail.setStockQuantity(Constants.ZERO);
                detail.setSurplusQuantity(i.getQuantity());
                detailList.add(detail);
            });

            purchaseConsumableDetailService.saveBatch(detailList);
            //开启流程并保存流程实例id
            ProcessInstanceDetailDTO instanceDetailDTO = startFlow(dto.getId(), userInfo, dto);
            log.info("发起流程信息为{}", instanceDetailDTO);
            // A second write stores the instance id; the whole method is transactional for any
            // Exception, so a failed process start rolls back the header and lines too.
            dto.setInstanceId(instanceDetailDTO.getId());
            flag = updateById(dto);
        }
        return flag;
    }

    @Override
    public DataStoreDTO<PurchaseConsumablePage> pagePending(Pageable pageable, PurchaseConsumablePageReq req, UserStaffDetailDTO userInfo) {
        // Same query path as the other engine-backed lists; the PENDING sign picks the engine's
        // unfinished-task query filtered by the user's mining areas.
        return pageListData(pageable, req, userInfo, PageSignEnum.PENDING.getType());

    }

    /**
     * 采购单审批
     *
     * @param req
     * @param userInfo
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean inspect(PurchaseConsumableInspectReq req, UserStaffDetailDTO userInfo) {
        // Records whether the order row must be written back; a repeat decision that changes
        // nothing skips the write.
        boolean isUpd = false;
        TaskInstanceCompleteDTO dto = new TaskInstanceCompleteDTO();
        Map<String, Object> map = new HashMap<>(16), variables = new HashMap<>(16);
        PurchaseConsumable purchaseConsumable = getById(req.getId());

        if (purchaseConsumable == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        Integer status;
        // A BACK decision passes the order's own user id as startUserId and moves status to BACK;
        // every other decision sets INSPECT until the instance-end check below overrides it.
        if (req.getConsequence().equals(PurchaseInspectEnum.BACK.getType())) {
            map.put("startUserId", purchaseConsumable.getUserId());
            status = PurchaseStatusEnum.BACK.getType();
        } else {
            status = PurchaseStatusEnum.INSPECT.getType();
        }
        map.put("consequence", req.getConsequence());
        map.put("remark", req.getComments());
        dto.setVariables(map);
        dto.setId(req.getTaskId());
        dto.setCompleteUserId(userInfo.getId());

        // The task is completed before the instance is read again, because only after completion
        // does endTime show whether this was the final step.
        iFlowableService.complete(userInfo.getId(), dto);

        ProcessInstanceDetailDTO detailDTO = iFlowableService.get(purchaseConsumable.getInstanceId());

        if (detailDTO == null) {
            throw new UnifiedException(UnifiedExceptionEnum.INSTANCE_INFO_NULL);
        }

        //最后一环
        if (detailDTO.getEndTime() != null) {
            // An ended instance makes the order FINISHED whatever the decision; AGREE also sets
            // sign NO, which makes the order selectable in purchaseCodeSel, and isPass YES;
            // DISAGREE sets isPass NO, which revokeProcess later refuses.
            status = PurchaseStatusEnum.FINISHED.getType();
            //审批通过才需要操作入库操作
            if (req.getConsequence().equals(PurchaseInspectEnum.AGREE.getType())) {
                purchaseConsumable.setSign(CommonJudgeEnum.NO.getType());
                purchaseConsumable.setIsPass(CommonJudgeEnum.YES.getType());
                isUpd = true;
            } else if (req.getConsequence().equals(PurchaseInspectEnum.DISAGREE.getType())) {
                purchaseConsumable.setIsPass(CommonJudgeEnum.NO.getType());
            }
        }
        // Only a real status change forces a write; for example a second approver agreeing while
        // status is already INSPECT and the instance still runs returns true without touching the
        // row.
        if (!status.equals(purchaseConsumable.getStatus())) {
            purchaseConsumable.setStatus(status);
            isUpd = true;
        }
        boolean result;
        if (isUpd) {
            // Process variables are updated only for a still-running instance; a FINISHED order is
            // written to the table alone.
            if (!PurchaseStatusEnum.FINISHED.getType().equals(status)) {
                variables.put("status", status);
                // 修改流程变量
                updVarVal(purchaseConsumable.getInstanceId(), variables);
            }
            // 修改PurchaseConsumable
            result = updateById(purchaseConsumable);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 退回修改
     *
     * @param req
     * @param userInfo
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean update(PurchaseConsumableEditReq req, UserStaffDetailDTO userInfo) {
        List<PurchaseConsumableDetail> detailList = new ArrayList<>();
        // The stored order is loaded and the edit request is laid over it, keeping the code,
        // instance id and other fields the request does not carry.
        PurchaseConsumable dto = getById(req.getId());
        if (dto == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        BeanUtils.copyProperties(req, dto);
        // A resubmitted order goes straight back to INSPECT.
        dto.setStatus(PurchaseStatusEnum.INSPECT.getType());
        //完成该任务
        Map<String, Object> variables = new HashMap<>(16);
        // The same map is later extended and passed to updVarVal, so startUserId is written as a
        // process variable as well as used to complete the returned task.
        variables.put("startUserId", userInfo.getId());
        TaskInstanceCompleteDTO taskDto = new TaskInstanceCompleteDTO();
        taskDto.setCompleteUserId(userInfo.getId());
        taskDto.setId(req.getTaskId());
        taskDto.setVariables(variables);
        iFlowableService.complete(userInfo.getId(), taskDto);

        //修改变量值
        variables.put("miningAreaId", req.getMiningAreaId());
        // Area, date and status are pushed to the instance so the engine-side list filters match
        // the edited order.
        variables.put("purchaseDate", req.getPurchaseDate());
        variables.put("status", PurchaseStatusEnum.INSPECT.getType());

        //更新流程变量
        updVarVal(dto.getInstanceId(), variables);

        // Lines are replaced wholesale: every detail row of the order is deleted and rebuilt from
        // the request with stock 0 and surplus equal to quantity.
        boolean flag = updateById(dto);
        if (flag) {
            purchaseConsumableDetailService.remove(Wrappers.<PurchaseConsumableDetail>lambdaQuery().eq(PurchaseConsumableDetail::getPurchaseId, req.getId()));
            req.getDataList().forEach(i -> {
                PurchaseConsumableDetail detail = new PurchaseConsumableDetail();
                BeanUtils.copyProperties(i, detail);
                detail.setPurchaseId(dto.getId());
                detail.setStockQuantity(Constants.ZERO);
                detail.setSurplusQuantity(i.getQuantity());
                detailList.add(detail);
            });
            flag = purchaseConsumableDetailService.saveBatch(detailList);
        }
        return flag;
    }

    /**
     * 详情
     *
     * @param id
     * @param tenantId
     * @return
     */
    @Override
    public PurchaseConsumableDetailRes detail(Long id, String tenantId) {
        // 采购单详情
        PurchaseConsumable purchaseConsumable = getById(id);
        if (purchaseConsumable == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        PurchaseConsumableDetailRes dto = new PurchaseConsumableDetailRes();
        // Header data, names and the line total come from loadBasicInfo with the caller's tenant,
        // and the approval log comes from the process instance history.
        dto.setInfo(loadBasicInfo(id, purchaseConsumable, tenantId));
        //流程日志
        dto.setLogList(flowService.getProcessByInstanceId(purchaseConsumable.getInstanceId()));
        return dto;
    }

    /**
     * 我申请的分页
     *
     * @param pageable
     * @param req      业务编码 名称
     * @param userInfo
     * @return
     */
    @Override
    public DataStoreDTO<PurchaseConsumablePage> pageMine(Pageable pageable, PurchaseConsumablePageReq req, UserStaffDetailDTO userInfo) {
        return pageListData(pageable, req, userInfo, PageSignEnum.START.getType());
    }

    /**
     * 我处理的分页
     *
     * @param pageable
     * @param req
     * @param userInfo
     * @return
     */
    @Override
    public DataStoreDTO<PurchaseConsumablePage> pageHandled(Pageable pageable, PurchaseConsumablePageReq req, UserStaffDetailDTO userInfo) {
        return pageListData(pageable, req, userInfo, PageSignEnum.FINISNED.getType());
    }

    /**
     * 全部采购单
     *
     * @param pageable
     * @param req      业务编码 设备名称
     * @param userInfo
     * @return
     */
    @Override
    public DataStoreDTO<PurchaseConsumablePage> pageAll(Pageable pageable, PurchaseConsumablePageReq req, UserStaffDetailDTO userInfo) {
        DataStoreDTO<PurchaseConsumablePage> resultData = new DataStoreDTO<>();
        List<PurchaseConsumablePage> dataList = new ArrayList<>();
        QueryWrapper<PurchaseConsumable> queryWrapper = new QueryWrapper<>();
        // Spring's Pageable counts pages from zero while the MyBatis-Plus Page counts from one;
        // for example page 0 of size 20 becomes Page(1, 20).
        Page<PurchaseConsumable> page = new Page<>(pageable.getPageNumber() + 1L, pageable.getPageSize());
        //设备权限
        List<String> miningAreaIds = miningAreaService.getMiningArea(userInfo.getId());
        // A user with no mining areas gets no rows; the total is set from Constants.PAGE_NUM and
        // the rows stay unset.
        if (miningAreaIds.isEmpty()) {
            resultData.setTotal(Constants.PAGE_NUM.longValue());
            return resultData;
        }
        // Results are always limited to the user's areas; a requested miningAreaId is added on
        // top, so an area outside the user's list returns nothing.
        queryWrapper.lambda().in(PurchaseConsumable::getMiningAreaId, miningAreaIds);

        if (StringUtils.isNotEmpty(req.getCode())) {
            queryWrapper.lambda().like(PurchaseConsumable::getCode, req.getCode());
        }
        if (StringUtils.isNotEmpty(req.getMiningAreaId())) {
            queryWrapper.lambda().eq(PurchaseConsumable::getMiningAreaId, req.getMiningAreaId());
        }
        if (Objects.nonNull(req.getIsRevoke())) {
            queryWrapper.lambda().eq(PurchaseConsumable::getIsRevoke, req.getIsRevoke());
        }
        // The purchase date range is applied on every call as inclusive bounds.
        queryWrapper.lambda().ge(PurchaseConsumable::getPurchaseDate, req.getStartDate()).le(PurchaseConsumable::getPurchaseDate, req.getEndDate());
        if (Objects.nonNull(req.getStatus())) {
            queryWrapper.lambda().eq(PurchaseConsumable::getStatus, req.getStatus());
        }

        queryWrapper.lambda().orderByDesc(PurchaseConsumable::getId);
        // page fills the Page in place with the records and the total count.
        page(page, queryWrapper);
        resultData.setTotal(page.getTotal());
        if (CollUtil.isNotEmpty(page.getRecords())) {
            // Records are handed to loadData directly with no process map, so rows from this list
            // carry no task or instance id.
            loadData(userInfo.getTenantId(), null, dataList, null, page.getRecords());
            resultData.setRows(dataList);
        }
        return resultData;
    }

    @Override
    public List<ConsumableInStoreList> queryPurchaseConsumable(Long id) {
        List<ConsumableInStoreList> resultList = new ArrayList<>();
        // Each line of one order becomes a row showing stocked quantity as in-store, surplus as
        // not-in-store, and the ordered quantity.
        LambdaQueryWrapper<PurchaseConsumableDetail> lambdaQueryWrapper = new LambdaQueryWrapper<PurchaseConsumableDetail>().eq(PurchaseConsumableDetail::getPurchaseId, id);
        List<PurchaseConsumableDetail> list = purchaseConsumableDetailService.list(lambdaQueryWrapper);
        if (CollectionUtil.isNotEmpty(list)) {
            Map<Long, Consumable> consumableMap = consumableService.getConsumable();
            list.forEach(i -> {
                ConsumableInStoreList sel = new ConsumableInStoreList();
                sel.setConsumableId(i.getConsumableId());
                //入库数
                sel.setInStoreQuantity(i.getStockQuantity());
                //未入库
                sel.setNoStoreQuantity(i.getSurplusQuantity());
                //采购数
                sel.setPurchaseQuantity(i.getQuantity());
                // Name, code and unit are filled only when the consumable is in the catalog map;
                // otherwise the row keeps just quantities and the id.
                if (!consumableMap.isEmpty() && consumableMap.containsKey(i.getConsumableId())) {
                    sel.setConsumableName(consumableMap.get(i.getConsumableId()).getName());
                    sel.setConsumableCode(consumableMap.get(i.getConsumableId()).getCode());
                    sel.setUnit(consumableMap.get(i.getConsumableId()).getUnit());
                }
                resultList.add(sel);
            });
        }
        return resultList;
    }

    @Override
    public List<BaseSel> purchaseCodeSel(String miningAreaId) {
        List<BaseSel> resultList = new ArrayList<>();
        //未生成出入库并且没有撤回的采购单
        List<PurchaseConsumable> list = list(Wrappers.<PurchaseConsumable>lambdaQuery().eq(PurchaseConsumable::getSign, CommonJudgeEnum.NO.getType()).eq(PurchaseConsumable::getMiningAreaId, miningAreaId).ne(PurchaseConsumable::getIsRevoke, CommonJudgeEnum.YES.getType()));
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                BaseSel sel = new BaseSel();
                // The order id becomes the option value as a string and the order code its label.
                sel.setId(i.getId().toString());
                sel.setName(i.getCode());
                resultList.add(sel);
            });
        }
        return resultList;
    }

    /**
     * 审批图
     *
     * @param id
     * @param tenantId
     * @return
     */
    @Override
    public List<PurchaseConsumableProcessRes> processDiagram(Long id, String tenantId) {
        // Builds the list of nodes for the approval diagram, marking which nodes the order has
        // reached.
        List<PurchaseConsumableProcessRes> list = new ArrayList<>();
        Set<String> existName = new HashSet<>();
        PurchaseConsumable purchaseConsumable = getById(id);
        if (purchaseConsumable == null) throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        //获取流程节点名称
        List<String> taskNameList = flowService.getUserTaskName(tenantId, Constants.ZERO, Constants.MAX_VAL, "purchase");
        //获取流程节点
        List<PurchaseLog> logList = flowService.getProcessByInstanceId(purchaseConsumable.getInstanceId());

        if (CollectionUtil.isNotEmpty(logList)) {
            // The log is walked until a link name repeats; a repeat means the flow came back to an
            // earlier node, and the first repeated name is kept.
            Set<String> linkName = new HashSet<>();
            // A one-element array used as a holder for the repeated link name found by the loop.
            String[] existLink = {null};
            for (PurchaseLog task : logList) {
                if (linkName.isEmpty()) {
                    linkName.add(task.getLinkName());
                    continue;
                }
                if (linkName.contains(task.getLinkName())) {
                    existLink[0] = task.getLinkName();
                    break;
                }
                linkName.add(task.getLinkName());
            }
            if (StringUtils.isNotEmpty(existLink[0])) {
                // Only names from the last occurrence of the repeated node onward count as
                // reached; for example a log A, B, A, B, C repeats at A, the last A sits at index
                // 2, and the reached set is {A, B, C}.
                int index = logList.stream().map(PurchaseLog::getLinkName).collect(Collectors.toList()).lastIndexOf(existLink[0]);
                List<PurchaseLog> indexOpt = logList.subList(index, logList.size());
                existName.addAll(indexOpt.stream().map(PurchaseLog::getLinkName).collect(Collectors.toSet()));
            } else {
                existName.addAll(logList.stream().map(PurchaseLog::getLinkName).collect(Collectors.toSet()));
            }
        }

        // The result is empty unless both lists are non-empty; a node counts as reached only if
        // its name is in the reached set and the order is not in BACK status, so a returned order
        // shows no node reached.
        if (CollectionUtil.isNotEmpty(taskNameList) && CollectionUtil.isNotEmpty(logList)) {
            taskNameList.forEach(i -> {
                PurchaseConsumableProcessRes dto = new PurchaseConsumableProcessRes();
                dto.setLinkName(i);
                dto.setIsArrive(CommonJudgeEnum.NO.getType());
                if (CollectionUtil.isNotEmpty(existName) && existName.contains(i) && !purchaseConsumable.getStatus().equals(PurchaseStatusEnum.BACK.getType())) {
                    dto.setIsArrive(CommonJudgeEnum.YES.getType());
                }
                list.add(dto);
            });
        }
        return list;
    }

    /**
     * 修改特定变量值
     *
     * @param instanceId
     * @param variables
     */

    @Override
    public void updVarVal(String instanceId, Map<String, Object> variables) {
        // Writes the given variables onto the process instance, using the configured tenant rather
        // than the caller's.
        ProcessInstanceUpdateDTO var = new ProcessInstanceUpdateDTO();
        var.setId(instanceId);
        var.setVariables(variables);
        iFlowableService.update(tenantId, var);
    }

    @Override
    public Integer countPending(UserStaffDetailDTO userInfo, String processDefinitionKey) {
        List<ProcessInstanceVariableQueryDTO> queryVariableValues = new ArrayList<>();
        Set<String> processDefinitionKeys = new HashSet<>();

        ProcessInstanceQueryDTO queryDTO = new ProcessInstanceQueryDTO();
        processDefinitionKeys.add(processDefinitionKey);
        queryDTO.setProcessDefinitionKeys(processDefinitionKeys);
        queryDTO.setIncludeProcessVariables(true);
        queryDTO.setPage(Constants.ZERO);
        // Only the total of the returned page is used, so the requested page and size do not
        // affect the count.
        queryDTO.setSize(Constants.PAGE_NUM);

        //设备权限
        List<String> miningAreaIds = miningAreaService.getMiningArea(userInfo.getId());

        // A user with no mining areas gets zero without asking the engine.
        if (CollectionUtil.isEmpty(miningAreaIds)) {
            return Constants.ZERO;
        }

        // The area filter matches the miningAreaId variable that startFlow and update keep on each
        // instance.
        ProcessInstanceVariableQueryDTO pro = new ProcessInstanceVariableQueryDTO();
        pro.setName("miningAreaId");
        pro.setOperator(OperationEnum.IN.getType());
        pro.setValue(miningAreaIds);
        queryVariableValues.add(pro);

        queryDTO.setQueryVariableValues(queryVariableValues);
        DataStore<ProcessInstancePageDTO> page = iFlowableService.pageByUnfinished(userInfo.getTenantId(), userInfo.getId(), queryDTO);
        // The long total is narrowed to int for the caller.
        return (int) page.getTotal();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public LocalDateTime revokeProcess(RevokeProcessSaveReq req, UserStaffDetailDTO userInfo) {
        // PURCHASE orders are revoked here and return null; IN records go to the in-store service
        // and its result is returned; any other business type also returns null.
        if (req.getBusinessType().equals(BusinessTypeEnum.PURCHASE.getType())) {
            PurchaseConsumable consumable = getById(req.getId());
            if (Objects.isNull(consumable)) {
                throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
            }

            //已完成 并且审批通过的状态才进行撤回
            if (!(consumable.getStatus().equals(PurchaseStatusEnum.FINISHED.getType()) && !consumable.getIsPass().equals(CommonJudgeEnum.NO.getType()))) {
                // Anything other than a FINISHED order whose isPass is not NO is refused, so open,
                // returned and rejected orders cannot be revoked.
                throw new UnifiedException(UnifiedExceptionEnum.STATUS_NOT_REVOKE);
            }
            //判断采购单创建至今是否超过撤回期限
            Duration duration = Duration.between(consumable.getCreateTime(), LocalDateTime.now());
            if (duration.toDays() > Constants.REVOKR_DAY_SPAN.intValue()) {
                throw new UnifiedException(UnifiedExceptionEnum.OVER_TIME_NOT_REVOKE);
            }
            // Revoke is blocked while any non-revoked in-store record refers to this order's code.
            long num = consumableInStoreService.count(Wrappers.<ConsumableInStore>lambdaQuery().eq(ConsumableInStore::getPurchaseCode, consumable.getCode()).eq(ConsumableInStore::getIsRevoke, CommonJudgeEnum.NO.getType()));
            if (num > 0) {
                throw new UnifiedException(UnifiedExceptionEnum.REVOKE_RELATE_INSTORE_PROCESS);
            }

            // Revoking only flags the row and records who did it; updateTime is set to now, which
            // loadBasicInfo shows as the revoke time.
            consumable.setIsRevoke(CommonJudgeEnum.YES.getType());
            consumable.setRevokeUser(userInfo.getId());
            consumable.setUpdateTime(LocalDateTime.now());
            updateById(consumable);
        } else if (req.getBusinessType().equals(BusinessTypeEnum.IN.getType())) {
            return consumableInStoreService.revokeProcess(req, userInfo);
        }
        return null;
    }

    /**
     * 详情-加载基础信息
     *
     * @param id
     * @param purchaseConsumable
     * @param tenantId
     * @return
     */
    private PurchaseConsumableInfo loadBasicInfo(Long id, PurchaseConsumable purchaseConsumable, String tenantId) {
        PurchaseConsumableInfo info = new PurchaseConsumableInfo();
        List<PurchaseConsumableList> dataList = new ArrayList<>();
        // Copies the header fields, then adds display names, revoke data, the line rows and the
        // line total.
        BeanUtils.copyProperties(purchaseConsumable, info);

        // 处理人
        List<UserStaffDetailDTO> list = umsManagerService.usersByTenantId(tenantId);
        if (CollectionUtil.isNotEmpty(list)) {
            // The person in charge is found by matching staffId among all tenant users; only the
            // first match's name is used.
            List<String> names = list.stream().filter(e -> e.getStaffId().equals(purchaseConsumable.getInChargeUser())).map(UserStaffDetailDTO::getStaffName).collect(Collectors.toList());
            if (CollectionUtil.isNotEmpty(names)) {
                info.setInChargeUserName(names.get(0));
            }
        }

        // The revoker's name is looked up only when a revoker is recorded; an unknown user gives
        // an empty name.
        if (StringUtils.isNotBlank(purchaseConsumable.getRevokeUser())) {
            UserStaffDetailDTO user1 = umsManagerService.getUserById(tenantId, purchaseConsumable.getRevokeUser());
            info.setRevokeUserName((user1 != null ? user1.getStaffName() : ""));
        }

        // 设备
        Map<String, FacilityDTO> facilityMap = miningAreaService.getMiningAreaMap();
        if (!facilityMap.isEmpty() && facilityMap.containsKey(purchaseConsumable.getMiningAreaId())) {
            info.setMiningAreaName(facilityMap.get(purchaseConsumable.getMiningAreaId()).getName());
            // Revoke time is taken from updateTime only inside the area branch, so it appears only
            // when the mining area is found in the map.
            info.setRevokeTime(purchaseConsumable.getUpdateTime());
        }

        // 耗材以及子表
        Map<Long, Consumable> consumableMap = consumableService.getConsumable();
        Set<Long> purchaseId = new HashSet<>();
        purchaseId.add(id);
        // Details are fetched through the batch method with a one-element id set, and the result
        // is keyed by order id.
        Map<Long, List<PurchaseConsumableDetail>> map = purchaseConsumableDetailService.getConsumableDetail(purchaseId);
        if (!map.isEmpty()) {
            //合计总额
            BigDecimal totalNum = new BigDecimal(0);
            // Every line's totalPrice is added whether or not its consumable is in the catalog;
            // for example lines of 12.50 and 7.50 give 20.00. Names, code, spec and unit are
            // filled only for known consumables.
            for (PurchaseConsumableDetail i : map.get(id)) {
                PurchaseConsumableList l = new PurchaseConsumableList();
                BeanUtils.copyProperties(i, l);
                if (!consumableMap.isEmpty() && consumableMap.containsKey(i.getConsumableId())) {
                    l.setConsumableName(consumableMap.get(i.getConsumableId()).getName());
                    l.setConsumableCode(consumableMap.get(i.getConsumableId()).getCode());
                    l.setSpecification(consumableMap.get(i.getConsumableId()).getSpecification());
                    l.setUnit(consumableMap.get(i.getConsumableId()).getUnit());
                }
                //总价
                totalNum = totalNum.add(i.getTotalPrice());
                dataList.add(l);
            }
            info.setConsumablePriceTotal(totalNum);
            info.setDataList(dataList);
        }
        return info;
    }

    /**
     * Shared by the pending, handled and started lists; sign picks which engine query runs, and
     * the matching orders are then loaded from the table.
     */
    private DataStoreDTO<PurchaseConsumablePage> pageListData(Pageable pageable, PurchaseConsumablePageReq req, UserStaffDetailDTO userInfo, Integer sign) {
        DataStoreDTO<PurchaseConsumablePage> resultData = new DataStoreDTO<>();
        List<PurchaseConsumablePage> dataList = new ArrayList<>();
        ProcessInstanceQueryDTO queryDTO = new ProcessInstanceQueryDTO();
        Set<String> processDefinitionKeys = new HashSet<>();
        // Only instances of the "purchase" process definition are searched.
        processDefinitionKeys.add("purchase");

        queryDTO.setProcessDefinitionKeys(processDefinitionKeys);
        queryDTO.setIncludeProcessVariables(true);
        // The page number is passed on unchanged, unlike pageAll, which adds one for its own
        // paging.
        queryDTO.setPage(pageable.getPageNumber());
        queryDTO.setSize(pageable.getPageSize());
        DataStore<ProcessInstancePageDTO> page;

        //我的待办
        if (PageSignEnum.PENDING.getType().equals(sign)) {
            //设备权限
            List<String> selList = miningAreaService.getMiningArea(userInfo.getId());
            // Pending requires mining areas; with none, the result has total 0 and no rows.
            if (CollectionUtil.isEmpty(selList)) {
                resultData.setTotal((long) Constants.ZERO.intValue());
                return resultData;
            }
            buildQueryWrapper(req, queryDTO, selList);
            page = iFlowableService.pageByUnfinished(userInfo.getTenantId(), userInfo.getId(), queryDTO);
        }
        //我处理的
        else if (PageSignEnum.FINISNED.getType().equals(sign)) {
            // The handled and started lists pass an empty area list, so only an explicitly
            // requested miningAreaId narrows them.
            buildQueryWrapper(req, queryDTO, new ArrayList<>());
            page = iFlowableService.pageByTaskFinished(userInfo.getTenantId(), userInfo.getId(), queryDTO);
        }
        //我申请的
        else if (PageSignEnum.START.getType().equals(sign)) {
            buildQueryWrapper(req, queryDTO, new ArrayList<>());
            page = iFlowableService.pageByStarted(userInfo.getTenantId(), userInfo.getId(), queryDTO);
        } else {
            // An unrecognised sign returns an empty result with no total.
            return resultData;
        }
        resultData.setTotal(page.getTotal());

        if (CollectionUtil.isNotEmpty(page.getRows())) {
            Map<Long, ProcessInstancePageDTO> map = new HashMap<>(16);
            page.getRows().forEach(i -> {
                log.info("数据为{}", i);
                // The order id is the text after the first underscore of the business key; for
                // example "consumablePurchase_42" gives 42, matching the key built in startFlow.
                Long id = Long.parseLong(i.getBusinessKey().substring(i.getBusinessKey().indexOf("_") + 1));
                map.put(id, i);
            });

            loadData(userInfo.getTenantId(), map, dataList, map.keySet(), null);
            // Rows are re-sorted by order id descending after loading, so the engine's order is
            // not kept.
            dataList.sort(Comparator.comparing(PurchaseConsumablePage::getId).reversed());
            resultData.setRows(dataList);
        }
        return resultData;
    }

    /**
     * Takes either a page of records from pageAll or, when pageList is empty, a set of ids to
     * load; a non-empty pageList wins. The process map is given only on the engine path.
     */
    private void loadData(String tenantId, Map<Long, ProcessInstancePageDTO> map, List<PurchaseConsumablePage> dataList, Set<Long> businessIds, List<PurchaseConsumable> pageList) {
        List<PurchaseConsumable> recordList = new ArrayList<>();
        if (CollectionUtil.isEmpty(pageList) && businessIds != null) {
            recordList.addAll(list(Wrappers.<PurchaseConsumable>lambdaQuery().in(PurchaseConsumable::getId, businessIds)));
        } else if (CollectionUtil.isNotEmpty(pageList)) {
            recordList.addAll(pageList);
        }

        if (!recordList.isEmpty()) {
            // Area names, the lines of every listed order and the consumable catalog are each
            // fetched once for the whole batch.
            Map<String, FacilityDTO> facilityMap = miningAreaService.getMiningAreaMap();
            Map<Long, List<PurchaseConsumableDetail>> detailMap = purchaseConsumableDetailService.getConsumableDetail(recordList.stream().map(PurchaseConsumable::getId).collect(Collectors.toSet()));
            Map<Long, Consumable> consumableMap = consumableService.getConsumable();
            recordList.forEach(i -> {
                StringBuilder sbStr = new StringBuilder();
                //合计总额
                BigDecimal bigDecimal = new BigDecimal(0);
                PurchaseConsumablePage purchaseConsumablePage = new PurchaseConsumablePage();
                purchaseConsumablePage.setCode(i.getCode());
                purchaseConsumablePage.setMiningAreaId(i.getMiningAreaId());
                purchaseConsumablePage.setId(i.getId());
                purchaseConsumablePage.setPurchaseDate(i.getPurchaseDate());
                purchaseConsumablePage.setStatus(i.getStatus());
                purchaseConsumablePage.setIsRevoke(i.getIsRevoke());
                //流程任务id
                if (map != null && !map.isEmpty()) {
                    // Task and instance ids are filled only on the engine-backed lists, where the
                    // map is keyed by the same ids that loaded the records.
                    purchaseConsumablePage.setTaskId(map.get(i.getId()).getRuntimeTaskId());
                    purchaseConsumablePage.setInstanceId(map.get(i.getId()).getId());
                }
                purchaseConsumablePage.setTitle(i.getTitle());
                if (!detailMap.isEmpty() && detailMap.containsKey(i.getId())) {
                    for (PurchaseConsumableDetail detail : detailMap.get(i.getId())) {
                        // Only lines whose consumable is in the catalog add their name and price
                        // to this row.
                        if (!consumableMap.isEmpty() && consumableMap.containsKey(detail.getConsumableId())) {
                            sbStr.append(consumableMap.get(detail.getConsumableId()).getName()).append(",");
                            //总价
                            bigDecimal = bigDecimal.add(detail.getTotalPrice());
                        }
                    }
                }
                if (sbStr.length() > 0) {
                    // Drops the trailing comma; for example "Gloves,Masks," becomes
                    // "Gloves,Masks".
                    purchaseConsumablePage.setConsumableName(sbStr.substring(0, sbStr.length() - 1));
                }

                if (!facilityMap.isEmpty() && facilityMap.containsKey(i.getMiningAreaId())) {
                    purchaseConsumablePage.setMiningAreaName(facilityMap.get(i.getMiningAreaId()).getName());
                }
                // The total is rounded to two places with half-even rounding, then trailing zeros
                // are stripped and it is shown in plain form; for example 120.50 shows as "120.5"
                // and 100.00 as "100".
                purchaseConsumablePage.setPriceTotal(bigDecimal.setScale(2, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString());
                dataList.add(purchaseConsumablePage);
            });
        }
    }

    /**
     * 开启流程
     *
     * @param id
     * @param userInfo
     * @param purchaseConsumable
     */
    private ProcessInstanceDetailDTO startFlow(Long id, UserStaffDetailDTO userInfo, PurchaseConsumable purchaseConsumable) {
        try {
            //开启流程参数设置
            Map<String, Object> variables = new HashMap<>(16);
            ProcessInstanceStartDTO dto = new ProcessInstanceStartDTO();
            // The business key "consumablePurchase_" plus the order id is the link that
            // pageListData parses to find the order.
            dto.setProcessDefinitionKey("purchase");
            dto.setBusinessKey("consumablePurchase_" + id);
            dto.setStartUserId(userInfo.getId());
            variables.put("startUserId", userInfo.getId());
            variables.put("code", purchaseConsumable.getCode());
            variables.put("miningAreaId", purchaseConsumable.getMiningAreaId());
            variables.put("purchaseDate", purchaseConsumable.getPurchaseDate());
            // The constant businessKey variable is what buildQueryWrapper filters on with EQ to
            // pick out purchase instances; the other variables copy order fields for the list
            // filters.
            variables.put("businessKey", "consumablePurchase");
            variables.put("status", purchaseConsumable.getStatus());
            dto.setVariables(variables);
            return flowService.start(userInfo.getTenantId(), dto);
        } catch (Exception e) {
            // Any failure is rethrown as UnifiedException with the original message, so the
            // caller's transaction rolls back.
            throw new UnifiedException(e.getMessage());
        }
    }

    /**
     * 获取Code
     *
     * @return
     */
    private String createCode() {
        int idNum;
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            //自旋操作
            for (boolean flag = DistributedLock.getLock(PURCHASE_CODE, "1", 30); !flag; flag = DistributedLock.getLock(PURCHASE_CODE, "1", 30)) {
                Thread.sleep(100);
            }
            Object idObj = redisTemplate.opsForValue().get(PURCHASE_CODE);
            LocalDateTime now = LocalDateTime.now();

            // With no counter in Redis (the first code of the day, or the key has expired) the
            // sequence is rebuilt from today's orders between 00:00:00 and 23:59:59, using the
            // highest-id order's code.
            if (idObj == null) {
                List<PurchaseConsumable> consumableList = list(Wrappers.<PurchaseConsumable>lambdaQuery().ge(PurchaseConsumable::getCreateTime, LocalDateTime.now().withHour(0).withMinute(0).withSecond(0)).le(PurchaseConsumable::getCreateTime, LocalDateTime.now().withHour(23).withMinute(59).withSecond(59)).orderByDesc(PurchaseConsumable::getId));
                if (CollUtil.isEmpty(consumableList)) {
                    idNum = 1;
                } else {
                    //编码为 前缀+日期+序号，取序号部分
                    idNum = Integer.parseInt(consumableList.get(0).getCode().substring((PURCHASE_PREFIX + sdf.format(date)).length())) + 1;
                }
            } else {
                idNum = Integer.parseInt(idObj.toString()) + 1;
            }
            // The new value is stored with an expiry at the end of today, so the count starts
            // again from the database the next day.
            redisTemplate.opsForValue().set(PURCHASE_CODE, idNum, Duration.between(now, LocalDateTime.of(LocalDate.now(), LocalTime.MAX)).toMillis(), TimeUnit.MILLISECONDS);
            //释放锁
            DistributedLock.releaseLock(PURCHASE_CODE, "1");

            String code = PURCHASE_PREFIX + sdf.format(date);
            // Numbers below Constants.FIX_ZERO_VAL are zero-padded to four digits, for example 8
            // becomes "0008"; larger numbers are appended as they are.
            if (idNum < Constants.FIX_ZERO_VAL) {
                code += (String.format("%04d", idNum));
            } else {
                code += idNum;
            }
            return code;
        } catch (UnifiedException e1) {
            // A UnifiedException is rethrown with its message; any other failure, such as an
            // interrupted sleep or an unparsable stored code, becomes GET_CODE_FAIL.
            throw new UnifiedException(e1.getMessage());
        } catch (Exception e) {
            throw new UnifiedException(UnifiedExceptionEnum.GET_CODE_FAIL);
        }
    }

    /**
     * Turns the list request into engine variable filters on the query; the businessKey EQ filter
     * is always present so only purchase instances match.
     */
    private void buildQueryWrapper(PurchaseConsumablePageReq req, ProcessInstanceQueryDTO queryDTO, List<String> miningAreaIds) {
        List<ProcessInstanceVariableQueryDTO> queryVariableValues = new ArrayList<>();

        //根据业务名称查询
        ProcessInstanceVariableQueryDTO businessKeyPro = new ProcessInstanceVariableQueryDTO();
        businessKeyPro.setName("businessKey");
        businessKeyPro.setOperator(OperationEnum.EQ.getType());
        businessKeyPro.setValue("consumablePurchase");
        queryVariableValues.add(businessKeyPro);
        if (StringUtils.isNotEmpty(req.getCode())) {
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.LIKE.getType());
            dto.setName("code");
            dto.setValue(req.getCode());
            queryVariableValues.add(dto);
        }
        // An explicitly requested area replaces the user's area list; the list is added as an IN
        // filter only when it is non-empty.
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
        // The date filter is added only when both ends are given, as inclusive GE and LE bounds on
        // purchaseDate.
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
        // Status is matched against the status variable that startFlow, inspect and update keep in
        // line with the order row.
        if (Objects.nonNull(req.getStatus())) {
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.EQ.getType());
            dto.setName("status");
            dto.setValue(req.getStatus());
            queryVariableValues.add(dto);
        }

        queryDTO.setQueryVariableValues(queryVariableValues);
    }

}
