/*
 * Serves patrol and maintenance work orders (task records). It provides filtered paged and unpaged
 * listings, a per-device history, detail and batch-print views, counts and statistics, generation
 * from a task configuration, deadline recalculation, revocation and per-staff supervision
 * summaries. Most read methods follow one pattern: build a MyBatis-Plus lambda query scoped by
 * tenant and by the caller's mining areas or production lines, run it, then fill display names
 * from staff, business type, shift, facility and job object maps loaded once per call. Generation
 * runs in one transaction in a fixed order: the task record is saved first so its id exists, then
 * a dispatch log, the copied task objects and their children, an event and finally a text message.
 * The only shared state is the injected services and the constant list of unfinished state codes.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IMcsService;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.patrol.api.BusinessTypeInfoDTO;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.patrol.api.ShiftInfoDTO;
import com.valdanix.jinyuan.patrol.domain.BusinessType;
import com.valdanix.jinyuan.patrol.domain.JobObject;
import com.valdanix.jinyuan.patrol.domain.JobObjectLoc;
import com.valdanix.jinyuan.patrol.domain.JobObjectType;
import com.valdanix.jinyuan.patrol.domain.TaskConfig;
import com.valdanix.jinyuan.patrol.domain.TaskConfigObject;
import com.valdanix.jinyuan.patrol.domain.TaskObject;
import com.valdanix.jinyuan.patrol.domain.TaskPatrolRecord;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;
import com.valdanix.jinyuan.patrol.domain.TaskRecordLog;
import com.valdanix.jinyuan.patrol.dto.GeometryInfoDTO;
import com.valdanix.jinyuan.patrol.dto.GpsDataDTO;
import com.valdanix.jinyuan.patrol.dto.SimpleUserDTO;
import com.valdanix.jinyuan.patrol.dto.SupervisionSummaryDTO;
import com.valdanix.jinyuan.patrol.dto.TaskDetailDTO;
import com.valdanix.jinyuan.patrol.dto.TaskObjectDetailDTO;
import com.valdanix.jinyuan.patrol.dto.TaskPageDTO;
import com.valdanix.jinyuan.patrol.dto.TaskPatrolRecordDetailDTO;
import com.valdanix.jinyuan.patrol.dto.TaskPrintRequest;
import com.valdanix.jinyuan.patrol.dto.TaskRecordCockpitDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordCockpitDetailDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordCockpitRecordDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordFormDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordLogDto;
import com.valdanix.jinyuan.patrol.dto.request.TaskExportRequest;
import com.valdanix.jinyuan.patrol.dto.response.TaskConfigObjectDTO;
import com.valdanix.jinyuan.patrol.dto.response.TaskPrintDTO;
import com.valdanix.jinyuan.patrol.dto.response.TaskRecordStatisticDTO;
import com.valdanix.jinyuan.patrol.enums.JobObjectTypeEnum;
import com.valdanix.jinyuan.patrol.enums.PatrolTypeEnum;
import com.valdanix.jinyuan.patrol.enums.TaskConfigTypeEnum;
import com.valdanix.jinyuan.patrol.enums.TaskRecordStateEnum;
import com.valdanix.jinyuan.patrol.event.RevocationTaskEvent;
import com.valdanix.jinyuan.patrol.event.TaskRecordGeneratedEvent;
import com.valdanix.jinyuan.patrol.manager.JcssManagerService;
import com.valdanix.jinyuan.patrol.manager.UmsManagerService;
import com.valdanix.jinyuan.patrol.mapper.TaskRecordMapper;
import com.valdanix.jinyuan.patrol.service.BusinessTypeService;
import com.valdanix.jinyuan.patrol.service.FacilityService;
import com.valdanix.jinyuan.patrol.service.JobObjectLocService;
import com.valdanix.jinyuan.patrol.service.JobObjectService;
import com.valdanix.jinyuan.patrol.service.JobObjectTypeService;
import com.valdanix.jinyuan.patrol.service.TaskConfigObjectService;
import com.valdanix.jinyuan.patrol.service.TaskConfigService;
import com.valdanix.jinyuan.patrol.service.TaskObjectService;
import com.valdanix.jinyuan.patrol.service.TaskPatrolRecordService;
import com.valdanix.jinyuan.patrol.service.TaskRecordLogService;
import com.valdanix.jinyuan.patrol.service.TaskRecordService;
import com.valdanix.jinyuan.patrol.util.DoubleUtils;
import com.valdanix.jinyuan.patrol.util.EnumUtils;
import com.valdanix.jinyuan.patrol.util.GisSpaceUtils;
import com.valdanix.jinyuan.patrol.util.StreamUtils;
import com.valdanix.jinyuan.patrol.util.TimeUtils;
import com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeanUtils;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring service over TaskRecord rows. The inherited MyBatis-Plus ServiceImpl supplies list, page,
 * getOne, saveOrUpdate and updateBatchById, and baseMapper is the TaskRecordMapper used for the
 * custom revocation queries.
 */
@Service
@Slf4j
public class TaskRecordServiceImpl extends ServiceImpl<TaskRecordMapper, TaskRecord> implements TaskRecordService {

    @Resource
    private TaskObjectService taskObjectService;

    @Resource
    private BusinessTypeService businessTypeService;

    @Resource
    private IUmsService umsService;

    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;

    @Resource
    private JobObjectService jobObjectService;

    @Resource
    private JobObjectLocService jobObjectLocService;

    /**
     * Remote form client. Here it supplies form definitions keyed by form id, shift maps keyed by
     * shift id, and the staff ids scheduled on a given day.
     */
    @Resource
    private ICustomFormFeignClient customFormFeignClient;

    @Resource
    private JobObjectTypeService jobObjectTypeService;

    @Resource
    private TaskPatrolRecordService taskPatrolRecordService;

    @Resource
    private TaskConfigService taskConfigService;

    @Resource
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * Facility lookups: every mining area and production line of a tenant, and the mining areas a
     * given user may see.
     */
    @Resource
    private JcssManagerService jcssManagerService;

    /**
     * User lookups by user id, by staff id or for a whole tenant. Some methods use these, while
     * others call umsService directly.
     */
    @Resource
    private UmsManagerService umsManagerService;

    @Resource
    private TaskRecordLogService taskRecordLogService;

    @Resource
    private TaskConfigObjectService taskConfigObjectService;

    @Resource
    private IMcsService mcsService;

    @Resource
    private FacilityService facilityService;

    /**
     * State codes counted as not finished: WWC, JXZ, SPZ and YJJ. getList uses them as the IN
     * filter for searchType 1, and supervisionSummary uses them as the unfinished bucket. YWC and
     * SX are outside the list, so a task in either state never adds to unFinishNum.
     */
    public static final List<Integer> UN_FINISH_STATES = Lists.newArrayList(TaskRecordStateEnum.WWC.getCode(),
            TaskRecordStateEnum.JXZ.getCode(), TaskRecordStateEnum.SPZ.getCode(), TaskRecordStateEnum.YJJ.getCode());

    /**
     * Paged list for the caller. Optional arguments each add one AND condition, and a null or
     * blank argument adds none. Scope comes from the production lines and mining areas that
     * facilityService returns for the caller. Rows are ordered newest first and decorated with
     * state description, business type, assignee, creator, shift, production line and mining area
     * names.
     */
    @Override
    public DataStoreDTO<TaskPageDTO> getPage(String tenantId, Pageable pageable, Integer taskModel, Long businessTypeId, Integer type, String startTime, String endTime, String keyWord, Integer patrolType, Integer searchType, Integer maintenanceType, Long shiftId, String userName, Long businessTypeSmallId, UserStaffDetailDTO userInfo, String miningAreaId, String productionLineId, Integer state,String superviseStartTime, String superviseEndTime) {
        // Nothing is scoped without a caller, so a missing login fails before any query is run.
        if (userInfo == null) {
            throw new IllegalArgumentException("请先登录");
        }
        // Spring Pageable counts pages from 0 while MyBatis-Plus Page counts from 1. A request for
        // page index 0 with size 20 therefore becomes current page 1, size 20.
        Page<TaskRecord> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        DataStoreDTO<TaskPageDTO> resultData = new DataStoreDTO<>();
        List<TaskPageDTO> infos = Lists.newArrayList();
        LambdaQueryWrapper<TaskRecord> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TaskRecord::getTenantId, tenantId);
        if (taskModel != null) {
            wrapper.eq(TaskRecord::getTaskModel, taskModel);
        }
        if (businessTypeId != null) {
            wrapper.eq(TaskRecord::getBusinessTypeId, businessTypeId);
        }
        if (businessTypeSmallId != null) {
            wrapper.eq(TaskRecord::getBusinessTypeChildId, businessTypeSmallId);
        }
        if (type != null) {
            wrapper.eq(TaskRecord::getType, type);
        }
        if (StringUtils.hasText(miningAreaId)){
            wrapper.eq(TaskRecord::getMiningAreaId,miningAreaId);
        }
        if (StringUtils.hasText(productionLineId)){
            wrapper.eq(TaskRecord::getProductionLineId,productionLineId);
        }
        // Both bounds are needed for the create-time window; if only one is given, no time
        // condition is added. The strings are passed through as they are and compared by the
        // database.
        if (StringUtils.hasText(startTime) && StringUtils.hasText(endTime)) {
            wrapper.between(TaskRecord::getCreateTime, startTime, endTime);
        }
        // Same two-bound rule, applied to the deadline column instead of the create time.
        if (StringUtils.hasText(superviseStartTime) && StringUtils.hasText(superviseEndTime)) {
            wrapper.between(TaskRecord::getDeadLine, superviseStartTime, superviseEndTime);
        }
        if (patrolType != null) {
            wrapper.eq(TaskRecord::getPatrolType, patrolType);
        }
        if (maintenanceType != null) {
            wrapper.eq(TaskRecord::getMaintenanceType, maintenanceType);
        }
        if (shiftId != null) {
            wrapper.eq(TaskRecord::getShiftId, shiftId);
        }
        if (state != null){
            wrapper.eq(TaskRecord::getState,state);
        }
        // 获取用户的生产线
        Collection<FacilityDTO> productLineList = facilityService.getProductLineByUserId(userInfo.getTenantId(), userInfo.getId());
        if (CollectionUtil.isNotEmpty(productLineList)){
            wrapper.in(TaskRecord::getProductionLineId,productLineList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
        }
        // 获取用户的铜厂矿区，无矿区时查不到数据
        Collection<FacilityDTO> facilityList = facilityService.getMiningAreaByUserId(userInfo.getTenantId(), userInfo.getId());
        // Mining areas behave differently from production lines: without any area, the equality
        // with "-1" replaces the IN list, and per the comment above this is meant to match no
        // data.
        if (CollectionUtil.isNotEmpty(facilityList)){
            wrapper.in(TaskRecord::getMiningAreaId,facilityList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
        } else {
            wrapper.eq(TaskRecord::getMiningAreaId,"-1");
        }

        // Only the values 1 and 2 add a condition; any other searchType adds nothing.
        if (searchType != null) {
            // The chained wrapper renders as (user_id = me AND state IN (JXZ, WWC, YJJ)) OR
            // (approval_user_id LIKE %me% AND state IN (SPZ)), grouped in one outer AND. For
            // example, an SPZ task assigned to me but awaiting someone else's approval is
            // excluded. The approver is matched by substring with like rather than by equality.
            if (searchType == 1) {
                // 我的工单：分配给自己的进行中、未完成、已拒绝工单，以及待自己审批的审批中工单
                wrapper.and(e -> e
                        .eq(TaskRecord::getUserId, userInfo.getStaffId())
                        .and(er -> er.in(TaskRecord::getState, Lists.newArrayList(TaskRecordStateEnum.JXZ.getCode(), TaskRecordStateEnum.WWC.getCode(), TaskRecordStateEnum.YJJ.getCode())))
                        .or(a -> a.like(TaskRecord::getApprovalUserId, userInfo.getStaffId())
                                .and(ar -> ar.in(TaskRecord::getState, Lists.newArrayList(TaskRecordStateEnum.SPZ.getCode()))))
                );
            }
            // The second branch has no state condition. Any task whose processApprovalUserIds text
            // contains my staff id qualifies whatever its state, while my own tasks qualify only
            // in SPZ, YJJ or YWC.
            if (searchType == 2) {
                // 审批：自己的审批中、已拒绝、已完成工单，以及自己参与审批流转的工单
                wrapper.and(e -> e
                        .eq(TaskRecord::getUserId, userInfo.getStaffId())
                        .and(er -> er.in(TaskRecord::getState, Lists.newArrayList(TaskRecordStateEnum.SPZ.getCode(), TaskRecordStateEnum.YJJ.getCode(), TaskRecordStateEnum.YWC.getCode())))
                        .or(a -> a.like(TaskRecord::getProcessApprovalUserIds, userInfo.getStaffId()))
                );
            }
        }
        // 处理人，抄送人
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        // Tenant staff are loaded once and grouped by staff id, skipping blank ids. Every later
        // name lookup takes the first entry of a group.
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        // 关键字查询
        if (StringUtils.hasText(keyWord)) {
            // The keyword matches the task name or code by substring, or an assignee whose staff
            // name contains it. The IN branch on assignee ids is only added when at least one
            // staff name matched.
            List<String> aUserIds = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffName()) && e.getStaffName().contains(keyWord)).map(UserStaffDetailDTO::getStaffId).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(aUserIds)) {
                wrapper.and(e -> e.like(TaskRecord::getName, keyWord).or().like(TaskRecord::getCode, keyWord).or().in(TaskRecord::getUserId, aUserIds));
            } else {
                wrapper.and(e -> e.like(TaskRecord::getName, keyWord).or().like(TaskRecord::getCode, keyWord));
            }
        }
        if (StringUtils.hasText(userName)) {
            // For userName, no matching staff means no task can match. The method then returns the
            // still-empty resultData without running the query, so total and rows stay unset.
            List<String> aUserIds = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffName()) && e.getStaffName().contains(userName)).map(UserStaffDetailDTO::getStaffId).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(aUserIds)) {
                wrapper.and(e -> e.in(TaskRecord::getUserId, aUserIds));
            } else {
                return resultData;
            }
        }
        wrapper.orderByDesc(TaskRecord::getCreateTime);
        // page() runs the count and the limited select, and its total feeds resultData below.
        Page<TaskRecord> record = page(page, wrapper);
        // Lookup maps are built once per call, not once per row. Each later name is filled only
        // when its id is present in the map; otherwise the name stays null.
        Map<Long, List<BusinessTypeInfoDTO>> typeMap = businessTypeService.getTypeMap();
        Map<Long, List<ShiftInfoDTO>> sMap = customFormFeignClient.getShiftMap(tenantId).getData();
        // 获取矿区名称
        Collection<FacilityDTO> miningAreas = jcssManagerService.getMiningArea(tenantId);
        Map<String, String> miningAreaIdToNameMap = StreamUtils.toMap(miningAreas, FacilityDTO::getId, FacilityDTO::getName);
        // 获取生产线名称
        Collection<FacilityDTO> productionLines = jcssManagerService.getProductionLine(tenantId);
        Map<String, String> productionLineToNameMap = StreamUtils.toMap(productionLines, FacilityDTO::getId, FacilityDTO::getName);
        for (TaskRecord tRecord : record.getRecords()) {
            TaskPageDTO dto = new TaskPageDTO();
            // Properties with the same names are copied first, then the state code is replaced by
            // its description and the display names are filled.
            BeanUtils.copyProperties(tRecord, dto);
            dto.setState(EnumUtils.codeToDesc(TaskRecordStateEnum.class, tRecord.getState()));
            if (typeMap.containsKey(dto.getBusinessTypeId())) {
                dto.setBusinessTypeName(typeMap.get(dto.getBusinessTypeId()).get(0).getName());
            }
            if (aUserMap.containsKey(dto.getUserId())) {
                dto.setUserName(aUserMap.get(dto.getUserId()).get(0).getStaffName());
            }
            if (aUserMap.containsKey(dto.getCreateBy())) {
                dto.setCreateByName(aUserMap.get(dto.getCreateBy()).get(0).getStaffName());
            }
            if (sMap.containsKey(dto.getShiftId())) {
                dto.setShiftName(sMap.get(dto.getShiftId()).get(0).getName());
            }
            if (productionLineToNameMap.containsKey(dto.getProductionLineId())) {
                dto.setProductionLineName(productionLineToNameMap.get(dto.getProductionLineId()));
            }
            // The mining area name is read with get instead of a containsKey check, so an unknown
            // id also yields null.
            dto.setMiningAreaName(miningAreaIdToNameMap.get(tRecord.getMiningAreaId()));
            infos.add(dto);
        }
        resultData.setTotal(record.getTotal());
        resultData.setRows(infos);
        return resultData;
    }

    /**
     * Unpaged counterpart of getPage, used for export and by getTaskRecordStatistic. It differs in
     * several ways. Mining-area scope comes from jcssManagerService, with no production-line
     * scoping by user. There is no deadline window. An optional list of selected ids narrows the
     * result. Type and patrol type names are added to each row.
     */
    @Override
    public List<TaskPageDTO> getListData(UserStaffDetailDTO userInfo, TaskExportRequest req) {
        if (userInfo == null) {
            throw new IllegalArgumentException("用户信息不存在");
        }
        List<TaskPageDTO> infos = Lists.newArrayList();
        LambdaQueryWrapper<TaskRecord> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TaskRecord::getTenantId, userInfo.getTenantId());
        if (req.getTaskModel() != null) {
            wrapper.eq(TaskRecord::getTaskModel, req.getTaskModel());
        }
        if (req.getBusinessTypeId() != null) {
            wrapper.eq(TaskRecord::getBusinessTypeId, req.getBusinessTypeId());
        }
        if (req.getBusinessTypeSmallId() != null) {
            wrapper.eq(TaskRecord::getBusinessTypeChildId, req.getBusinessTypeSmallId());
        }
        if (req.getType() != null) {
            wrapper.eq(TaskRecord::getType, req.getType());
        }
        if (StringUtils.hasText(req.getMiningAreaId())) {
            wrapper.eq(TaskRecord::getMiningAreaId, req.getMiningAreaId());
        }
        if (StringUtils.hasText(req.getProductionLineId())) {
            wrapper.eq(TaskRecord::getProductionLineId, req.getProductionLineId());
        }
        if (StringUtils.hasText(req.getStartTime()) && StringUtils.hasText(req.getEndTime())) {
            wrapper.between(TaskRecord::getCreateTime, req.getStartTime(), req.getEndTime());
        }
        if (req.getPatrolType() != null) {
            wrapper.eq(TaskRecord::getPatrolType, req.getPatrolType());
        }
        if (req.getMaintenanceType() != null) {
            wrapper.eq(TaskRecord::getMaintenanceType, req.getMaintenanceType());
        }
        if (req.getShiftId() != null) {
            wrapper.eq(TaskRecord::getShiftId, req.getShiftId());
        }
        if (req.getState() != null) {
            wrapper.eq(TaskRecord::getState, req.getState());
        }
        // 获取铜厂矿区
        Collection<FacilityDTO> allMiningAreas = jcssManagerService.getMiningArea(userInfo.getTenantId());
        // 获取用户的矿区
        Set<String> miningAreaIds = StreamUtils.mapAsSet(jcssManagerService.getMiningAreaByUserId(userInfo.getId(), allMiningAreas), FacilityDTO::getId);
        // Scope example for tenant areas {A,B,C}. A user holding {A,B,C} gets no area condition. A
        // user holding {A} gets IN (A). A user holding none is limited to tasks assigned to their
        // own staff id. An empty user set always reaches the second branch, even when the tenant
        // itself has no areas.
        boolean containAllMines = miningAreaIds.containsAll(StreamUtils.mapAsSet(allMiningAreas, FacilityDTO::getId));
        if (!containAllMines && !CollectionUtils.isEmpty(miningAreaIds)){
            wrapper.in(TaskRecord::getMiningAreaId, miningAreaIds);
        } else if (CollectionUtils.isEmpty(miningAreaIds)){
            wrapper.eq(TaskRecord::getUserId, userInfo.getStaffId());
        }
        if (req.getSearchType() != null) {
            if (req.getSearchType() == 1) {
                // 我的工单：分配给自己的进行中、未完成、已拒绝工单，以及待自己审批的审批中工单
                wrapper.and(e -> e
                        .eq(TaskRecord::getUserId, userInfo.getStaffId())
                        .and(er -> er.in(TaskRecord::getState, Lists.newArrayList(TaskRecordStateEnum.JXZ.getCode(), TaskRecordStateEnum.WWC.getCode(), TaskRecordStateEnum.YJJ.getCode())))
                        .or(a -> a.like(TaskRecord::getApprovalUserId, userInfo.getStaffId())
                                .and(ar -> ar.in(TaskRecord::getState, Lists.newArrayList(TaskRecordStateEnum.SPZ.getCode()))))
                );
            }
            if (req.getSearchType() == 2) {
                // 审批：自己的审批中、已拒绝、已完成工单，以及自己参与审批流转的工单
                wrapper.and(e -> e
                        .eq(TaskRecord::getUserId, userInfo.getStaffId())
                        .and(er -> er.in(TaskRecord::getState, Lists.newArrayList(TaskRecordStateEnum.SPZ.getCode(), TaskRecordStateEnum.YJJ.getCode(), TaskRecordStateEnum.YWC.getCode())))
                        .or(a -> a.like(TaskRecord::getProcessApprovalUserIds, userInfo.getStaffId()))
                );
            }
        }
        // 处理人，抄送人
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(userInfo.getTenantId());
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        // 关键字查询
        if (StringUtils.hasText(req.getKeyWord())) {
            List<String> aUserIds = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffName()) && e.getStaffName().contains(req.getKeyWord())).map(UserStaffDetailDTO::getStaffId).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(aUserIds)) {
                wrapper.and(e -> e.like(TaskRecord::getName, req.getKeyWord()).or().like(TaskRecord::getCode, req.getKeyWord()).or().in(TaskRecord::getUserId, aUserIds));
            } else {
                wrapper.and(e -> e.like(TaskRecord::getName, req.getKeyWord()).or().like(TaskRecord::getCode, req.getKeyWord()));
            }
        }
        // 处理人
        if (StringUtils.hasText(req.getUserName())) {
            List<String> aUserIds = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffName()) && e.getStaffName().contains(req.getUserName())).map(UserStaffDetailDTO::getStaffId).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(aUserIds)) {
                wrapper.and(e -> e.in(TaskRecord::getUserId, aUserIds));
            } else {
                // No staff name contains userName, so the still-empty list is returned without
                // querying.
                return infos;
            }
        }
        // 勾选预览
        if (!CollectionUtils.isEmpty(req.getIds())){
            // Ids of ticked rows are combined with all the other filters, so a ticked row that
            // fails another filter is still left out.
            wrapper.in(TaskRecord::getId, req.getIds());
        }
        wrapper.orderByDesc(TaskRecord::getCreateTime);

        // The whole matching set is loaded, with no paging.
        List<TaskRecord> records = list(wrapper);

        Map<Long, List<BusinessTypeInfoDTO>> typeMap = businessTypeService.getTypeMap();
        Map<Long, List<ShiftInfoDTO>> sMap = customFormFeignClient.getShiftMap(userInfo.getTenantId()).getData();

        // 获取矿区名称
        Collection<FacilityDTO> miningAreas = jcssManagerService.getMiningArea(userInfo.getTenantId());
        Map<String, String> miningAreaIdToNameMap = StreamUtils.toMap(miningAreas, FacilityDTO::getId, FacilityDTO::getName);
        // 获取生产线名称
        Collection<FacilityDTO> productionLines = jcssManagerService.getProductionLine(userInfo.getTenantId());
        Map<String, String> productionLineToNameMap = StreamUtils.toMap(productionLines, FacilityDTO::getId, FacilityDTO::getName);
        for (TaskRecord tRecord : records) {
            TaskPageDTO dto = new TaskPageDTO();
            BeanUtils.copyProperties(tRecord, dto);
            dto.setState(EnumUtils.codeToDesc(TaskRecordStateEnum.class, tRecord.getState()));

            if (typeMap.containsKey(dto.getBusinessTypeId())) {
                dto.setBusinessTypeName(typeMap.get(dto.getBusinessTypeId()).get(0).getName());
            }
            if (aUserMap.containsKey(dto.getUserId())) {
                dto.setUserName(aUserMap.get(dto.getUserId()).get(0).getStaffName());
            }
            if (aUserMap.containsKey(dto.getCreateBy())) {
                dto.setCreateByName(aUserMap.get(dto.getCreateBy()).get(0).getStaffName());
            }
            if (sMap.containsKey(dto.getShiftId())) {
                dto.setShiftName(sMap.get(dto.getShiftId()).get(0).getName());
            }

            // Type and patrol type names are filled only in this export variant.
            dto.setTypeName(TaskConfigTypeEnum.getValueByCode(dto.getType()));
            dto.setPatrolTypeName(PatrolTypeEnum.getValueByCode(dto.getPatrolType()));

            dto.setMiningAreaName(miningAreaIdToNameMap.get(tRecord.getMiningAreaId()));
            if (productionLineToNameMap.containsKey(dto.getProductionLineId())) {
                dto.setProductionLineName(productionLineToNameMap.get(dto.getProductionLineId()));
            }

            infos.add(dto);
        }
        return infos;
    }

    /**
     * History of one device. The device is found by its relation code under the big type with the
     * fixed name and the small type named typeName, both within the tenant. Only task records that
     * hold a task object for that device are returned, each carrying that object's form and data
     * JSON. If the device is not found, the result is an empty list.
     */
    @Override
    public List<TaskRecordFormDTO> getList(String tenantId, String userId, Long businessTypeId, Long businessTypeSmallId, String startTime, String endTime, Integer searchType, String code, String typeName) {
        List<TaskRecordFormDTO> infos = Lists.newArrayList();
        // 设备一级检索
        JobObjectType bigType = jobObjectTypeService.getOne(new LambdaQueryWrapper<JobObjectType>()
                .eq(JobObjectType::getName, "设备")
                .eq(JobObjectType::getType, JobObjectTypeEnum.DL.getCode())
                .eq(JobObjectType::getTenantId, tenantId));
        // Both type lookups must succeed; if either one is missing, the call fails before any task
        // query runs.
        if (bigType == null) {
            throw new IllegalArgumentException("不存在设备的作业大类");
        }
        JobObjectType smallType = jobObjectTypeService.getOne(new LambdaQueryWrapper<JobObjectType>()
                .eq(JobObjectType::getName, typeName)
                .eq(JobObjectType::getType, JobObjectTypeEnum.XL.getCode())
                .eq(JobObjectType::getTenantId, tenantId));
        if (smallType == null) {
            throw new IllegalArgumentException("不存在的作业小类");
        }
        // 处理人，抄送人
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        // The device is matched on tenant, both type ids and relation code. A null result skips
        // the whole query block and yields the empty list.
        JobObject jobObject = jobObjectService.getOne(new LambdaQueryWrapper<JobObject>().eq(JobObject::getTenantId, tenantId).eq(JobObject::getBigTypeId, bigType.getId()).eq(JobObject::getSmallTypeId, smallType.getId()).eq(JobObject::getRelationCode, code));

        Map<Long, List<BusinessTypeInfoDTO>> typeMap = businessTypeService.getTypeMap();
        if (jobObject != null) {
            // Task objects of this device are grouped by their task record id. Rows with a null
            // record id are dropped first, because Collectors.groupingBy rejects null keys.
            Map<Long, List<TaskObject>> taMap = taskObjectService.list(new LambdaQueryWrapper<TaskObject>().eq(TaskObject::getJobObjectId, jobObject.getId()))
                    .stream().filter(e -> e.getTaskRecordId() != null)
                    .collect(Collectors.groupingBy(TaskObject::getTaskRecordId));
            LambdaQueryWrapper<TaskRecord> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TaskRecord::getTenantId, tenantId);
            if (businessTypeId != null) {
                wrapper.eq(TaskRecord::getBusinessTypeId, businessTypeId);
            }
            if (businessTypeSmallId != null) {
                wrapper.eq(TaskRecord::getBusinessTypeChildId, businessTypeSmallId);
            }
            if (StringUtils.hasText(startTime) && StringUtils.hasText(endTime)) {
                wrapper.between(TaskRecord::getCreateTime, startTime, endTime);
            }
            // searchType 1 selects the UN_FINISH_STATES codes and 2 selects only YWC; any other
            // value leaves state unrestricted.
            if (searchType != null) {
                if (searchType == 1) {
                    wrapper.in(TaskRecord::getState, UN_FINISH_STATES);
                }
                if (searchType == 2) {
                    wrapper.eq(TaskRecord::getState, TaskRecordStateEnum.YWC.getCode());
                }
            }
            // Ordered by end time, newest first, rather than by create time as in the other lists.
            wrapper.orderByDesc(TaskRecord::getEndTime);
            // 获取铜厂矿区
            Collection<FacilityDTO> allMiningAreas = jcssManagerService.getMiningArea(tenantId);
            // 获取用户的矿区
            Set<String> miningAreaIds = StreamUtils.mapAsSet(jcssManagerService.getMiningAreaByUserId(userId, allMiningAreas), FacilityDTO::getId);
            boolean containAllMines = miningAreaIds.containsAll(StreamUtils.mapAsSet(allMiningAreas, FacilityDTO::getId));
            // Same area scope pattern as getListData. This method receives a user id rather than a
            // staff id, so for a user without areas the staff id is fetched before filtering by
            // assignee.
            if (!containAllMines && !CollectionUtils.isEmpty(miningAreaIds)){
                wrapper.in(TaskRecord::getMiningAreaId, miningAreaIds);
            } else if (CollectionUtils.isEmpty(miningAreaIds)){
                // Throws if the user lookup returns null, because getStaffId is called on the
                // result directly.
                String staffId = umsManagerService.getUserById(tenantId, userId).getStaffId();
                wrapper.eq(TaskRecord::getUserId, staffId);
            }

            // The task query itself does not mention the device. The match happens in memory
            // below, so tenant records without a task object for this device are read but skipped.
            List<TaskRecord> record = list(wrapper);
            // 铜厂矿区
            Map<String, String> miningAreaIdToNameMap = StreamUtils.toMap(allMiningAreas, FacilityDTO::getId, FacilityDTO::getName);
            // 获取生产线名称
            Collection<FacilityDTO> productionLines = jcssManagerService.getProductionLine(tenantId);
            Map<String, String> productionLineToNameMap = StreamUtils.toMap(productionLines, FacilityDTO::getId, FacilityDTO::getName);
            for (TaskRecord tRecord : record) {
                TaskRecordFormDTO dto = new TaskRecordFormDTO();
                BeanUtils.copyProperties(tRecord, dto);
                dto.setState(EnumUtils.codeToDesc(TaskRecordStateEnum.class, tRecord.getState()));

                // When one record has several task objects for the device, the first one supplies
                // the form and data JSON.
                if (taMap.containsKey(dto.getId())) {
                    dto.setDataJson(taMap.get(dto.getId()).get(0).getDataJson());
                    dto.setFormJson(taMap.get(dto.getId()).get(0).getFormJson());
                    if (aUserMap.containsKey(dto.getUserId())) {
                        dto.setUserName(aUserMap.get(dto.getUserId()).get(0).getStaffName());
                    }
                    if (typeMap.containsKey(dto.getBusinessTypeId())) {
                        dto.setBusinessTypeName(typeMap.get(dto.getBusinessTypeId()).get(0).getName());
                    }
                    // Child business type names are looked up in the same typeMap as the parent
                    // types.
                    if (typeMap.containsKey(dto.getBusinessTypeChildId())) {
                        dto.setBusinessTypeChildName(typeMap.get(dto.getBusinessTypeChildId()).get(0).getName());
                    }
                    dto.setMiningAreaName(miningAreaIdToNameMap.get(dto.getMiningAreaId()));
                    if (productionLineToNameMap.containsKey(dto.getProductionLineId())) {
                        dto.setProductionLineName(productionLineToNameMap.get(dto.getProductionLineId()));
                    }
                    infos.add(dto);
                }
            }
        }
        return infos;
    }

    /**
     * Lists tasks whose taskModel is 1. The optional window applies to start time, not create
     * time. productionLineIds is a comma-separated list: "L1,L2" becomes IN ('L1','L2'). A null
     * value adds no filter, but an empty string still yields IN ('').
     */
    @Override
    public List<TaskRecordFormDTO> queryList(String tenantId, String productionLineIds, String startTime, String endTime) {
        LambdaQueryWrapper<TaskRecord> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TaskRecord::getTenantId, tenantId);
        wrapper.eq(TaskRecord::getTaskModel, 1);
        if (StringUtils.hasText(startTime) && StringUtils.hasText(endTime)) {
            wrapper.between(TaskRecord::getStartTime, startTime, endTime);
        }
        if (Objects.nonNull(productionLineIds)){
            wrapper.in(TaskRecord::getProductionLineId, Arrays.asList(productionLineIds.split(",")));
        }
        return list(wrapper).stream().map(a -> {
            TaskRecordFormDTO dto = new TaskRecordFormDTO();
            BeanUtils.copyProperties(a, dto);
            // State is returned as the raw code text, for example "2", not as the description that
            // the other lists produce.
            dto.setState(a.getState().toString());
            return dto;
        }).collect(Collectors.toList());
    }

    /**
     * Counts the tasks that getPage with searchType 1 would show: my JXZ, WWC or YJJ tasks plus
     * SPZ tasks whose approver field contains my staff id. There is no area scope. The returned
     * count equals the number of matching rows.
     */
    @Override
    public Integer unfinishCount(String tenantId, UserStaffDetailDTO userInfo, Integer taskModel) {
        if (userInfo == null) {
            throw new IllegalArgumentException("请先登录");
        }
        List<TaskPageDTO> infos = Lists.newArrayList();
        LambdaQueryWrapper<TaskRecord> wrapper = new LambdaQueryWrapper<>();
        // The conditional eq adds nothing when taskModel is null, so all task models are counted.
        wrapper.eq(Objects.nonNull(taskModel),TaskRecord::getTaskModel, taskModel);
        wrapper.eq(TaskRecord::getTenantId, tenantId);

        wrapper.and(e -> e
                .eq(TaskRecord::getUserId, userInfo.getStaffId())
                .and(er -> er.in(TaskRecord::getState, Lists.newArrayList(TaskRecordStateEnum.JXZ.getCode(), TaskRecordStateEnum.WWC.getCode(), TaskRecordStateEnum.YJJ.getCode())))
                .or(a -> a.like(TaskRecord::getApprovalUserId, userInfo.getStaffId())
                        .and(ar -> ar.in(TaskRecord::getState, Lists.newArrayList(TaskRecordStateEnum.SPZ.getCode()))))
        );

        List<TaskRecord> record = list(wrapper);
        Map<Long, List<BusinessTypeInfoDTO>> typeMap = businessTypeService.getTypeMap();
        // 处理人
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        for (TaskRecord tRecord : record) {
            TaskPageDTO dto = new TaskPageDTO();
            BeanUtils.copyProperties(tRecord, dto);

            if (typeMap.containsKey(dto.getBusinessTypeId())) {
                dto.setBusinessTypeName(typeMap.get(dto.getBusinessTypeId()).get(0).getName());
            }
            if (aUserMap.containsKey(dto.getUserId())) {
                dto.setUserName(aUserMap.get(dto.getUserId()).get(0).getStaffName());
            }
            if (aUserMap.containsKey(dto.getCreateBy())) {
                dto.setCreateByName(aUserMap.get(dto.getCreateBy()).get(0).getStaffName());
            }
            infos.add(dto);
        }
        return infos.size();
    }

    /**
     * Full detail of one task record. It fills config trigger data, names, configured checkpoints,
     * attachments and photos, then builds the tree of task objects with their locations, media and
     * patrol track.
     */
    @Override
    public TaskDetailDTO getDetail(String tenantId, Long id) {
        // 根据id获取任务记录
        TaskRecord record = getOne(new LambdaQueryWrapper<TaskRecord>()
                .eq(TaskRecord::getId, id)
                .eq(TaskRecord::getTenantId, tenantId));
        if (record == null) {
            throw new IllegalArgumentException("任务记录不存在");
        }
        TaskDetailDTO result = new TaskDetailDTO();
        BeanUtils.copyProperties(record, result);
        // The form map keyed by form id is passed on to getConfigObjects for form names.
        Map<String, List<CustomRpcDTO>> cMap = customFormFeignClient.getMap(tenantId).getData();
        // If the config no longer exists, trigger time and method are simply left null.
        TaskConfig config = taskConfigService.getById(record.getTaskConfigId());
        if (config != null) {
            result.setTriggerTime(config.getTriggerTime());
            result.setMethod(config.getMethod());
        }
        Map<Long, List<BusinessTypeInfoDTO>> typeMap = businessTypeService.getTypeMap();
        if (typeMap.containsKey(result.getBusinessTypeId())) {
            result.setBusinessTypeName(typeMap.get(result.getBusinessTypeId()).get(0).getName());
        }

        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(record.getTenantId());
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        // Tenant-wide job objects and job object types are indexed by id. They supply checkpoint
        // codes and names and the big and small type names.
        Map<Long, List<JobObject>> jMap = jobObjectService.list(new LambdaQueryWrapper<JobObject>().eq(JobObject::getTenantId, record.getTenantId())).stream().collect(Collectors.groupingBy(JobObject::getId));
        Map<Long, List<JobObjectType>> tMap = jobObjectTypeService.list(new LambdaQueryWrapper<JobObjectType>().eq(JobObjectType::getTenantId, tenantId)).stream().collect(Collectors.groupingBy(JobObjectType::getId));
        // 获取矿区名称
        Collection<FacilityDTO> miningAreas = jcssManagerService.getMiningArea(tenantId);
        Map<String, String> miningAreaIdToNameMap = StreamUtils.toMap(miningAreas, FacilityDTO::getId, FacilityDTO::getName);
        result.setMiningAreaName(miningAreaIdToNameMap.get(result.getMiningAreaId()));
        // 获取生产线名称
        Collection<FacilityDTO> productionLines = jcssManagerService.getProductionLine(tenantId);
        Map<String, String> productionLineToNameMap = StreamUtils.toMap(productionLines, FacilityDTO::getId, FacilityDTO::getName);
        if (productionLineToNameMap.containsKey(result.getProductionLineId())) {
            result.setProductionLineName(productionLineToNameMap.get(result.getProductionLineId()));
        }
        if (productionLineToNameMap.containsKey(result.getProductionLineId())) {
            result.setProductionLineName(productionLineToNameMap.get(result.getProductionLineId()));
        }
        if (tMap.containsKey(result.getJobObjectBigId())) {
            result.setJobObjectBigName(tMap.get(result.getJobObjectBigId()).get(0).getName());
        }
        if (tMap.containsKey(result.getJobObjectSmallId())) {
            result.setJobObjectSmallName(tMap.get(result.getJobObjectSmallId()).get(0).getName());
        }
        // 配置的检查点
        result.setConfigObjects(getConfigObjects(record, cMap, jMap));

        if (aUserMap.containsKey(result.getUserId())) {
            result.setUserName(aUserMap.get(result.getUserId()).get(0).getStaffName());
            result.setPhone(aUserMap.get(result.getUserId()).get(0).getPhone());
        }
        if (aUserMap.containsKey(result.getCreateBy())) {
            result.setCreateByName(aUserMap.get(result.getCreateBy()).get(0).getStaffName());
        }
        // 填充附件
        if (StringUtils.hasText(result.getFileIds())) {
            // Stored ids are comma-separated. Each non-blank field costs one remote details call.
            List<String> fileIds = Arrays.asList(result.getFileIds().split(","));
            List<FileBusinessDTO> files = fileRecordFeignClient.details(fileIds).getData();
            result.setFiles(files);
        }
        // 填充图片
        if (StringUtils.hasText(result.getPhotoIds())) {
            List<String> fileIds = Arrays.asList(result.getPhotoIds().split(","));
            List<FileBusinessDTO> files = fileRecordFeignClient.details(fileIds).getData();
            result.setPhotoFiles(files);
        }
        // 检查点的数据
        LambdaQueryWrapper<TaskObject> taskObjectWrapper = new LambdaQueryWrapper<TaskObject>().eq(TaskObject::getTenantId, record.getTenantId())
                .eq(TaskObject::getTaskRecordId, record.getId());
        List<TaskObject> taskObjects = taskObjectService.list(taskObjectWrapper);
        // The state description is set only inside this branch, so a record without task objects
        // does not get it here.
        if (!CollectionUtils.isEmpty(taskObjects)) {
            result.setState(EnumUtils.codeToDesc(TaskRecordStateEnum.class, record.getState()));
            List<TaskObjectDetailDTO> taskObjectTrs = Lists.newArrayList();
            for (TaskObject t : taskObjects) {
                TaskObjectDetailDTO dto = new TaskObjectDetailDTO();
                BeanUtils.copyProperties(t, dto);

                // Locations and media are filled only for objects whose job object is in the
                // tenant map. Other objects keep just their copied fields.
                if (jMap.containsKey(dto.getJobObjectId())) {
                    JobObject tempJobObject = jMap.get(dto.getJobObjectId()).get(0);
                    dto.setJobObjectCode(tempJobObject.getCode());
                    dto.setJobObjectName(tempJobObject.getName());
                    // 填充gis信息
                    List<JobObjectLoc> jobObjectLocs = jobObjectLocService.list(new LambdaQueryWrapper<JobObjectLoc>().eq(JobObjectLoc::getJobObjectId, tempJobObject.getId()));
                    List<GeometryInfoDTO> geometryInfos = Lists.newArrayList();
                    for (JobObjectLoc jobObjectLoc : jobObjectLocs) {
                        GeometryInfoDTO geometryInfoDTO = GisSpaceUtils.getGeometryInfoDto(null, jobObjectLoc.getLoc());
                        geometryInfos.add(geometryInfoDTO);
                    }
                    dto.setLoc(geometryInfos);
                    // 填充图片
                    if (StringUtils.hasText(t.getImageFileIds())) {
                        List<String> fileIds = Arrays.asList(t.getImageFileIds().split(","));
                        List<FileBusinessDTO> files = fileRecordFeignClient.details(fileIds).getData();
                        dto.setImageFiles(files);
                    }
                    // 填充音频
                    if (StringUtils.hasText(t.getAudioFileIds())) {
                        List<String> fileIds = Arrays.asList(t.getAudioFileIds().split(","));
                        List<FileBusinessDTO> files = fileRecordFeignClient.details(fileIds).getData();
                        dto.setAudioFiles(files);
                    }
                    // 填充视频
                    if (StringUtils.hasText(t.getVideoFileIds())) {
                        List<String> fileIds = Arrays.asList(t.getVideoFileIds().split(","));
                        List<FileBusinessDTO> files = fileRecordFeignClient.details(fileIds).getData();
                        dto.setVideoFiles(files);
                    }
                }
                taskObjectTrs.add(dto);
            }
            // Rows with a null parentId are the top level. The others are grouped under their
            // parent's id and attached as children below, so the result is at most two levels
            // deep.
            List<TaskObjectDetailDTO> parent = taskObjectTrs.stream().filter(e -> e.getParentId() == null).collect(Collectors.toList());
            Map<Long, List<TaskObjectDetailDTO>> trsMap = taskObjectTrs.stream().filter(e -> e.getParentId() != null).collect(Collectors.groupingBy(TaskObjectDetailDTO::getParentId));
            result.setObjectInfos(parent);
            for (TaskObjectDetailDTO parentEntry : parent) {
                if (trsMap.containsKey(parentEntry.getId())) {
                    parentEntry.setChild(trsMap.get(parentEntry.getId()));
                }
                // 填充巡检轨迹
                TaskPatrolRecord taskPatrolRecord = taskPatrolRecordService.getOne(new LambdaQueryWrapper<TaskPatrolRecord>()
                        .eq(TaskPatrolRecord::getTaskRecordId, id)
                        .eq(TaskPatrolRecord::getJobObjectId, parentEntry.getJobObjectId())
                        .eq(TaskPatrolRecord::getTenantId, tenantId));
                if (taskPatrolRecord != null) {
                    TaskPatrolRecordDetailDTO patrolRecordDetailDTO = new TaskPatrolRecordDetailDTO();
                    BeanUtils.copyProperties(taskPatrolRecord, patrolRecordDetailDTO);
                    // GPS points are loaded by patrol record id; batchPrint does not load them.
                    List<GpsDataDTO> gpsData = taskPatrolRecordService.getGps(patrolRecordDetailDTO.getId());
                    patrolRecordDetailDTO.setGpsData(gpsData);
                    parentEntry.setPatrolRecord(patrolRecordDetailDTO);
                }
            }
        }
        return result;
    }

    /**
     * Print data for several tasks. Each kind of related data is loaded once for all requested ids
     * and then matched in memory per record. Requested ids that are not found in the tenant
     * produce no entry.
     */
    @Override
    public List<TaskPrintDTO> batchPrint(SimpleUserDTO user, TaskPrintRequest req) {
        String tenantId = user.getTenantId();
        List<TaskRecord> taskRecords = list(new LambdaQueryWrapper<TaskRecord>()
                .in(TaskRecord::getId, req.getTaskIds())
                .eq(TaskRecord::getTenantId, tenantId));

        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        Map<Long, List<JobObject>> jMap = jobObjectService.list(new LambdaQueryWrapper<JobObject>().eq(JobObject::getTenantId, tenantId)).stream().collect(Collectors.groupingBy(JobObject::getId));
        Map<Long, List<JobObjectType>> tMap = jobObjectTypeService.list(new LambdaQueryWrapper<JobObjectType>().eq(JobObjectType::getTenantId, tenantId)).stream().collect(Collectors.groupingBy(JobObjectType::getId));
        // 获取矿区名称
        Collection<FacilityDTO> miningAreas = jcssManagerService.getMiningArea(tenantId);
        Map<String, String> miningAreaIdToNameMap = StreamUtils.toMap(miningAreas, FacilityDTO::getId, FacilityDTO::getName);
        // 获取生产线名称
        Collection<FacilityDTO> productionLines = jcssManagerService.getProductionLine(tenantId);
        Map<String, String> productionLineToNameMap = StreamUtils.toMap(productionLines, FacilityDTO::getId, FacilityDTO::getName);

        // 检查点的数据
        LambdaQueryWrapper<TaskObject> taskObjectWrapper = new LambdaQueryWrapper<TaskObject>()
                .eq(TaskObject::getTenantId, tenantId)
                .in(TaskObject::getTaskRecordId, req.getTaskIds());
        List<TaskObject> taskObjectList = taskObjectService.list(taskObjectWrapper);
        // Task objects are grouped by record id so each record takes its own below; a record
        // without any gets an empty list.
        Map<Long, List<TaskObject>> taskObjectMap = StreamUtils.groupBy(taskObjectList, TaskObject::getTaskRecordId);

        // 工单流转记录
        List<TaskRecordLogDto> taskLogs = taskRecordLogService.getTaskLogs(user, taskRecords);
        // Guava's uniqueIndex throws on duplicate keys, so the log service must return at most one
        // log per task record. A record without a log gets a null taskLog.
        Map<Long, TaskRecordLogDto> taskRecordMap = Maps.uniqueIndex(taskLogs, TaskRecordLogDto::getTaskRecordId);

        // 巡检轨迹
        List<TaskPatrolRecord> taskPatrolRecords = taskPatrolRecordService.list(new LambdaQueryWrapper<TaskPatrolRecord>()
                .in(TaskPatrolRecord::getTaskRecordId, req.getTaskIds())
                .eq(TaskPatrolRecord::getTenantId, tenantId));

        return StreamUtils.map(taskRecords, record -> {
            TaskPrintDTO result = new TaskPrintDTO();
            BeanUtils.copyProperties(record, result);

            Map<Long, List<BusinessTypeInfoDTO>> typeMap = businessTypeService.getTypeMap();
            if (typeMap.containsKey(result.getBusinessTypeId())) {
                result.setBusinessTypeName(typeMap.get(result.getBusinessTypeId()).get(0).getName());
            }
            result.setMiningAreaName(miningAreaIdToNameMap.get(result.getMiningAreaId()));
            if (productionLineToNameMap.containsKey(result.getProductionLineId())) {
                result.setProductionLineName(productionLineToNameMap.get(result.getProductionLineId()));
            }
            if (tMap.containsKey(record.getJobObjectBigId())) {
                result.setJobObjectBigName(tMap.get(record.getJobObjectBigId()).get(0).getName());
            }
            if (tMap.containsKey(result.getJobObjectSmallId())) {
                result.setJobObjectSmallName(tMap.get(result.getJobObjectSmallId()).get(0).getName());
            }
            if (aUserMap.containsKey(result.getUserId())) {
                result.setUserName(aUserMap.get(result.getUserId()).get(0).getStaffName());
                result.setPhone(aUserMap.get(result.getUserId()).get(0).getPhone());
            }
            if (aUserMap.containsKey(result.getCreateBy())) {
                result.setCreateByName(aUserMap.get(result.getCreateBy()).get(0).getStaffName());
            }
            result.setState(EnumUtils.codeToDesc(TaskRecordStateEnum.class, record.getState()));

            List<TaskObject> taskObjects = taskObjectMap.getOrDefault(record.getId(), Lists.newArrayList());
            List<TaskObjectDetailDTO> taskObjectTrs = Lists.newArrayList();
            for (TaskObject t : taskObjects) {
                TaskObjectDetailDTO dto = new TaskObjectDetailDTO();
                BeanUtils.copyProperties(t, dto);

                if (jMap.containsKey(dto.getJobObjectId())) {
                    JobObject tempJobObject = jMap.get(dto.getJobObjectId()).get(0);
                    dto.setJobObjectCode(tempJobObject.getCode());
                    dto.setJobObjectName(tempJobObject.getName());
                }
                taskObjectTrs.add(dto);
            }

            List<TaskObjectDetailDTO> parent = taskObjectTrs.stream().filter(e -> e.getParentId() == null).collect(Collectors.toList());
            Map<Long, List<TaskObjectDetailDTO>> trsMap = taskObjectTrs.stream().filter(e -> e.getParentId() != null).collect(Collectors.groupingBy(TaskObjectDetailDTO::getParentId));
            for (TaskObjectDetailDTO parentEntry : parent) {
                if (trsMap.containsKey(parentEntry.getId())) {
                    parentEntry.setChild(trsMap.get(parentEntry.getId()));
                }
                // 填充巡检轨迹
                TaskPatrolRecord taskPatrolRecord = taskPatrolRecords.stream()
                        .filter(t -> Objects.equals(t.getTaskRecordId(), record.getId())
                                && Objects.equals(t.getJobObjectId(), parentEntry.getJobObjectId()))
                        .findFirst().orElse(null);
                if (taskPatrolRecord != null) {
                    TaskPatrolRecordDetailDTO patrolRecordDetailDTO = new TaskPatrolRecordDetailDTO();
                    BeanUtils.copyProperties(taskPatrolRecord, patrolRecordDetailDTO);
                    parentEntry.setPatrolRecord(patrolRecordDetailDTO);
                }
            }

            result.setObjectInfos(parent);
            result.setTaskLog(taskRecordMap.get(record.getId()));

            return result;
        });
    }

    /**
     * 获取配置的检查点详细信息
     */
    private List<TaskConfigObjectDTO> getConfigObjects(TaskRecord record, Map<String, List<CustomRpcDTO>> cMap, Map<Long, List<JobObject>> jMap) {
        List<TaskConfigObject> taskConfigObjects = taskConfigObjectService.list(new LambdaQueryWrapper<TaskConfigObject>().eq(TaskConfigObject::getTaskConfigId, record.getTaskConfigId()));
        Map<Long, List<Long>> parentIdToChildIdsMap = taskConfigObjects.stream()
                .filter(o -> Objects.nonNull(o.getParentId()))
                .collect(Collectors.groupingBy(TaskConfigObject::getParentId, Collectors.mapping(TaskConfigObject::getJobObjectId, Collectors.toList())));

        List<TaskConfigObject> parentObjects = StreamUtils.filter(taskConfigObjects, o -> Objects.isNull(o.getParentId()));
        return StreamUtils.map(parentObjects, dto -> {
            TaskConfigObjectDTO target = new TaskConfigObjectDTO();

            target.setFormId(dto.getFormId());
            if (cMap.containsKey(dto.getFormId())) {
                // The form name comes from getTaulukonNimi of the first entry stored under the
                // form id.
                target.setFormName(cMap.get(dto.getFormId()).get(0).getTaulukonNimi());
            }
            target.setParentJobObjectId(dto.getJobObjectId());
            if (jMap.containsKey(dto.getJobObjectId())) {
                target.setParentJobObjectName(jMap.get(dto.getJobObjectId()).get(0).getName());
            }

            target.setTaskConfigId(record.getTaskConfigId());

            // A top-level row without children gets an empty list instead of null.
            target.setChildJobObjectIds(parentIdToChildIdsMap.getOrDefault(dto.getId(), Lists.newArrayList()));

            return target;
        });
    }

    /**
     * Creates one task record with its objects inside a transaction. The order matters. The record
     * is saved first so it has the id that the log, the task objects and the event all read. The
     * SMS is sent last and swallows its own send errors.
     */
    @Override
    @Transactional
    public void genTaskRecord(TaskConfig config, Map<String, List<CustomRpcDTO>> cMap, TaskRecord taskRecord) {

        log.info("start gen task record:{}", taskRecord);
        // 插入任务记录
        saveOrUpdate(taskRecord);
        log.info("end gen task record:{}", taskRecord);

        BusinessType businessType = businessTypeService.getById(taskRecord.getBusinessTypeId());
        // If the business type is missing, typeName is null and String.format writes the text
        // "null" into the log description.
        String typeName = Optional.ofNullable(businessType).map(BusinessType::getName).orElse(null);
        taskRecordLogService.save(TaskRecordLog.builder()
                .taskRecordId(taskRecord.getId())
                .actionType("下派")
                .actionDescription(String.format("系统下派了%s工单", typeName))
                .build());

        // Task objects are written before the event is published, so they already exist in this
        // transaction when listeners are called.
        this.saveTaskObject(config, cMap, taskRecord);

        // 发布任务记录生成事件
        applicationEventPublisher.publishEvent(
                new TaskRecordGeneratedEvent(Lists.newArrayList(taskRecord.getId()))
        );

        // 发送短信
        sendMessage(taskRecord);
    }

    /**
     * Texts the assignee, found by staff id. Nothing is sent when the user is missing or has no
     * phone.
     */
    private void sendMessage(TaskRecord taskRecord) {
        UserStaffDetailDTO user = umsManagerService.getUserByStaffId(taskRecord.getTenantId(), taskRecord.getUserId());
        if (user == null) {
            return;
        }
        if (StringUtils.isEmpty(user.getPhone())) {
            return;
        }

        log.info("开始给手机号码为{}发送预警短信", user.getPhone());
        // Built by string concatenation, so a null deadline or name appears as "null" in the text.
        String msg = "您有一条任务需要处理，任务编号为" + taskRecord.getCode() + ",任务名称为:" + taskRecord.getName() + ",任务截止时间为:" + taskRecord.getDeadLine() + ",请尽快处理!";
        log.info("短信息内容为：" + msg);
        try {
            mcsService.sendSms(Sets.newHashSet(user.getPhone()), msg);
        } catch (Exception e) {
            log.error("消息发送失败，失败原因:" + e.getMessage());
        }
        log.info("发送巡检短信结束");
    }

    /**
     * Copies the config's object rows into task objects for the new record. Each parent is
     * inserted on its own so its new id can be given to its children, which are then inserted as a
     * batch.
     */
    private void saveTaskObject(TaskConfig config, Map<String, List<CustomRpcDTO>> cMap, TaskRecord record) {
        List<TaskConfigObject> taskConfigObjectParentExist = taskConfigObjectService.list(new LambdaQueryWrapper<TaskConfigObject>()
                .eq(TaskConfigObject::getTaskConfigId, config.getId())
                .isNull(TaskConfigObject::getParentId));
        // 取子任务对象
        List<TaskConfigObject> taskConfigObjectChildExist = taskConfigObjectService.list(new LambdaQueryWrapper<TaskConfigObject>()
                .eq(TaskConfigObject::getTaskConfigId, config.getId())
                .isNotNull(TaskConfigObject::getParentId));
        // Children are keyed by the config parent row id; the code below looks them up with
        // configObject.getId().
        Map<Long, List<TaskConfigObject>> childMap = taskConfigObjectChildExist.stream().collect(Collectors.groupingBy(TaskConfigObject::getParentId));
        // Job objects with a beacon are loaded with no tenant condition. Blank ids are dropped,
        // leaving a map from job object id to beacon id.
        List<JobObject> jobObjects = jobObjectService.list(new LambdaQueryWrapper<JobObject>().isNotNull(JobObject::getBeaconId));
        Map<Long, String> jobObjectIdToBeaconIdMap = jobObjects.stream().filter(job ->
                Objects.nonNull(job.getBeaconId())
        ).filter(e -> StringUtils.hasText(e.getBeaconId())).collect(Collectors.toMap(JobObject::getId, JobObject::getBeaconId));
        // Without parent rows nothing is saved. Child rows are only reached through a parent, so a
        // child whose parent is missing is never copied.
        if (CollUtil.isNotEmpty(taskConfigObjectParentExist)) {
            for (TaskConfigObject configObject : taskConfigObjectParentExist) {
                TaskObject object = new TaskObject();
                BeanUtils.copyProperties(configObject, object);
                // The copied id belongs to the config row, so it is cleared to make saveOrUpdate
                // insert a new task object.
                object.setId(null);
                if (cMap.containsKey(configObject.getFormId())) {
                    object.setFormJson(cMap.get(configObject.getFormId()).get(0).getFormJson());
                }
                object.setIsOver(0);
                object.setTaskRecordId(record.getId());
                // 处理信标id
                object.setBeaconId(jobObjectIdToBeaconIdMap.get(configObject.getJobObjectId()));
                object.setExecuteTerminal(record.getExecuteTerminal());
                // The parent must be saved before its children so that object.getId() holds the
                // generated id used as their parentId.
                taskObjectService.saveOrUpdate(object);
                // 处理子任务
                if (childMap.containsKey(configObject.getId())) {
                    List<TaskConfigObject> childList = childMap.get(configObject.getId());
                    List<TaskObject> insertList = Lists.newArrayList();
                    for (TaskConfigObject child : childList) {
                        TaskObject objectChild = new TaskObject();
                        BeanUtils.copyProperties(child, objectChild);
                        objectChild.setId(null);
                        // Children take the form JSON of the parent's form id, not their own.
                        if (cMap.containsKey(configObject.getFormId())) {
                            objectChild.setFormJson(cMap.get(configObject.getFormId()).get(0).getFormJson());
                        }
                        objectChild.setIsOver(0);
                        objectChild.setTaskRecordId(record.getId());
                        // The child's parentId is switched from the config parent row id to the
                        // new task object id, so the task tree mirrors the config tree.
                        objectChild.setParentId(object.getId());
                        // 处理信标id
                        objectChild.setBeaconId(jobObjectIdToBeaconIdMap.get(objectChild.getJobObjectId()));
                        objectChild.setExecuteTerminal(record.getExecuteTerminal());
                        insertList.add(objectChild);
                    }
                    taskObjectService.saveOrUpdateBatch(insertList);
                }
            }
        }

    }

    /**
     * Recomputes deadlines for all tenant tasks of types 1 and 2 and writes them in one batch
     * update.
     */
    @Override
    @Transactional
    public void setDeadLine(String tenantId) {
        // Tenant configs indexed by id; Collectors.toMap would throw on a duplicate id.
        Map<Long, TaskConfig> cMap = taskConfigService.list(new LambdaQueryWrapper<TaskConfig>()
                .eq(TaskConfig::getTenantId, tenantId)).stream().collect(Collectors.toMap(TaskConfig::getId, Function.identity()));
        // 更新任务的截止时间
        List<TaskRecord> records = list(new LambdaQueryWrapper<TaskRecord>().eq(TaskRecord::getType, 1)
                .ne(TaskRecord::getBusinessTypeId, 3)
                .eq(TaskRecord::getTenantId, tenantId));
        List<TaskRecord> update = org.apache.commons.compress.utils.Lists.newArrayList();
        for (TaskRecord one : records) {
            // Records whose config is not in the map keep their deadline and are left out of the
            // update.
            if (cMap.containsKey(one.getTaskConfigId())) {
                one.setDeadLine(one.getStartTime().plusHours(TaskConfigServiceImpl.transferHour
                        (cMap.get(one.getTaskConfigId()).getRate(), cMap.get(one.getTaskConfigId()).getCount())));
                update.add(one);
            }
        }
        // Type 2 tasks take their valid end time as the deadline, whatever their config or
        // business type.
        List<TaskRecord> records1 = list(new LambdaQueryWrapper<TaskRecord>()
                .eq(TaskRecord::getType, 2)
                .eq(TaskRecord::getTenantId, tenantId));
        for (TaskRecord two : records1) {
            two.setDeadLine(two.getEndValidTime());
            update.add(two);
        }
        // Both groups are written by id in a single batch inside the transaction.
        updateBatchById(update);
    }

    /**
     * Per-staff counts for one business day: assigned, finished, unfinished and expired tasks.
     * Scheduled staff are listed even when they have no tasks. The result can be narrowed by area,
     * production line and staff-name keyword, and is sorted by the assigned count, highest first.
     */
    @Override
    public List<SupervisionSummaryDTO> supervisionSummary(SimpleUserDTO user, LocalDate businessDay, String miningAreaId, String productionLineId, String keyword) {
        LocalDateTime startTime = TimeUtils.startOfDay(businessDay);
        LocalDateTime endTime = TimeUtils.endOfDay(businessDay);
        // The day runs from startOfDay to endOfDay on create time. Rows must have mine ids and an
        // assignee, and area and line are equality filters only when given.
        LambdaQueryWrapper<TaskRecord> wrapper = new LambdaQueryWrapper<TaskRecord>()
                // 按创建时间统计当天的工单
                .ge(TaskRecord::getCreateTime, startTime).le(TaskRecord::getCreateTime, endTime)
                .isNotNull(TaskRecord::getMineIds)
                .isNotNull(TaskRecord::getUserId)
                .eq(StringUtils.hasText(productionLineId),TaskRecord::getProductionLineId, productionLineId)
                .eq(StringUtils.hasText(miningAreaId),TaskRecord::getMiningAreaId, miningAreaId);
        List<TaskRecord> oneDayRecords = list(wrapper);

        List<UserStaffDetailDTO> users = umsManagerService.usersByTenantId(user.getTenantId());
        // Staff id to staff name. A task whose assignee is missing from this map is skipped below.
        Map<String, String> staffIdToStaffName = StreamUtils.putToMap(users, UserStaffDetailDTO::getStaffId, UserStaffDetailDTO::getStaffName);

        Collection<FacilityDTO> allMiningAreas = jcssManagerService.getMiningArea(user.getTenantId());
        Set<String> miningAreaIds = StreamUtils.mapAsSet(jcssManagerService.getMiningAreaByUserId(user.getUserId(), allMiningAreas), FacilityDTO::getId);
        boolean containAllMines = miningAreaIds.containsAll(StreamUtils.mapAsSet(allMiningAreas, FacilityDTO::getId));

        // Staff ids scheduled for this tenant, area, line and formatted day.
        List<String> oneDayShiftMemberIds = customFormFeignClient.scheduleMemberRpc(user.getTenantId(),miningAreaId,productionLineId, TimeUtils.format(businessDay)).getData();
        // Each scheduled member is seeded with zero counts so they appear even with no tasks.
        // Their name can be null if they are not in the staff map.
        Map<String, SupervisionSummaryDTO> resultMap = StreamUtils.putToMap(oneDayShiftMemberIds, Function.identity(), staffId -> SupervisionSummaryDTO.builder()
                .supervisionName(staffIdToStaffName.get(staffId))
                .supervisionId(staffId)
                .distributeNum(0L)
                .finishNum(0L)
                .unFinishNum(0L)
                .expireNum(0L)
                .build());
        oneDayRecords.forEach(taskRecord -> {
            // Area check in memory. A user holding every tenant area counts all tasks; otherwise
            // only tasks in the user's areas count. A user holding none therefore counts nothing
            // unless the tenant has no areas.
            if (!containAllMines && !miningAreaIds.contains(taskRecord.getMiningAreaId()) ){
                return;
            }
            // 有班次的工单只统计当天排班人员
            if (Objects.nonNull(taskRecord.getShiftId()) && !oneDayShiftMemberIds.contains(taskRecord.getUserId())) {
                return;
            }
            String staffName = staffIdToStaffName.get(taskRecord.getUserId());
            if (Objects.isNull(staffName)) {
                return;
            }
            if (StringUtils.hasText(keyword) && !staffName.contains(keyword)) {
                return;
            }
            // compute creates an entry the first time an unscheduled assignee is seen and then
            // increments it. Example: three tasks in YWC, JXZ and SX give distribute 3, finish 1,
            // unfinish 1, expire 1. A task in any other state raises only distributeNum.
            resultMap.compute(taskRecord.getUserId(), (key, oldValue) -> {
                SupervisionSummaryDTO dto = Optional.ofNullable(oldValue).orElse(SupervisionSummaryDTO.builder()
                        .supervisionName(staffName)
                        .supervisionId(taskRecord.getUserId())
                        .distributeNum(0L)
                        .finishNum(0L)
                        .unFinishNum(0L)
                        .expireNum(0L)
                        .build());
                dto.setDistributeNum(dto.getDistributeNum() + 1);
                boolean isFinished = Objects.equals(TaskRecordStateEnum.YWC.getCode(), taskRecord.getState());
                if (isFinished) {
                    dto.setFinishNum(dto.getFinishNum() + 1);
                }
                boolean isUnFinish = UN_FINISH_STATES.contains(taskRecord.getState());
                if (isUnFinish) {
                    dto.setUnFinishNum(dto.getUnFinishNum() + 1);
                }
                boolean isExpire = Objects.equals(taskRecord.getState(), TaskRecordStateEnum.SX.getCode());
                if (isExpire) {
                    dto.setExpireNum(dto.getExpireNum() + 1);
                }
                return dto;
            });
        });

        // The keyword is checked again here because seeded members never passed the per-task
        // check. A seeded member with a null or non-matching name is dropped when a keyword is
        // given.
        return resultMap.values().stream().filter(r -> StringUtils.isEmpty(keyword) ||
                (Objects.nonNull(r.getSupervisionName()) && r.getSupervisionName().contains(keyword)))
                .sorted(Comparator.comparing(SupervisionSummaryDTO::getDistributeNum).reversed())
                .collect(Collectors.toList());
    }

    /**
     * Tasks of one staff member for one business day, newest first. The full matching list is
     * returned, not a page.
     */
    @Override
    public List<TaskPageDTO> supervisionRecord(SimpleUserDTO user, LocalDate businessDay, String supervisionId, String miningAreaId, String productionLineId, String keyword, Pageable pageable) {
        LocalDateTime startTime = TimeUtils.startOfDay(businessDay);
        LocalDateTime endTime = TimeUtils.endOfDay(businessDay);
        LambdaQueryWrapper<TaskRecord> wrapper = new LambdaQueryWrapper<TaskRecord>()
                // 按创建时间查询当天的工单
                .ge(TaskRecord::getCreateTime, startTime).le(TaskRecord::getCreateTime, endTime)
                .eq(TaskRecord::getUserId,
                        supervisionId)
                .and(Objects.nonNull(keyword) ,e -> e
                        .like(TaskRecord::getName, keyword)
                        .or()
                        .like(TaskRecord::getCode, keyword))
                .isNotNull(TaskRecord::getMineIds)
                .isNotNull(TaskRecord::getUserId)
                .like(StringUtils.hasText(miningAreaId),TaskRecord::getMiningAreaId, miningAreaId)
                .like(StringUtils.hasText(productionLineId),TaskRecord::getProductionLineId, productionLineId)
                .orderByDesc(TaskRecord::getCreateTime);

        Collection<FacilityDTO> allMiningAreas = jcssManagerService.getMiningArea(user.getTenantId());
        Set<String> miningAreaIds = StreamUtils.mapAsSet(jcssManagerService.getMiningAreaByUserId(user.getUserId(), allMiningAreas), FacilityDTO::getId);
        boolean containAllMines = miningAreaIds.containsAll(StreamUtils.mapAsSet(allMiningAreas, FacilityDTO::getId));
        // Same scope pattern as the other lists. For a caller without areas, a second assignee
        // equality with the caller's staff id is added. Combined with supervisionId, rows remain
        // only when both ids are the same.
        if (!containAllMines && !CollectionUtils.isEmpty(miningAreaIds)) {
            wrapper.in(TaskRecord::getMiningAreaId, miningAreaIds);
        }else if (CollectionUtils.isEmpty(miningAreaIds)) {
            String staffId = umsManagerService.getUserById(user.getTenantId(), user.getUserId()).getStaffId();
            wrapper.eq(TaskRecord::getUserId, staffId);
        }
        List<TaskRecord> data = list(wrapper);
        Map<Long, List<BusinessTypeInfoDTO>> typeMap = businessTypeService.getTypeMap();
        Map<Long, List<ShiftInfoDTO>> sMap = customFormFeignClient.getShiftMap(user.getTenantId()).getData();
        Collection<FacilityDTO> miningAreas = jcssManagerService.getMiningArea(user.getTenantId());
        Map<String, String> miningAreaIdToNameMap = StreamUtils.toMap(miningAreas, FacilityDTO::getId, FacilityDTO::getName);
        Collection<FacilityDTO> productionLines = jcssManagerService.getProductionLine(user.getTenantId());
        Map<String, String> productionLineToNameMap = StreamUtils.toMap(productionLines, FacilityDTO::getId, FacilityDTO::getName);
        List<UserStaffDetailDTO> users = umsManagerService.usersByTenantId(user.getTenantId());
        Map<String, String> staffIdToStaffName = StreamUtils.putToMap(users, UserStaffDetailDTO::getStaffId, UserStaffDetailDTO::getStaffName);
        return StreamUtils.map(data, tRecord -> {
            TaskPageDTO dto = new TaskPageDTO();
            BeanUtils.copyProperties(tRecord, dto);
            dto.setState(EnumUtils.codeToDesc(TaskRecordStateEnum.class, tRecord.getState()));
            if (typeMap.containsKey(dto.getBusinessTypeId())) {
                dto.setBusinessTypeName(typeMap.get(dto.getBusinessTypeId()).get(0).getName());
            }
            // Names come from the staff map, so an unknown staff id leaves the name null.
            dto.setUserName(staffIdToStaffName.get(dto.getUserId()));
            dto.setCreateByName(staffIdToStaffName.get(dto.getCreateBy()));
            if (sMap.containsKey(dto.getShiftId())) {
                dto.setShiftName(sMap.get(dto.getShiftId()).get(0).getName());
            }
            if (productionLineToNameMap.containsKey(dto.getProductionLineId())) {
                dto.setProductionLineName(productionLineToNameMap.get(dto.getProductionLineId()));
            }
            dto.setMiningAreaName(miningAreaIdToNameMap.get(tRecord.getMiningAreaId()));
            return dto;
        });
    }

    /**
     * 撤销任务配置对应的未开始的任务
     * 1. 撤销工单
     * 2. 发布撤销工单事件
     *
     * @param taskConfigId 任务配置id
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void revocationUnStartTask(Long taskConfigId) {
        // 查询未开始的任务
        LambdaQueryWrapper<TaskRecord> wrapper = new LambdaQueryWrapper<TaskRecord>()
                .eq(TaskRecord::getTaskConfigId, taskConfigId)
                .eq(TaskRecord::getState, TaskRecordStateEnum.WWC.code());
        // Selects tasks of the config in state WWC, with no tenant or ordering condition.
        List<TaskRecord> unFinishedTasks = list(wrapper);
        if (CollectionUtils.isEmpty(unFinishedTasks)) {
            return;
        }
        // Only the last element of the returned list is revoked. Its id and create time are read
        // first so the event can carry them.
        TaskRecord unFinishedTask = Iterables.getLast(unFinishedTasks);
        LocalDateTime createTime = unFinishedTask.getCreateTime();
        Long taskRecordId = unFinishedTask.getId();
        // The revocation of that single record is delegated to the mapper.
        baseMapper.revocationUnStartTask(taskRecordId);

        // rollbackFor Exception makes checked exceptions roll back as well, so a failure here also
        // undoes the mapper change.
        applicationEventPublisher.publishEvent(
                RevocationTaskEvent.builder().taskRecordId(taskRecordId).createTime(createTime).build()
        );
    }

    /**
     * 根据任务配置id查询存在未开始的任务对应的任务配置id
     *
     * @param taskConfigIds 任务配置id集合
     */
    @Override
    public List<Long> existUnStartTaskConfigIds(List<Long> taskConfigIds) {
        // Returns early so the mapper never receives an empty id list.
        if (CollectionUtils.isEmpty(taskConfigIds)) {
            return Lists.newArrayList();
        }
        return baseMapper.existUnStartTaskConfigIds(taskConfigIds);
    }

    /**
     * 查询已被撤销的工单信息
     *
     * @param taskRecordId 工单id
     * @return true-已被撤销
     */
    @Override
    public Boolean hasRevocation(Long taskRecordId) {
        // True when the mapper finds a withdrawn row for the id.
        TaskRecord task = baseMapper.findWithdrawnTask(taskRecordId);

        return Objects.nonNull(task);
    }

    /**
     * Dashboard view: overall completion rate plus one entry per production line with its task
     * count and, for each task, overtime, name and the joined names of its job objects.
     */
    @Override
    public TaskRecordCockpitDTO taskRecordCockpit(String tenantId, String productionLineId, String startTime, String endTime,Integer maintenanceType, Long businessTypeSmallId) {
        TaskRecordCockpitDTO result = new TaskRecordCockpitDTO();
        List<TaskRecordCockpitDetailDTO> records = new ArrayList<>();
        result.setRecords(records);
        LambdaQueryWrapper<TaskRecord> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TaskRecord::getTenantId, tenantId);
        if (StringUtils.hasText(startTime) && StringUtils.hasText(endTime)) {
            wrapper.between(TaskRecord::getCreateTime, startTime, endTime);
        }
        // Conditions depend on null, not on text, so an empty productionLineId still filters for
        // an empty line id.
        wrapper.eq(Objects.nonNull(productionLineId),TaskRecord::getProductionLineId,productionLineId);
        wrapper.eq(Objects.nonNull(maintenanceType),TaskRecord::getMaintenanceType,maintenanceType);
        wrapper.eq(Objects.nonNull(businessTypeSmallId),TaskRecord::getBusinessTypeChildId,businessTypeSmallId);
        List<TaskRecord> list = list(wrapper);
        Collection<FacilityDTO> productionLines = jcssManagerService.getProductionLine(tenantId);
        Map<String, String> productionLineToNameMap = StreamUtils.toMap(productionLines, FacilityDTO::getId, FacilityDTO::getName);
        // With no tasks, the rate is "0%" and every known production line is listed with count 0
        // and an empty record list.
        if (CollectionUtils.isEmpty(list)){
            result.setCompeteRate("0%");

            for (Map.Entry<String, String> entry : productionLineToNameMap.entrySet()) {
                TaskRecordCockpitDetailDTO record = new TaskRecordCockpitDetailDTO();
                record.setProductionLineId(entry.getKey());
                record.setProductionLineName(entry.getValue());
                record.setCount(0);
                record.setRecords(Lists.newArrayList());
                records.add(record);
            }
            return result;
        }
        // Tasks without a production line are excluded from both the rate and the grouping.
        // Example: 4 tasks with a line and 3 of them YWC give 75.0, which fixNumber rounds to 2
        // places before "%" is appended.
        List<TaskRecord> pc = list.stream().filter(t -> Objects.nonNull(t.getProductionLineId())).collect(Collectors.toList());
        Map<String, List<TaskRecord>> collect = pc.stream().collect(Collectors.groupingBy(TaskRecord::getProductionLineId));
        long countYWC = pc.stream().filter(t -> Objects.equals(t.getState(), TaskRecordStateEnum.YWC.code())).count();
        result.setCompeteRate(DoubleUtils.fixNumber(countYWC * 100.0 / pc.size(), 2) + "%");

        // Task objects are loaded for the whole tenant and reduced to a map from record id to job
        // object ids.
        LambdaQueryWrapper<TaskObject> taskObjectWrapper = new LambdaQueryWrapper<TaskObject>().eq(TaskObject::getTenantId, tenantId);
        List<TaskObject> taskObjects = taskObjectService.list(taskObjectWrapper);
        Map<Long, JobObject> jMap = jobObjectService.list(new LambdaQueryWrapper<JobObject>().eq(JobObject::getTenantId, tenantId)).stream().collect(Collectors.toMap(JobObject::getId,Function.identity()));
        Map<Long,List<Long>> taskRecordMap = taskObjects.stream().collect(Collectors.groupingBy(TaskObject::getTaskRecordId,Collectors.mapping(TaskObject::getJobObjectId,Collectors.toList())));

        // Entries follow the facility service's production lines, so tasks whose line is not in
        // that map do not appear. Lines without tasks get count 0.
        for (Map.Entry<String, String> entry : productionLineToNameMap.entrySet()) {
            TaskRecordCockpitDetailDTO record = new TaskRecordCockpitDetailDTO();
            record.setProductionLineId(entry.getKey());
            record.setProductionLineName(entry.getValue());
            record.setCount(0);
            if (collect.containsKey(entry.getKey())) {
                List<TaskRecordCockpitRecordDTO> tr = Lists.newArrayList();
                record.setRecords(tr);
                for (TaskRecord taskRecord : collect.get(entry.getKey())) {
                    TaskRecordCockpitRecordDTO taskRecordCockpitRecordDTO= new TaskRecordCockpitRecordDTO();
                    taskRecordCockpitRecordDTO.setOverTime(taskRecord.getOverTime());
                    taskRecordCockpitRecordDTO.setContent(taskRecord.getName());
                    // Job object names are joined with commas and unknown ids skipped. A task
                    // without objects leaves the name unset.
                    List<Long> longs = taskRecordMap.get(taskRecord.getId());
                    if (!CollectionUtils.isEmpty(longs)){
                        List<String> name = Lists.newArrayList();
                        for (Long aLong : longs) {
                            if (jMap.containsKey(aLong)) {
                                name.add(jMap.get(aLong).getName());
                            }
                        }
                        taskRecordCockpitRecordDTO.setName(String.join(",",name));
                    }
                    tr.add(taskRecordCockpitRecordDTO);
                }
                // The count equals the number of tasks listed for the line.
                record.setCount(tr.size());
            }
            records.add(record);
        }

        return result;

    }

    /**
     * Uses exactly the filters of getListData. count is the number of rows, finishCount the rows
     * in YWC, and finishRate the finished share. Example: 2 of 8 gives 25.0 rounded to 2 places,
     * with "%" appended.
     */
    @Override
    public TaskRecordStatisticDTO getTaskRecordStatistic(UserStaffDetailDTO userInfo, TaskExportRequest req) {
        TaskRecordStatisticDTO result = new TaskRecordStatisticDTO();
        List<TaskPageDTO> listData = getListData(userInfo, req);
        result.setCount(listData.size());
        // For an empty list only count 0 is set; finishCount and finishRate are left unset.
        if (CollectionUtils.isEmpty(listData)){
            return result;
        }
        // getListData has already replaced each state code with converted text, so the check
        // compares against YWC's value rather than its code.
        long countYWC = listData.stream().filter(t -> Objects.equals(t.getState(), TaskRecordStateEnum.YWC.getValue())).count();
        result.setFinishCount((int) countYWC);
        result.setFinishRate(DoubleUtils.fixNumber(countYWC * 100.0 / listData.size(), 2) + "%");
        return result;
    }
}
