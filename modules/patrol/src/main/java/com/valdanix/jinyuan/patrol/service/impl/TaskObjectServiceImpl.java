/*
 * Tenant-scoped service that reads and changes the task objects of a task record, together with
 * the record itself, its patrol records, job objects, logs and SMS reminders. The read methods
 * load task objects, copy their fields into detail DTOs and fill names from a map of the tenant's
 * job objects keyed by id. putFormData saves submitted form data. When the record's child business
 * type is the "weixiu" or "baoyang" type, startApproval moves the record to SPZ and texts the
 * approver. Otherwise objects are marked over and the record moves to YWC or JXZ. approval later
 * settles an SPZ record as YWC or YJJ, and both outcomes first check that the record is still SPZ.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IMcsService;
import com.valdanix.jinyuan.patrol.api.BusinessTypeInfoDTO;
import com.valdanix.jinyuan.patrol.domain.BusinessType;
import com.valdanix.jinyuan.patrol.domain.JobObject;
import com.valdanix.jinyuan.patrol.domain.TaskConfig;
import com.valdanix.jinyuan.patrol.domain.TaskObject;
import com.valdanix.jinyuan.patrol.domain.TaskPatrolRecord;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;
import com.valdanix.jinyuan.patrol.domain.TaskRecordLog;
import com.valdanix.jinyuan.patrol.dto.FormDataDTO;
import com.valdanix.jinyuan.patrol.dto.GpsDataDTO;
import com.valdanix.jinyuan.patrol.dto.TaskObjectDetailDTO;
import com.valdanix.jinyuan.patrol.dto.TaskPatrolRecordDetailDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordApprovalDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordFormDataDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordTransferDTO;
import com.valdanix.jinyuan.patrol.dto.VerificationQcDTO;
import com.valdanix.jinyuan.patrol.enums.TaskRecordStateEnum;
import com.valdanix.jinyuan.patrol.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.patrol.exception.UnifiedException;
import com.valdanix.jinyuan.patrol.manager.UmsManagerService;
import com.valdanix.jinyuan.patrol.mapper.TaskObjectMapper;
import com.valdanix.jinyuan.patrol.service.BusinessTypeService;
import com.valdanix.jinyuan.patrol.service.JobObjectService;
import com.valdanix.jinyuan.patrol.service.TaskConfigService;
import com.valdanix.jinyuan.patrol.service.TaskObjectService;
import com.valdanix.jinyuan.patrol.service.TaskPatrolRecordService;
import com.valdanix.jinyuan.patrol.service.TaskRecordLogService;
import com.valdanix.jinyuan.patrol.service.TaskRecordService;
import com.valdanix.jinyuan.patrol.util.StreamUtils;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
@Slf4j
public class TaskObjectServiceImpl extends ServiceImpl<TaskObjectMapper, TaskObject> implements TaskObjectService {

    @Resource
    private JobObjectService jobObjectService;

    @Resource
    private TaskPatrolRecordService taskPatrolRecordService;

    @Resource
    private TaskRecordService taskRecordService;

    @Resource
    TaskRecordLogService taskRecordLogService;

    @Resource
    private TaskConfigService taskConfigService;

    @Resource
    private BusinessTypeService businessTypeService;

    /**
     * Resolves staff either by user id (getUserById) or by staff id (getUserByStaffId); approver
     * and assignee fields on a record are looked up as staff ids.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * SMS gateway used by sendMessage and sendApprovalMessage; their send errors are caught and
     * logged, so they never reach the caller.
     */
    @Resource
    private IMcsService mcsService;

    @Override
    public TaskObjectDetailDTO verificationQc(String tenantId, VerificationQcDTO req) {
        // The parent is the task object in this record whose job object is the scanned parent;
        // "limit 1" keeps getOne from failing when several rows match.
        TaskObject parentObject = this.getOne(new LambdaQueryWrapper<TaskObject>()
                .eq(TaskObject::getTenantId, tenantId)
                .eq(TaskObject::getTaskRecordId, req.getTaskRecordId())
                .eq(TaskObject::getJobObjectId, req.getParentJobObjectId())
                .last(" limit 1"));
        // No matching parent means the scanned QR code does not belong to this task record.
        if(parentObject == null){
            throw new IllegalArgumentException("所扫描的二维码不匹配");
        }
        // Children are the task objects of the same record that point at the parent's id.
        List<TaskObject> childObject = this.list(new LambdaQueryWrapper<TaskObject>()
                .eq(TaskObject::getTenantId, tenantId)
                .eq(TaskObject::getTaskRecordId, req.getTaskRecordId())
                .isNotNull(TaskObject::getParentId)
                .eq(TaskObject::getParentId, parentObject.getId()));
        List<Long> childObjectIds = childObject.stream().filter(e -> e.getJobObjectId() != null).map(e -> e.getJobObjectId()).collect(Collectors.toList());
        childObjectIds.sort(Comparator.comparing(Long::valueOf));
        // Ids are unique, so each group holds one job object and get(0) is that object; the whole
        // tenant's job objects are loaded on every call.
        Map<Long, List<JobObject>> jMap = jobObjectService.list(new LambdaQueryWrapper<JobObject>()
                .eq(JobObject::getTenantId, tenantId))
                .stream()
                .collect(Collectors.groupingBy(JobObject::getId));
        TaskObjectDetailDTO result = new TaskObjectDetailDTO();
        BeanUtils.copyProperties(parentObject, result);
        // A job object id with no matching job object leaves the name null rather than failing.
        if (jMap.containsKey(result.getJobObjectId())) {
            result.setJobObjectName(jMap.get(result.getJobObjectId()).get(0).getName());
        }
        // With no children the child list stays null, not empty.
        if(CollUtil.isNotEmpty(childObject)){
            List<TaskObjectDetailDTO> childDtos = Lists.newArrayList();
            for(TaskObject child: childObject){
                TaskObjectDetailDTO childDto  =  new TaskObjectDetailDTO();
                BeanUtils.copyProperties(child, childDto);
                if (jMap.containsKey(childDto.getJobObjectId())) {
                    childDto.setJobObjectName(jMap.get(childDto.getJobObjectId()).get(0).getName());
                }
                childDtos.add(childDto);
            }
            result.setChild(childDtos);
        }
        return result;
    }

    @Override
    public TaskObjectDetailDTO getTaskObjectInfo(String tenantId, Long taskRecordId, Long jobObjectId) {
        // Unlike verificationQc there is no "limit 1", so this relies on one task object per
        // record and job object.
        TaskObject taskObject = this.getOne(new LambdaQueryWrapper<TaskObject>()
                .eq(TaskObject::getTaskRecordId, taskRecordId)
                .eq(TaskObject::getJobObjectId, jobObjectId)
                .eq(TaskObject::getTenantId, tenantId));
        if(taskObject == null){
            throw new IllegalArgumentException("记录不存在");
        }
        Map<Long, List<JobObject>> jMap = jobObjectService.list(new LambdaQueryWrapper<JobObject>()
                .eq(JobObject::getTenantId, tenantId))
                .stream()
                .collect(Collectors.groupingBy(JobObject::getId));
        TaskObjectDetailDTO result = new TaskObjectDetailDTO();
        BeanUtils.copyProperties(taskObject, result);
        // Code and name both come from the single job object in the group for this id.
        if (jMap.containsKey(result.getJobObjectId())) {
            result.setJobObjectCode(jMap.get(result.getJobObjectId()).get(0).getCode());
            result.setJobObjectName(jMap.get(result.getJobObjectId()).get(0).getName());
        }
        TaskPatrolRecord taskPatrolRecord = taskPatrolRecordService.getOne(new LambdaQueryWrapper<TaskPatrolRecord>()
                .eq(TaskPatrolRecord::getTaskRecordId, taskRecordId)
                .eq(TaskPatrolRecord::getJobObjectId, jobObjectId)
                .eq(TaskPatrolRecord::getTenantId, tenantId));
        // A patrol record is optional; when one exists its GPS points are fetched by its id and
        // attached.
        if(taskPatrolRecord != null){
            TaskPatrolRecordDetailDTO patrolRecordDetailDTO  = new TaskPatrolRecordDetailDTO();
            BeanUtils.copyProperties(taskPatrolRecord, patrolRecordDetailDTO);
            List<GpsDataDTO> gpsData = taskPatrolRecordService.getGps(patrolRecordDetailDTO.getId());
            patrolRecordDetailDTO.setGpsData(gpsData);
            result.setPatrolRecord(patrolRecordDetailDTO);
        }
        // Children are matched by parentId within the same record and tenant; as in
        // verificationQc, the child list stays null when none exist.
        List<TaskObject> taskObjectChild = this.list(new LambdaQueryWrapper<TaskObject>()
                .eq(TaskObject::getParentId, taskObject.getId())
                .eq(TaskObject::getTaskRecordId, taskRecordId)
                .eq(TaskObject::getTenantId, tenantId));
        List<TaskObjectDetailDTO> childDtos = Lists.newArrayList();
        if(CollUtil.isNotEmpty(taskObjectChild)){
            for (TaskObject child : taskObjectChild) {
                TaskObjectDetailDTO dto =  new TaskObjectDetailDTO();
                BeanUtils.copyProperties(child, dto);
                if (jMap.containsKey(dto.getJobObjectId())) {
                    dto.setJobObjectCode(jMap.get(dto.getJobObjectId()).get(0).getCode());
                    dto.setJobObjectName(jMap.get(dto.getJobObjectId()).get(0).getName());
                }
                childDtos.add(dto);
            }
            result.setChild(childDtos);
        }
        // The business type name comes from the first entry for the record's businessTypeId;
        // getTaskRecord throws when the record is missing.
        Map<Long, List<BusinessTypeInfoDTO>> typeMap = businessTypeService.getTypeMap();
        TaskRecord taskRecord = getTaskRecord(tenantId, taskRecordId);
        if (typeMap.containsKey(taskRecord.getBusinessTypeId())) {
            result.setBusinessTypeName(typeMap.get(taskRecord.getBusinessTypeId()).get(0).getName());
        }
        // 获取审批人
        List<UserStaffDetailDTO> users = umsManagerService.usersByTenantId(tenantId);
        // approvalUserId holds a staff id (sendApprovalMessage resolves it by staff id), so names
        // are keyed by staff id; an unknown id gives a null name.
        Map<String, String> staffIdToStaffNameMap = StreamUtils.putToMap(users, UserStaffDetailDTO::getStaffId, UserStaffDetailDTO::getStaffName);
        result.setApprovalUserName(staffIdToStaffNameMap.get(taskRecord.getApprovalUserId()));
        result.setApprovalUserId(taskRecord.getApprovalUserId());
        return result;
    }

    @Override
    public TaskObjectDetailDTO getTaskObjectInfoByRecordId(String tenantId, Long taskRecordId) {
        // Returns an empty DTO instead of null when the record has no root object (parentId null);
        // with several roots only the first in list order is copied.
        TaskObjectDetailDTO result = new TaskObjectDetailDTO();
        List<TaskObject> taskObject = this.list(new LambdaQueryWrapper<TaskObject>()
                .eq(TaskObject::getTenantId, tenantId)
                .eq(TaskObject::getTaskRecordId, taskRecordId)
                .isNull(TaskObject::getParentId));
        if(CollUtil.isNotEmpty(taskObject)){
            BeanUtils.copyProperties(taskObject.get(0), result);
        }
        return result;
    }



    /**
     * 维修、保养任务提交审批，其他任务直接保存表单并更新完成状态
     *
     * @param req
     */
    @Override
    @Transactional
    public Boolean putFormData(String tenantId, String userId, TaskRecordFormDataDTO req) {
        // 若任务已经被撤回，则抛出异常不保存
        Boolean hasRevocation = taskRecordService.hasRevocation(req.getTaskRecordId());
        // Checked before anything is written, so a revoked task leaves no log entry or form data
        // behind.
        if (hasRevocation) {
            throw new UnifiedException(UnifiedExceptionEnum.TASK_HAS_REVOCATION);
        }

        // 查询出维修、保养业务类型
        BusinessType weiXiu = businessTypeService.getOne(new LambdaQueryWrapper<BusinessType>()
                .eq(BusinessType::getCode, "weixiu")
                .eq(BusinessType::getTenantId, tenantId));
        BusinessType baoYang = businessTypeService.getOne(new LambdaQueryWrapper<BusinessType>()
                .eq(BusinessType::getCode, "baoyang")
                .eq(BusinessType::getTenantId, tenantId));

        // getTaskRecord throws for a missing record, so taskRecord is non-null from here on.
        TaskRecord taskRecord = getTaskRecord(tenantId, req.getTaskRecordId());
        Long businessTypeChildId = taskRecord.getBusinessTypeChildId();

        UserStaffDetailDTO user = umsManagerService.getUserById(tenantId, userId);

        // 日志记录
        String actionDescription = String.format("%s办理了%s工单", user.getStaffName(), taskRecord.getName());
        // The log entry is written before branching, so both the approval path and the direct-save
        // path record this action.
        taskRecordLogService.save(
                TaskRecordLog.builder()
                        .taskRecordId(taskRecord.getId())
                        .actionType("办理")
                        .actionDescription(actionDescription)
                        .build()
        );

        // 若当前任务是维修、保养，则进入工单审批
        if ((weiXiu != null && Objects.equals(businessTypeChildId, weiXiu.getId())) || (baoYang != null && Objects.equals(businessTypeChildId, baoYang.getId()))) {
            return startApproval(tenantId, userId, req);
        }
        // All task objects of the record are loaded, not only those in the submission; the
        // completion count and job object update below depend on the full set.
        List<TaskObject> taskObjects = this.list(new LambdaQueryWrapper<TaskObject>()
                .eq(TaskObject::getTenantId, tenantId)
                .eq(TaskObject::getTaskRecordId, req.getTaskRecordId()));
        // Objects without a job object id are left out, so no form entry can update them.
        Map<Long, List<TaskObject>> taMap = taskObjects.stream().
                filter(e -> e.getJobObjectId() != null)
                .collect(Collectors.groupingBy(TaskObject::getJobObjectId));
        List<TaskObject> updateObject = Lists.newArrayList();
        // Form entries with no matching task object are skipped silently; if several objects share
        // a job object id only the first is updated.
        for (FormDataDTO dataDto : req.getFormDatas()) {
            if (taMap.containsKey(dataDto.getJobObjectId())) {
                TaskObject object = taMap.get(dataDto.getJobObjectId()).get(0);
                object.setState(dataDto.getState());
                object.setDataJson(dataDto.getDataJson());
                object.setIsOver(1);
                object.setOverTime(LocalDateTime.now());
                updateObject.add(object);
            }
        }
        Boolean saved = this.saveOrUpdateBatch(updateObject);
        // 若任务下所有对象均已完成，则将任务置为已完成
        if (this.count(new LambdaQueryWrapper<TaskObject>()
                .eq(TaskObject::getTaskRecordId, req.getTaskRecordId())
                .eq(TaskObject::getTenantId, tenantId)
                .eq(TaskObject::getIsOver, 0)) == 0) {
            if (taskRecord != null) {
                taskRecord.setOverTime(LocalDateTime.now());
                taskRecord.setState(TaskRecordStateEnum.YWC.getCode());
                taskRecordService.saveOrUpdate(taskRecord);
                // Ids are taken from every task object of the record, so every linked job object
                // is reloaded and saved back.
                List<Long> jobObjectIds = taskObjects.stream().filter(e -> e.getJobObjectId() != null).map(e -> e.getJobObjectId()).collect(Collectors.toList());
                List<JobObject> jobObjects = Lists.newArrayList();
                // listByIds is only called with a non-empty id list; otherwise an empty list is
                // saved.
                if (CollUtil.isNotEmpty(jobObjectIds)) {
                    jobObjects = jobObjectService.listByIds(jobObjectIds);
                }
                if (businessTypeChildId != null && weiXiu != null && businessTypeChildId.equals(weiXiu.getId())) {
                    for (JobObject jobObject : jobObjects) {
                        jobObject.setRepairTime(LocalDateTime.now());
                    }
                }
                if (businessTypeChildId != null && baoYang != null && businessTypeChildId.equals(baoYang.getId())) {
                    for (JobObject jobObject : jobObjects) {
                        jobObject.setMaintainTime(LocalDateTime.now());
                    }
                }
                jobObjectService.saveOrUpdateBatch(jobObjects);
            }
        } else {
            // Some objects are still open, so the record is kept in progress (JXZ).
            taskRecord.setState(TaskRecordStateEnum.JXZ.getCode());
            taskRecordService.saveOrUpdate(taskRecord);
        }
        return saved;
    }

    @Override
    @Transactional
    public void approval(String tenantId, String userId, TaskRecordApprovalDTO req) {
        // BooleanUtils.isTrue treats a null agree flag as a refusal.
        if (BooleanUtils.isTrue(req.getAgree())) {
            agreeApproval(tenantId, userId, req);
        } else {
            refuseApproval(tenantId, userId, req);
        }
    }

    @Override
    public void transfer(String tenantId, String userId, TaskRecordTransferDTO req) {
        // The record is reassigned to the transferee; userId on the record holds a staff id, as
        // sendMessage looks it up by staff id.
        TaskRecord taskRecord = getTaskRecord(tenantId, req.getTaskRecordId());
        taskRecord.setUserId(req.getTransferUserId());
        taskRecordService.saveOrUpdate(taskRecord);

        List<UserStaffDetailDTO> users = umsManagerService.usersByTenantId(tenantId);
        // The acting user is passed as a user id, while the transferee is a staff id, so two maps
        // are built from the same staff list.
        Map<String, String> userIdToStaffName = StreamUtils.putToMap(users, UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName);
        Map<String, String> staffIdToStaffName = StreamUtils.putToMap(users, UserStaffDetailDTO::getStaffId, UserStaffDetailDTO::getStaffName);

        // An id with no matching staff gives a null name, which String.format prints as "null".
        String actionDescription = String.format("%s转派了%s工单给%s", userIdToStaffName.get(userId), taskRecord.getName(), staffIdToStaffName.get(req.getTransferUserId()));
        taskRecordLogService.save(
                TaskRecordLog.builder()
                        .taskRecordId(taskRecord.getId())
                        .actionType("转派")
                        .actionDescription(actionDescription)
                        .actionOpinion(String.format("备注:%s", req.getRemark()))
                        .build()
        );
        // 发送转派短信消息
        sendMessage(taskRecord);
    }

    /**
     * 发送短信提醒
     * @param taskRecord
     */
    private void sendMessage(TaskRecord taskRecord) {
        // The assignee is looked up by staff id within the record's own tenant.
        UserStaffDetailDTO user = umsManagerService.getUserByStaffId(taskRecord.getTenantId(),taskRecord.getUserId());
        // With no user or no phone number the reminder is skipped without error.
        if(user == null || StringUtils.isEmpty(user.getPhone())){
            return;
        }
        log.info("开始给手机号码为{}发送预警短信", user.getPhone());
        String msg = "您有一条任务需要处理，任务编号为"+taskRecord.getCode()+",任务名称为:"+taskRecord.getName()+",任务截止时间为:"+taskRecord.getDeadLine()+",请尽快处理!";
        log.info("短信息内容为："+msg);
        // Send errors are logged and swallowed so the caller's work still completes.
        try {
            mcsService.sendSms(Sets.newHashSet(user.getPhone()), msg);
        }catch (Exception e){
            log.error("消息发送失败，失败原因:"+e.getMessage());
        }
        log.info("发送巡检短信结束");
    }

    /**
     * 拒绝审批
     *
     * @param userId
     * @param req
     */
    private void refuseApproval(String tenantId, String userId, TaskRecordApprovalDTO req) {
        TaskRecord taskRecord = getTaskRecord(tenantId, req.getTaskRecordId());
        // Only a record in SPZ can be refused; any other state means another action has already
        // changed it.
        if (!Objects.equals(taskRecord.getState(), TaskRecordStateEnum.SPZ.getCode())) {
            throw new UnifiedException("当前任务信息已变更");
        }
        // The approver is added to the process approver list before the state change, so both are
        // stored by the same save.
        addProcessApprovalUserIds(taskRecord, taskRecord.getApprovalUserId());

        // The record goes to YJJ while its task objects keep the form data saved by startApproval.
        taskRecord.setState(TaskRecordStateEnum.YJJ.getCode());
        taskRecordService.saveOrUpdate(taskRecord);

        UserStaffDetailDTO user = umsManagerService.getUserById(tenantId, userId);

        // 日志记录
        String actionDescription = String.format("%s审批拒绝了%s工单", user.getStaffName(), taskRecord.getName());
        taskRecordLogService.save(
                TaskRecordLog.builder()
                        .taskRecordId(taskRecord.getId())
                        .actionType("审批")
                        .actionDescription(actionDescription)
                        .actionOpinion(String.format("审批意见:%s", req.getApprovalOpinion()))
                        .build()
        );

        // 删除巡检记录
        taskPatrolRecordService.remove(new LambdaQueryWrapper<TaskPatrolRecord>()
                .eq(TaskPatrolRecord::getTaskRecordId, taskRecord.getId())
                .eq(TaskPatrolRecord::getJobObjectId, req.getJobObjectId()));
    }

    /**
     * 同意审批
     *
     * @param req
     */
    private void agreeApproval(String tenantId, String userId, TaskRecordApprovalDTO req) {
        // The task object is loaded before the state check, but nothing is written until the check
        // passes.
        TaskObject taskObject = this.getOne(new LambdaQueryWrapper<TaskObject>()
                .eq(TaskObject::getTenantId, tenantId)
                .eq(TaskObject::getTaskRecordId, req.getTaskRecordId())
                .eq(TaskObject::getJobObjectId, req.getJobObjectId()));
        TaskRecord taskRecord = getTaskRecord(tenantId, req.getTaskRecordId());
        if (!Objects.equals(taskRecord.getState(), TaskRecordStateEnum.SPZ.getCode())) {
            throw new UnifiedException("当前任务信息已变更");
        }
        // Only the approved object is marked over; the record below is set to YWC regardless of
        // any other objects.
        taskObject.setIsOver(1);
        taskObject.setOverTime(LocalDateTime.now());
        this.saveOrUpdate(taskObject);

        JobObject jobObject = jobObjectService.getById(req.getJobObjectId());
        // 查询出维修、保养业务类型
        BusinessType baoYang = businessTypeService.getOne(new LambdaQueryWrapper<BusinessType>()
                .eq(BusinessType::getCode, "baoyang")
                .eq(BusinessType::getTenantId, tenantId));
        BusinessType weiXiu = businessTypeService.getOne(new LambdaQueryWrapper<BusinessType>()
                .eq(BusinessType::getCode, "weixiu")
                .eq(BusinessType::getTenantId, tenantId));
        // Per the codes, "baoyang" stamps the job object's maintain time and "weixiu" its repair
        // time.
        if (baoYang != null && Objects.equals(taskRecord.getBusinessTypeChildId(), baoYang.getId())) {
            jobObject.setMaintainTime(LocalDateTime.now());
        }
        if (weiXiu != null && taskRecord.getBusinessTypeChildId().equals(weiXiu.getId())) {
            jobObject.setRepairTime(LocalDateTime.now());
        }
        jobObjectService.saveOrUpdate(jobObject);

        // The approver is recorded in the JSON list before the record is saved, so it is stored by
        // that save.
        addProcessApprovalUserIds(taskRecord, taskRecord.getApprovalUserId());

        taskRecord.setOverTime(LocalDateTime.now());
        taskRecord.setState(TaskRecordStateEnum.YWC.getCode());
        taskRecordService.saveOrUpdate(taskRecord);

        UserStaffDetailDTO user = umsManagerService.getUserById(tenantId, userId);

        // 日志记录
        String actionDescription = String.format("%s审批同意了%s工单", user.getStaffName(), taskRecord.getName());
        taskRecordLogService.save(
                TaskRecordLog.builder()
                        .taskRecordId(taskRecord.getId())
                        .actionType("审批")
                        .actionDescription(actionDescription)
                        .actionOpinion(String.format("审批意见:%s", req.getApprovalOpinion()))
                        .build()
        );
        // Records created from a task config also refresh that config's report time.
        if (taskRecord.getTaskConfigId() != null) {
            TaskConfig config = taskConfigService.getById(taskRecord.getTaskConfigId());
            config.setReportTime(LocalDateTime.now());
            taskConfigService.saveOrUpdate(config);
        }
    }

    /**
     * processApprovalUserIds is a JSON array string of approver ids, and a null field starts an
     * empty list. Example: "[\"a\"]" with "b" becomes "[\"a\",\"b\"]", while adding "a" again
     * leaves it unchanged. Only the entity field is set, so the caller must save the record.
     */
    private void addProcessApprovalUserIds(TaskRecord taskRecord, String approvalUserId) {
        List<String> processApprovalUserIds = Optional.ofNullable(taskRecord.getProcessApprovalUserIds())
                .map(t -> JSON.parseArray(t, String.class))
                .orElse(Lists.newArrayList());

        if (!processApprovalUserIds.contains(approvalUserId)) {
            processApprovalUserIds.add(approvalUserId);
        }
        taskRecord.setProcessApprovalUserIds(JSON.toJSONString(processApprovalUserIds));
    }

    /**
     * The tenant filter makes a record of another tenant count as missing; both cases throw
     * "record not found".
     */
    private TaskRecord getTaskRecord(String tenantId, Long taskRecordId) {
        TaskRecord taskRecord = taskRecordService.getOne(new LambdaQueryWrapper<TaskRecord>()
                .eq(TaskRecord::getId, taskRecordId)
                .eq(TaskRecord::getTenantId, tenantId));
        if (taskRecord == null) {
            throw new IllegalArgumentException("记录不存在");
        }
        return taskRecord;
    }

    private Boolean startApproval(String tenantId, String userId, TaskRecordFormDataDTO req) {
        List<FormDataDTO> formData = req.getFormDatas();
        // Guava's uniqueIndex throws when two form entries share a job object id or when a key is
        // null, so each job object may appear once per submission.
        Map<Long, FormDataDTO> formDataMap = Maps.uniqueIndex(formData, FormDataDTO::getJobObjectId);

        // Only the task objects named in the form are loaded, and each is then guaranteed a form
        // entry in formDataMap.
        List<TaskObject> taskObjects = this.list(new LambdaQueryWrapper<TaskObject>()
                .eq(TaskObject::getTenantId, tenantId)
                .eq(TaskObject::getTaskRecordId, req.getTaskRecordId())
                .in(TaskObject::getJobObjectId, StreamUtils.map(formData, FormDataDTO::getJobObjectId)));

        // State and data are saved but isOver is not set; objects stay open until agreeApproval
        // marks them over.
        taskObjects.forEach(taskObject -> {
            taskObject.setState(formDataMap.get(taskObject.getJobObjectId()).getState());
            taskObject.setDataJson(formDataMap.get(taskObject.getJobObjectId()).getDataJson());
        });
        this.saveOrUpdateBatch(taskObjects);

        TaskRecord taskRecord = getTaskRecord(tenantId, req.getTaskRecordId());
        // SPZ is the state that agreeApproval and refuseApproval require; the approver chosen in
        // the request is stored as a staff id.
        taskRecord.setState(TaskRecordStateEnum.SPZ.getCode());
        taskRecord.setApprovalUserId(req.getApprovalUserId());

        taskRecordService.saveOrUpdate(taskRecord);

        // 发送推送短信
        sendApprovalMessage(taskRecord);
        return Boolean.TRUE;
    }

    /**
     * 发送审批中短信提醒
     * @param taskRecord
     */
    private void sendApprovalMessage(TaskRecord taskRecord) {
        // Same flow as sendMessage, but the recipient is the approver (a staff id) instead of the
        // assignee.
        UserStaffDetailDTO user = umsManagerService.getUserByStaffId(taskRecord.getTenantId(),taskRecord.getApprovalUserId());
        if(user == null || StringUtils.isEmpty(user.getPhone())){
            return;
        }
        log.info("开始给手机号码为{}发送预警短信", user.getPhone());
        String msg = "您有一条任务需要处理，任务编号为"+taskRecord.getCode()+",任务名称为:"+taskRecord.getName()+",任务截止时间为:"+taskRecord.getDeadLine()+",请尽快处理!";
        log.info("短信息内容为："+msg);
        try {
            mcsService.sendSms(Sets.newHashSet(user.getPhone()), msg);
        }catch (Exception e){
            log.error("消息发送失败，失败原因:"+e.getMessage());
        }
        log.info("发送巡检短信结束");
    }
}
