/*
 * Manages equipment purchase requests whose approval runs as a workflow process with the
 * definition key equipment_purchase. Saving writes the purchase row and its detail rows, then
 * starts a process whose business key embeds the row id, and stores the returned instance id back
 * on the row. Review and resubmission complete workflow tasks, then copy the resulting status into
 * both the row and the process variable status. The pending, handled and mine lists query the
 * workflow service by process variables and map each instance back to its row through the business
 * key, while pageAll queries the table directly; both paths build rows through loadData. Purchase
 * codes come from a per-day counter kept in Redis under a distributed lock, falling back to the
 * day's latest stored code when the counter is absent.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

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
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IFlowableService;
import com.valdanix.cloud.vfs.data.dto.DataStore;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.PurchaseEquipment;
import com.valdanix.jinyuan.equipment.domain.PurchaseEquipmentDetail;
import com.valdanix.jinyuan.equipment.dto.request.PurchaseEquipmentEditReq;
import com.valdanix.jinyuan.equipment.dto.request.PurchaseEquipmentInspectReq;
import com.valdanix.jinyuan.equipment.dto.request.PurchaseEquipmentPageReq;
import com.valdanix.jinyuan.equipment.dto.request.PurchaseEquipmentSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.PurchaseEquipmentDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.PurchaseEquipmentInfo;
import com.valdanix.jinyuan.equipment.dto.response.PurchaseEquipmentList;
import com.valdanix.jinyuan.equipment.dto.response.PurchaseEquipmentPage;
import com.valdanix.jinyuan.equipment.dto.response.PurchaseEquipmentProcessRes;
import com.valdanix.jinyuan.equipment.dto.response.PurchaseLog;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.OperationEnum;
import com.valdanix.jinyuan.equipment.enums.PageSignEnum;
import com.valdanix.jinyuan.equipment.enums.PurchaseInspectEnum;
import com.valdanix.jinyuan.equipment.enums.PurchaseStatusEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.mapper.PurchaseEquipmentMapper;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.FlowService;
import com.valdanix.jinyuan.equipment.service.PurchaseEquipmentDetailService;
import com.valdanix.jinyuan.equipment.service.PurchaseEquipmentService;
import com.valdanix.jinyuan.equipment.support.Constants;
import com.valdanix.jinyuan.equipment.util.DistributedEquipmentLock;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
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

/**
 * <p>
 * 设备采购表 服务实现类
 * </p>
 */

@Service
public class PurchaseEquipmentServiceImpl extends ServiceImpl<PurchaseEquipmentMapper, PurchaseEquipment> implements PurchaseEquipmentService{


    private static final Logger log = LoggerFactory.getLogger(PurchaseEquipmentServiceImpl.class);
    @Resource
    private PurchaseEquipmentDetailService purchaseEquipmentDetailService;

    @Resource
    private FlowService flowService;
    /**
     * Holds the per-day purchase code counter under the key PURCHASE_CODE; createCode sets it to
     * expire at the end of the current day.
     */
    @Resource
    private RedisTemplate<String, Integer> redisTemplate;
    @Resource
    private IFlowableService iFlowableService;
    @Resource
    private FacilityService facilityService;
    @Resource
    private UmsManagerService umsManagerService;
    /**
     * Tenant read from configuration; updVarVal uses it for every process variable update instead
     * of the calling user's tenant.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * Serves both as the Redis key of the daily counter and as the name of the distributed lock
     * that guards it in createCode.
     */
    private final static String PURCHASE_CODE = "EQUIPMENT_PURCHASE_CODE";
    /**
     * Leading part of every generated code; createCode relies on its length to find where the
     * sequence number starts in a stored code.
     */
    private final static String PURCHASE_PREFIX = "CGSB";

    /**
     * 保存
     *
     * @param req 参数
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean save(PurchaseEquipmentSaveReq req, UserStaffDetailDTO userInfo) {
        // Order matters: the row is saved first so its generated id exists for the detail rows and
        // for the business key equipmentPurchase_<id> used by startFlow. The instance id returned
        // by the flow is then written with a second update. The method is transactional for any
        // exception and startFlow rethrows failures as UnifiedException, so a failed flow start
        // rolls back the row and its details.
        List<PurchaseEquipmentDetail> detailList = new ArrayList<>();
        PurchaseEquipment dto = new PurchaseEquipment();
        BeanUtils.copyProperties(req, dto);
        dto.setCode(createCode());
        dto.setStatus(PurchaseStatusEnum.SUBMIT.getType());
        dto.setUserId(userInfo.getId());
        // The organisation falls back to the department id when the user's org id is null or
        // empty.
        dto.setOrgId(StringUtils.isNotEmpty(userInfo.getOrgId()) ? userInfo.getOrgId() : userInfo.getDepartmentId());
        boolean flag = save(dto);
        if (flag) {
            // Every detail row from the request is linked to the new purchase by its id;
            // getDataList is dereferenced directly, so the request must carry a list, even an
            // empty one.
            req.getDataList().forEach(i -> {
                PurchaseEquipmentDetail detail = new PurchaseEquipmentDetail();
                BeanUtils.copyProperties(i, detail);
                detail.setPurchaseId(dto.getId());
                detailList.add(detail);

            });
            purchaseEquipmentDetailService.saveBatch(detailList);
            ProcessInstanceDetailDTO instanceDetailDTO = startFlow(dto.getId(), userInfo, dto);
            log.info("发起设备采购流程信息为{}", instanceDetailDTO);
            // The instance id is only known after the process starts, so it is set here and
            // persisted by updateById instead of in the first insert.
            dto.setInstanceId(instanceDetailDTO.getId());
            flag = updateById(dto);
        }
        return flag;
    }

    /**
     * Delegates to pageListData with the PENDING sign, which queries unfinished instances for the
     * user, filtered to the user's mining areas.
     */
    @Override
    public DataStoreDTO<PurchaseEquipmentPage> pagePending(Pageable pageable, PurchaseEquipmentPageReq req, UserStaffDetailDTO userInfo) {
        return pageListData(pageable, req, userInfo, PageSignEnum.PENDING.getType());
    }

    /**
     * Completes the reviewer's workflow task and derives the new purchase status. A BACK
     * consequence sets status BACK and passes the starter's id as startUserId, and any other
     * consequence sets INSPECT. If the process instance has an end time after completion, the
     * status becomes FINISHED. The row is written only when something changed, and the status
     * process variable is updated only while the process is still running.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean inspect(PurchaseEquipmentInspectReq req, UserStaffDetailDTO userInfo) {
        boolean isUpd = false;
        TaskInstanceCompleteDTO dto = new TaskInstanceCompleteDTO();
        Map<String, Object> map = new HashMap<>(16);
        Map<String, Object> variables = new HashMap<>(16);
        PurchaseEquipment purchaseEquipment = getById(req.getId());
        if (purchaseEquipment == null){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        Integer status;
        // equals is called on req.getConsequence(), so the request must carry a consequence.
        if (req.getConsequence().equals(PurchaseInspectEnum.BACK.getType())) {
            map.put("startUserId", purchaseEquipment.getUserId());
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
        // The instance is read after completion so its end time reflects the step just taken; a
        // null answer aborts the transaction with INSTANCE_INFO_NULL.
        ProcessInstanceDetailDTO detailDTO = iFlowableService.get(purchaseEquipment.getInstanceId());
        if (detailDTO == null){
            throw new UnifiedException(UnifiedExceptionEnum.INSTANCE_INFO_NULL);
        }
        // isUpd is set here regardless of the stored status, so a finished process always reaches
        // updateById, even when the row already holds FINISHED.
        if (detailDTO.getEndTime() != null){
            status = PurchaseStatusEnum.FINISHED.getType();
            isUpd = true;
        }
        if (!status.equals(purchaseEquipment.getStatus())){
            purchaseEquipment.setUpdateTime(LocalDateTime.now());
            purchaseEquipment.setStatus(status);
            isUpd = true;
        }
        boolean result;
        if (isUpd){
            // Variables are pushed only for a running instance; for FINISHED only the row is
            // updated.
            if (!PurchaseStatusEnum.FINISHED.getType().equals(status)){
                variables.put("status", status);
                updVarVal(purchaseEquipment.getInstanceId(), variables);
            }
            result = updateById(purchaseEquipment);
        }else {
            // Nothing changed, so success is reported without touching the row.
            result = true;
        }
        return result;
    }

    /**
     * Delegates with the FINISNED sign: instances in which the user completed a task, with no
     * mining area restriction.
     */
    @Override
    public DataStoreDTO<PurchaseEquipmentPage> pageHandled(Pageable pageable, PurchaseEquipmentPageReq req, UserStaffDetailDTO userInfo){
        return pageListData(pageable, req, userInfo, PageSignEnum.FINISNED.getType());
    }

    /**
     * 编辑
     * @param req 参数
     * @param userInfo 用户信息
     * @return 结果
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean update(PurchaseEquipmentEditReq req, UserStaffDetailDTO userInfo) {
        // Handles resubmission: copies the edited fields onto the stored row, completes the user's
        // task with startUserId, then writes miningAreaId, purchaseDate and status INSPECT into
        // the process variables so the variable filters in buildQueryWrapper match the edited
        // values. Details are replaced wholesale: all rows for the purchase are removed and the
        // request's list inserted, so an empty list leaves the purchase with no details.
        List<PurchaseEquipmentDetail> detailList = new ArrayList<>();
        PurchaseEquipment dto = getById(req.getId());
        if (dto == null){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // The loaded row is the copy target, so fields the request type does not have keep their
        // stored values.
        BeanUtils.copyProperties(req, dto);
        dto.setStatus(PurchaseStatusEnum.INSPECT.getType());
        Map<String, Object> variables = new HashMap<>(16);
        variables.put("startUserId", userInfo.getId());
        TaskInstanceCompleteDTO taskDto = new TaskInstanceCompleteDTO();
        taskDto.setCompleteUserId(userInfo.getId());
        taskDto.setId(req.getTaskId());
        taskDto.setVariables(variables);
        iFlowableService.complete(userInfo.getId(), taskDto);
        // The same map is reused: after the task is completed it gains the edited area, date and
        // status and is sent as a variable update, so startUserId is written again too.
        variables.put("miningAreaId", req.getMiningAreaId());
        variables.put("purchaseDate", req.getPurchaseDate());
        variables.put("status", PurchaseStatusEnum.INSPECT.getType());
        updVarVal(dto.getInstanceId(), variables);
        boolean flag = updateById(dto);
        if (flag){
            purchaseEquipmentDetailService.remove(Wrappers.<PurchaseEquipmentDetail>lambdaQuery()
                    .eq(PurchaseEquipmentDetail::getPurchaseId, req.getId()));
            req.getDataList().forEach(i->{
                PurchaseEquipmentDetail detail = new PurchaseEquipmentDetail();
                BeanUtils.copyProperties(i, detail);
                detail.setPurchaseId(dto.getId());
                detailList.add(detail);
            });
            flag = purchaseEquipmentDetailService.saveBatch(detailList);

        }
        return flag;
    }

    /**
     * Delegates with the START sign: instances started by the user.
     */
    @Override
    public DataStoreDTO<PurchaseEquipmentPage> pageMine(Pageable pageable, PurchaseEquipmentPageReq req, UserStaffDetailDTO userInfo) {
        return pageListData(pageable, req, userInfo, PageSignEnum.START.getType());
    }

    /**
     * 分页查询用户所属矿区的全部采购
     */
    @Override
    public DataStoreDTO<PurchaseEquipmentPage> pageAll(Pageable pageable, PurchaseEquipmentPageReq req, UserStaffDetailDTO userInfo){
        // Queries the purchase table directly instead of the workflow service. Results are
        // restricted to the user's mining areas and can be narrowed by a code substring, a single
        // area, a purchase date range (only when both ends are given) and a status. Rows come
        // newest purchase date first.
        DataStoreDTO<PurchaseEquipmentPage> resultData = new DataStoreDTO<>();
        List<PurchaseEquipmentPage> dataList = new ArrayList<>();
        QueryWrapper<PurchaseEquipment> queryWrapper = new QueryWrapper<>();
        // Spring's Pageable is zero-based while MyBatis-Plus pages start at 1, so page index 0
        // becomes page 1.
        Page<PurchaseEquipment> page = new Page<>(pageable.getPageNumber()+1L, pageable.getPageSize());
        List<String> miningAreaIds = facilityService.getMiningAreaIdsByUserId(userInfo.getId());
        // A user with no linked mining areas gets an empty result before any query is built.
        if (miningAreaIds.isEmpty()) {
            resultData.setTotal(Constants.PAGE_NUM.longValue());
            return resultData;
        }
        queryWrapper.lambda().in(PurchaseEquipment::getMiningAreaId, miningAreaIds);
        if (StringUtils.isNotBlank(req.getCode())) {
            queryWrapper.lambda().like(PurchaseEquipment::getCode, req.getCode());
        }
        if (StringUtils.isNotBlank(req.getMiningAreaId())) {
            queryWrapper.lambda().eq(PurchaseEquipment::getMiningAreaId, req.getMiningAreaId());
        }
        if (StringUtils.isNotBlank(req.getStartDate()) && StringUtils.isNotBlank(req.getEndDate())) {
            queryWrapper.lambda().ge(PurchaseEquipment::getPurchaseDate, req.getStartDate()).le(PurchaseEquipment::getPurchaseDate, req.getEndDate());
        }
        if (Objects.nonNull(req.getStatus())){
            queryWrapper.lambda().eq(PurchaseEquipment::getStatus, req.getStatus());
        }
        queryWrapper.lambda().orderByDesc(PurchaseEquipment::getPurchaseDate);
        page(page, queryWrapper);
        resultData.setTotal(page.getTotal());
        if (CollUtil.isNotEmpty(page.getRecords())) {
            Set<Long> businessIds = page.getRecords().stream().map(PurchaseEquipment::getId).collect(Collectors.toSet());
            // Passing null as the task map leaves taskId and instanceId unset on each row, because
            // these rows come from the table and not from workflow instances.
            loadData(userInfo.getTenantId(), null, dataList, businessIds);
            resultData.setRows(dataList);
        }
        return resultData;
    }


    /**
     * 详情
     *
     * @param id 参数
     * @param tenantId 租户id
     * @return 详情信息
     */
    @Override
    public PurchaseEquipmentDetailRes detail(Long id, String tenantId) {
        // Combines the stored row, enriched by loadBasicInfo, with the approval log of its process
        // instance; an unknown id raises DATA_EMPTY.
        PurchaseEquipment purchaseEquipment = getById(id);
        if (purchaseEquipment == null){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        PurchaseEquipmentDetailRes dto = new PurchaseEquipmentDetailRes();
        dto.setInfo(loadBasicInfo(id, purchaseEquipment, tenantId));
        dto.setLogList(flowService.getProcessByInstanceId(purchaseEquipment.getInstanceId()));
        return dto;
    }

    /**
     * 流程节点
     * @param id 参数
     * @param tenantId 租户id
     * @return 流程节点信息
     */
    @Override
    public List<PurchaseEquipmentProcessRes> processDiagram(Long id, String tenantId) {
        // Marks each user task of the equipment_purchase definition as reached or not, based on
        // the instance's approval log.
        List<PurchaseEquipmentProcessRes> list = new ArrayList<>();
        Set<String> existName = new HashSet<>();
        PurchaseEquipment purchaseEquipment = getById(id);
        if (purchaseEquipment == null){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        //此处的形参为流程定义的key
        List<String> taskNameList = flowService.getUserTaskName(tenantId, Constants.ZERO, Constants.MAX_VAL, "equipment_purchase");
        List<PurchaseLog> logList = flowService.getProcessByInstanceId(purchaseEquipment.getInstanceId());
        // Finds the first link name that appears twice in the log. When one is found, only names
        // from the last occurrence of that link to the end of the log count as reached; otherwise
        // every logged name does. Example: log A, B, A, C stops at the second A, lastIndexOf A is
        // 2, the tail is A, C, so only A and C are reached.
        if (CollectionUtil.isNotEmpty(logList)) {
            Set<String> linkName = new HashSet<>();
            // Holds the first repeated link name, or null when no name repeats; the first log
            // entry only seeds the set.
            final String[] existLink = {null};
            for (PurchaseLog task : logList) {
                if (linkName.isEmpty()){
                    linkName.add(task.getLinkName());
                    continue;
                }
                if (linkName.contains(task.getLinkName())){
                    existLink[0] = task.getLinkName();
                    break;
                }
                linkName.add(task.getLinkName());
            }
            if (StringUtils.isNotEmpty(existLink[0])){
                int index = logList.stream().map(PurchaseLog::getLinkName).collect(Collectors.toList()).lastIndexOf(existLink[0]);
                List<PurchaseLog> indexOpt = logList.subList(index, logList.size());
                existName.addAll(indexOpt.stream().map(PurchaseLog::getLinkName).collect(Collectors.toSet()));
            }else {
                existName.addAll(logList.stream().map(PurchaseLog::getLinkName).collect(Collectors.toSet()));
            }
        }
        // Nodes are listed only when both the definition's task names and the log are non-empty;
        // otherwise the result is empty. While the purchase is in BACK status every node is
        // reported as not reached.
        if (CollectionUtil.isNotEmpty(taskNameList) && CollectionUtil.isNotEmpty(logList)) {
            taskNameList.forEach(i -> {
                PurchaseEquipmentProcessRes dto = new PurchaseEquipmentProcessRes();
                dto.setLinkName(i);
                dto.setIsArrive(CommonJudgeEnum.NO.getType());
                if (CollectionUtil.isNotEmpty(existName) && existName.contains(i) && !purchaseEquipment.getStatus().equals(PurchaseStatusEnum.BACK.getType())) {
                    dto.setIsArrive(CommonJudgeEnum.YES.getType());
                }
                list.add(dto);
            });
        }
        return list;
    }

    /**
     * 更新流程变量
     *
     * @param instanceId 实例id
     * @param variables  参数
     */
    @Override
    public void updVarVal(String instanceId, Map<String, Object> variables) {
        // Uses the configured tenant field, not the caller's tenant, for the update.
        ProcessInstanceUpdateDTO var = new ProcessInstanceUpdateDTO();
        var.setId(instanceId);
        var.setVariables(variables);
        iFlowableService.update(tenantId, var);
    }

    /**
     *  统计待办数量
     *
     */
    @Override
    public Integer countPending(UserStaffDetailDTO userInfo){
        // Counts unfinished equipment_purchase instances for the user whose miningAreaId variable
        // is among the user's areas. Only the total is read, so the page size set below only
        // limits the rows fetched. No businessKey filter is added here, unlike the lists built by
        // buildQueryWrapper.
        List<String> miningAreaIds = facilityService.getMiningAreaIdsByUserId(userInfo.getId());
        if (CollectionUtil.isEmpty(miningAreaIds)){
            // Users without mining areas have nothing pending, so zero is returned without calling
            // the workflow service.
            return Constants.ZERO;
        }
        List<ProcessInstanceVariableQueryDTO> queryVariableValues = new ArrayList<>();
        Set<String> processDefinitionKeys = new HashSet<>();
        ProcessInstanceQueryDTO queryDTO = new ProcessInstanceQueryDTO();
        processDefinitionKeys.add("equipment_purchase");
        queryDTO.setProcessDefinitionKeys(processDefinitionKeys);
        queryDTO.setIncludeProcessVariables(true);
        queryDTO.setPage(Constants.ZERO);
        queryDTO.setSize(Constants.PAGE_NUM);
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
     * 拼接基础数据信息
     * @param id 参数
     * @param purchaseEquipment 采购信息
     * @param tenantId 租户id
     * @return 信息
     */
    private PurchaseEquipmentInfo loadBasicInfo(Long id, PurchaseEquipment purchaseEquipment, String tenantId){
        // Builds the detail view. It copies the row and resolves the in-charge user's name by
        // matching staff id among the tenant's users, taking the first match. It also resolves the
        // mining area name and sums totalPrice over the detail rows. With no detail rows, neither
        // the list nor equipmentPriceTotal is set.
        PurchaseEquipmentInfo info = new PurchaseEquipmentInfo();
        List<PurchaseEquipmentList> dataList = new ArrayList<>();
        BeanUtils.copyProperties(purchaseEquipment, info);
        List<UserStaffDetailDTO> list = umsManagerService.usersByTenantId(tenantId);
        if (CollectionUtil.isNotEmpty(list)){
            List<String> names = list.stream().filter(e->e.getStaffId().equals(purchaseEquipment.getInChargeUser())).map(UserStaffDetailDTO::getStaffName).collect(Collectors.toList());
            if (CollectionUtil.isNotEmpty(names)){
                info.setInChargeUserName(names.get(0));
            }
        }
        Map<String, String> facilityMap = facilityService.getMiningAreaMap(tenantId);
        if (!facilityMap.isEmpty() && facilityMap.containsKey(purchaseEquipment.getMiningAreaId())){
            info.setMiningAreaName(facilityMap.get(purchaseEquipment.getMiningAreaId()));
        }
        List<PurchaseEquipmentDetail> detailList = purchaseEquipmentDetailService.list(Wrappers.<PurchaseEquipmentDetail>lambdaQuery()
                .eq(PurchaseEquipmentDetail::getPurchaseId, id));
        if (CollUtil.isNotEmpty(detailList)) {
            BigDecimal totalNum = new BigDecimal(0);
            for (PurchaseEquipmentDetail i : detailList) {
                PurchaseEquipmentList l = new PurchaseEquipmentList();
                BeanUtils.copyProperties(i, l);
                // Example: details priced 100.50 and 20 give a total of 120.50, since BigDecimal
                // addition keeps the larger scale of its operands.
                totalNum = totalNum.add(i.getTotalPrice());
                dataList.add(l);
            }
            info.setEquipmentPriceTotal(totalNum);
            info.setDataList(dataList);
        }

        return info;
    }


    /**
     * 发起流程
     * @param id 参数
     * @param userInfo 用户信息
     * @param purchaseEquipment 信息
     * @return 结果
     */
    private ProcessInstanceDetailDTO startFlow(Long id, UserStaffDetailDTO userInfo, PurchaseEquipment purchaseEquipment){
        // Starts an equipment_purchase process with business key equipmentPurchase_<id>, which
        // pageListData parses back into the row id. It seeds the variables that buildQueryWrapper
        // filters on: code, miningAreaId, purchaseDate, status, and a businessKey variable fixed
        // to equipmentPurchase. Any failure is rethrown as UnifiedException carrying the original
        // message.
        try {
            //发起流程
            Map<String, Object> variables = new HashMap<>(16);
            ProcessInstanceStartDTO dto = new ProcessInstanceStartDTO();
            dto.setProcessDefinitionKey("equipment_purchase");
            dto.setBusinessKey("equipmentPurchase_"+id);
            dto.setStartUserId(userInfo.getId());
            variables.put("startUserId", userInfo.getId());
            variables.put("code", purchaseEquipment.getCode());
            variables.put("miningAreaId", purchaseEquipment.getMiningAreaId());
            variables.put("purchaseDate", purchaseEquipment.getPurchaseDate());
            variables.put("businessKey", "equipmentPurchase");
            variables.put("status", purchaseEquipment.getStatus());
            dto.setVariables(variables);
            return flowService.start(userInfo.getTenantId(), dto);
        }catch (Exception e){
            throw new UnifiedException(e.getMessage());
        }
    }

    /**
     * 唯一编码生成器
     * 规则: CGSB(采购) + yyyyMMdd + XXXX(从0001开始，每天从0001增加)
     * @return 业务id
     */
    private String createCode(){
        // Waits in 100 ms steps until the lock on PURCHASE_CODE is acquired, then takes the next
        // sequence number. That number is the Redis counter plus one; if the counter is absent, it
        // is one more than the sequence in the latest code created today, or 1 when none exists.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            boolean flag = DistributedEquipmentLock.getLock(PURCHASE_CODE, "1", 30);
            while (!flag) {
                Thread.sleep(100);
                flag = DistributedEquipmentLock.getLock(PURCHASE_CODE, "1", 30);
            }
            Object idObj = redisTemplate.opsForValue().get(PURCHASE_CODE);
            LocalDateTime now = LocalDateTime.now();
            int idNum;
            // Example: with no counter and today's latest code ending in 0007, the substring from
            // index 4 + 8 = 12 is 0007, parsed as 7, giving 8. Today's window runs from 00:00:00
            // to 23:59:59 by create time, and the highest id counts as the latest code.
            if (idObj == null){
                List<PurchaseEquipment> equipmentList = list(Wrappers.<PurchaseEquipment>lambdaQuery()
                        .ge(PurchaseEquipment::getCreateTime, LocalDateTime.now().withHour(0).withMinute(0).withSecond(0))
                        .le(PurchaseEquipment::getCreateTime,  LocalDateTime.now().withHour(23).withMinute(59).withSecond(59))
                        .orderByDesc(PurchaseEquipment::getId));
                if (CollUtil.isEmpty(equipmentList)) {
                    idNum = 1;
                }else {
                    // 序号位于前缀与8位日期之后
                    idNum = Integer.parseInt(equipmentList.get(0).getCode().substring(PURCHASE_PREFIX.length() + 8))+1;
                }
            }else {
                idNum = Integer.parseInt(idObj.toString())+1;
            }
            // The counter expires at the end of the current day (LocalTime.MAX). The first request
            // of the next day therefore misses Redis and falls back to the table, which has no
            // rows for the new day yet and yields 1.
            redisTemplate.opsForValue().set(PURCHASE_CODE, idNum, Duration.between(now, LocalDateTime.of(LocalDate.now(), LocalTime.MAX)).toMillis(), TimeUnit.MILLISECONDS);
            // The lock covers only reading and storing the counter; formatting the code happens
            // after release.
            DistributedEquipmentLock.releaseLock(PURCHASE_CODE, "1");
            String code = PURCHASE_PREFIX + sdf.format(date);
            // Numbers below Constants.FIX_ZERO_VAL are zero-padded to four digits, so 8 becomes
            // 0008; larger numbers are appended as they are.
            if ( idNum <  Constants.FIX_ZERO_VAL.intValue()) {
                code += String.format("%04d", idNum);
            }  else {
                code += idNum;
            }
            return code;
        } catch (UnifiedException e1){
            throw new UnifiedException(e1.getMessage());
        } catch (Exception e) {
            throw new UnifiedException(UnifiedExceptionEnum.GET_CODE_FAIL);
        }
    }

    /**
     * Translates the page request into workflow variable filters. A businessKey EQ
     * equipmentPurchase filter is always added. The mining area IN filter is added only when the
     * list is non-empty: the pending list supplies the user's areas, and the other lists pass an
     * empty list. Code uses LIKE. The date range becomes a GE and an LE on purchaseDate, added
     * only when both ends are present.
     */
    private void buildQueryWrapper(PurchaseEquipmentPageReq req, ProcessInstanceQueryDTO queryDTO, List<String> miningAreaIds) {
        List<ProcessInstanceVariableQueryDTO> queryVariableValues = new ArrayList<>();
        //按businessKey过滤，排除同名的其他流程
        ProcessInstanceVariableQueryDTO businessKeyPro = new ProcessInstanceVariableQueryDTO();
        businessKeyPro.setName("businessKey");
        businessKeyPro.setOperator(OperationEnum.EQ.getType());
        businessKeyPro.setValue("equipmentPurchase");
        queryVariableValues.add(businessKeyPro);
        if (!miningAreaIds.isEmpty()) {
            ProcessInstanceVariableQueryDTO pro = new ProcessInstanceVariableQueryDTO();
            pro.setName("miningAreaId");
            pro.setOperator(OperationEnum.IN.getType());
            pro.setValue(miningAreaIds);
            queryVariableValues.add(pro);
        }
        if (StringUtils.isNotBlank(req.getCode())){
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.LIKE.getType());
            dto.setName("code");
            dto.setValue(req.getCode());
            queryVariableValues.add(dto);
        }
        if (StringUtils.isNotBlank(req.getMiningAreaId())){
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.EQ.getType());
            dto.setName("miningAreaId");
            dto.setValue(req.getMiningAreaId());
            queryVariableValues.add(dto);
        }
        if (StringUtils.isNotBlank(req.getStartDate()) && StringUtils.isNotBlank(req.getEndDate())){
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.GE.getType());
            dto.setName("purchaseDate");
            dto.setValue(req.getStartDate());
            queryVariableValues.add(dto);
            ProcessInstanceVariableQueryDTO endDto = new ProcessInstanceVariableQueryDTO();
            endDto.setOperator(OperationEnum.LE.getType());
            endDto.setName("purchaseDate");
            endDto.setValue(req.getEndDate());
            queryVariableValues.add(endDto);
        }
        if (Objects.nonNull(req.getStatus())){
            ProcessInstanceVariableQueryDTO dto = new ProcessInstanceVariableQueryDTO();
            dto.setOperator(OperationEnum.EQ.getType());
            dto.setName("status");
            dto.setValue(req.getStatus());
            queryVariableValues.add(dto);
        }
        queryDTO.setQueryVariableValues(queryVariableValues);
    }

    /**
     * 加载数据信息
     * @param tenantId 租户id
     * @param map 待办map
     * @param dataList 列表
     * @param businessIds ids
     */
    private void loadData(String tenantId, Map<Long, ProcessInstancePageDTO> map, List<PurchaseEquipmentPage> dataList, Set<Long> businessIds){
        // Turns purchase ids into list rows, using the rows themselves, their details grouped by
        // purchase id, and the tenant's mining area names. When a task map is given, each row also
        // gets the runtime task id and instance id of its process; every id is a key of that map,
        // because pageListData passes map.keySet(). Rows are added in the order the table query
        // returns them.
        Map<String, String> facilityMap = facilityService.getMiningAreaMap(tenantId);
        Map<Long, List<PurchaseEquipmentDetail>> detailMap = purchaseEquipmentDetailService.getEquipmentDetail(businessIds);
        list(Wrappers.<PurchaseEquipment>lambdaQuery().in(PurchaseEquipment::getId, businessIds)).forEach(i -> {
            StringBuilder sbStr = new StringBuilder();
            BigDecimal bigDecimal = new BigDecimal(0);
            PurchaseEquipmentPage purchaseEquipmentPage = new PurchaseEquipmentPage();
            purchaseEquipmentPage.setCode(i.getCode());
            purchaseEquipmentPage.setMiningAreaId(i.getMiningAreaId());
            purchaseEquipmentPage.setId(i.getId());
            purchaseEquipmentPage.setPurchaseDate(i.getPurchaseDate());
            purchaseEquipmentPage.setStatus(i.getStatus());
            if (map != null && !map.isEmpty()){
                purchaseEquipmentPage.setTaskId(map.get(i.getId()).getRuntimeTaskId());
                purchaseEquipmentPage.setInstanceId(map.get(i.getId()).getId());
            }
            purchaseEquipmentPage.setTitle(i.getTitle());
            if (!detailMap.isEmpty() && detailMap.containsKey(i.getId())){
                for (PurchaseEquipmentDetail detail : detailMap.get(i.getId())) {
                    // Names are joined with a trailing comma that the substring below drops, so
                    // pump,fan, becomes pump,fan. Prices are summed into priceTotal, which is 0
                    // when there are no details.
                    sbStr.append(detail.getEquipmentName()).append(",");
                    bigDecimal = bigDecimal.add(detail.getTotalPrice());
                }
            }
            if (sbStr.length() > 0){
                purchaseEquipmentPage.setEquipmentName(sbStr.substring(0, sbStr.length()-1));
            }
            if (!facilityMap.isEmpty() && facilityMap.containsKey(i.getMiningAreaId())) {
                purchaseEquipmentPage.setMiningAreaName(facilityMap.get(i.getMiningAreaId()));
            }
            purchaseEquipmentPage.setPriceTotal(bigDecimal.toString());
            dataList.add(purchaseEquipmentPage);
        });
    }

    /**
     * 分页返回信息
     * @param pageable 参数
     * @param req 参数
     * @param userInfo 用户信息
     * @param sign 标识
     * @return 信息
     */
    private DataStoreDTO<PurchaseEquipmentPage> pageListData(Pageable pageable, PurchaseEquipmentPageReq req, UserStaffDetailDTO userInfo, Integer sign){
        // Chooses the workflow query by sign. PENDING needs the user's mining areas and returns
        // total zero without querying when there are none. FINISNED and START apply the request
        // filters without an area restriction, and any other sign returns an empty result.
        DataStoreDTO<PurchaseEquipmentPage> resultData = new DataStoreDTO<>();
        List<PurchaseEquipmentPage> dataList = new ArrayList<>();
        ProcessInstanceQueryDTO queryDTO = new ProcessInstanceQueryDTO();
        Set<String> processDefinitionKeys = new HashSet<>();
        processDefinitionKeys.add("equipment_purchase");
        queryDTO.setProcessDefinitionKeys(processDefinitionKeys);
        queryDTO.setIncludeProcessVariables(true);
        // The zero-based page number is passed unchanged here, unlike pageAll, which adds one for
        // MyBatis-Plus.
        queryDTO.setPage(pageable.getPageNumber());
        queryDTO.setSize(pageable.getPageSize());
        DataStore<ProcessInstancePageDTO> page;
        if (PageSignEnum.PENDING.getType().equals(sign)){
            //查待办列表
            List<String> selList = facilityService.getMiningAreaIdsByUserId(userInfo.getId());
            if (CollectionUtil.isEmpty(selList)){
                resultData.setTotal(Constants.ZERO.longValue());
                return resultData;
            }
            buildQueryWrapper(req, queryDTO, selList);
            page = iFlowableService.pageByUnfinished(userInfo.getTenantId(), userInfo.getId(), queryDTO);
        }else if (PageSignEnum.FINISNED.getType().equals(sign)) {
            //查询已处理的列表
            buildQueryWrapper(req, queryDTO, new ArrayList<>());
            page = iFlowableService.pageByTaskFinished(userInfo.getTenantId(), userInfo.getId(), queryDTO);
        }else if (PageSignEnum.START.getType().equals(sign)) {
            //分页查询我发起的
            buildQueryWrapper(req, queryDTO, new ArrayList<>());
            page = iFlowableService.pageByStarted(userInfo.getTenantId(), userInfo.getId(), queryDTO);
        }else {
            return resultData;
        }
        resultData.setTotal(page.getTotal());
        if (CollectionUtil.isNotEmpty(page.getRows())) {
            Map<Long, ProcessInstancePageDTO> map = new HashMap<>(16);
            page.getRows().forEach(i-> {
                log.info("数据为{}", i);
                // The business key set by startFlow is equipmentPurchase_<id>, and the text after
                // the first underscore is the row id, so equipmentPurchase_42 gives 42.
                Long id = Long.parseLong(i.getBusinessKey().substring(i.getBusinessKey().indexOf("_") + 1));
                map.put(id, i);
            });
            loadData(userInfo.getTenantId(), map, dataList, map.keySet());
            resultData.setRows(dataList);
        }
        return resultData;
    }
}
