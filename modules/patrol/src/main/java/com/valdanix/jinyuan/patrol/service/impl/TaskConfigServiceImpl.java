/*
 * Manages patrol task configurations for a tenant. It serves paged and detail views enriched with
 * user, business-type, mining-area and production-line names, and it saves with uniqueness checks,
 * generated codes and QR images. It also copies, deletes and revokes configs, keeps drafts in
 * Redis, runs an SMS reminder job and builds a predicted equipment-care list. Saves and copies
 * persist a TaskConfig first to get its id, derive its code from that id, then rebuild its
 * TaskConfigObject rows: parents one by one, children in a batch pointing at the new parent ids.
 * The static deduceNextTriggerTime and transferHour compute the next firing time used both by
 * paging and by the reminder job.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.BooleanUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.extra.qrcode.QrCodeUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IMcsService;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.api.FileDetail;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.equipment.api.EquipmentRunningRecordPageRes;
import com.valdanix.jinyuan.equipment.ui.IRunningRecordFeignClient;
import com.valdanix.jinyuan.patrol.api.BusinessTypeInfoDTO;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.patrol.api.ScheduleTeamInfoDTO;
import com.valdanix.jinyuan.patrol.domain.BusinessType;
import com.valdanix.jinyuan.patrol.domain.JobObject;
import com.valdanix.jinyuan.patrol.domain.JobObjectType;
import com.valdanix.jinyuan.patrol.domain.TaskConfig;
import com.valdanix.jinyuan.patrol.domain.TaskConfigObject;
import com.valdanix.jinyuan.patrol.domain.TaskObject;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;
import com.valdanix.jinyuan.patrol.dto.AlarmSettingPagePageDTO;
import com.valdanix.jinyuan.patrol.dto.AlarmSettingQueryDTO;
import com.valdanix.jinyuan.patrol.dto.BatchUpdateCycleNumDTO;
import com.valdanix.jinyuan.patrol.dto.EquipmentPredictCareDto;
import com.valdanix.jinyuan.patrol.dto.EquipmentPredictCareSearchDto;
import com.valdanix.jinyuan.patrol.dto.RevocationTaskDTO;
import com.valdanix.jinyuan.patrol.dto.SimpleUserDTO;
import com.valdanix.jinyuan.patrol.dto.TaskConfigDetailDTO;
import com.valdanix.jinyuan.patrol.dto.TaskConfigObjectDetailDTO;
import com.valdanix.jinyuan.patrol.dto.TaskConfigPageDTO;
import com.valdanix.jinyuan.patrol.dto.TaskConfigReqDTO;
import com.valdanix.jinyuan.patrol.enums.JobObjectTypeEnum;
import com.valdanix.jinyuan.patrol.enums.QrCodeSceneEnum;
import com.valdanix.jinyuan.patrol.enums.TaskConfigStateEnum;
import com.valdanix.jinyuan.patrol.enums.TaskConfigTypeEnum;
import com.valdanix.jinyuan.patrol.enums.TaskModelEnum;
import com.valdanix.jinyuan.patrol.enums.TaskRecordStateEnum;
import com.valdanix.jinyuan.patrol.enums.TaskUserTypeEnum;
import com.valdanix.jinyuan.patrol.exception.UnifiedException;
import com.valdanix.jinyuan.patrol.manager.JcssManagerService;
import com.valdanix.jinyuan.patrol.manager.UmsManagerService;
import com.valdanix.jinyuan.patrol.mapper.TaskConfigMapper;
import com.valdanix.jinyuan.patrol.service.BusinessTypeService;
import com.valdanix.jinyuan.patrol.service.FacilityService;
import com.valdanix.jinyuan.patrol.service.JobObjectService;
import com.valdanix.jinyuan.patrol.service.JobObjectTypeService;
import com.valdanix.jinyuan.patrol.service.TaskConfigObjectService;
import com.valdanix.jinyuan.patrol.service.TaskConfigService;
import com.valdanix.jinyuan.patrol.service.TaskObjectService;
import com.valdanix.jinyuan.patrol.service.TaskRecordService;
import com.valdanix.jinyuan.patrol.service.TenantIdHolder;
import com.valdanix.jinyuan.patrol.support.Constants;
import com.valdanix.jinyuan.patrol.support.MockMultipartFile;
import com.valdanix.jinyuan.patrol.util.StreamUtils;
import com.valdanix.jinyuan.patrol.util.TimeUtils;
import com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient;

import jakarta.annotation.Resource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * MyBatis-Plus service over TaskConfigMapper, so this.page, list, count, getById and saveOrUpdate
 * act on the TaskConfig table. Other tables and remote systems are reached through the injected
 * services and Feign clients.
 */
@Service
@Slf4j
public class TaskConfigServiceImpl extends ServiceImpl<TaskConfigMapper, TaskConfig> implements TaskConfigService {

    /**
     * Pixel height of the generated QR image; together with WIDTH it gives the 336 by 336 square
     * passed to QrCodeUtil.generate.
     */
    private static final Integer HEIGHT = 336;

    private static final Integer WIDTH = 336;

    private static final Integer CHAR_LENGTH = 20;

    private static final Integer FIELD_LENGTH = 200;

    /**
     * Used three ways in createQrCode: as the ImageIO writer format, as the upload content type
     * and as the file extension, so changing it changes all three together.
     */
    private static final String QR_CODE_FORMAT = "jpg";

    @Resource
    private IUmsService umsService;

    @Resource
    private BusinessTypeService businessTypeService;

    @Resource
    private TaskConfigObjectService taskConfigObjectService;

    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;

    @Resource
    private JobObjectTypeService jobObjectTypeService;

    @Resource
    private JobObjectService jobObjectService;

    /**
     * Supplies both the custom form map (form id to form entries), used for names, versions and
     * form JSON, and the per-day shift schedule read by makeRecord.
     */
    @Resource
    private ICustomFormFeignClient customFormFeignClient;

    @Resource
    private TaskRecordService taskRecordService;

    @Resource
    private TaskObjectService taskObjectService;

    @Resource
    private JcssManagerService jcssManagerService;

    @Resource
    private IRunningRecordFeignClient iRunningRecordFeignClient;

    /**
     * Source of the tenant id for circleTaskMsg, which takes no tenant argument.
     */
    @Resource
    private TenantIdHolder tenantIdHolder;

    @Resource
    private IMcsService mcsService;

    @Resource
    private UmsManagerService umsManagerService;

    /**
     * This class writes two keys through it. "patrol:circleTaskMsg" maps config id strings to the
     * last reminder time, and "patrol:tempStore" maps user ids to draft requests. Neither key
     * includes a tenant id.
     */
    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    @Resource
    private FacilityService facilityService;

    /**
     * Builds the filter step by step and returns an empty DataStoreDTO early when the user-name or
     * location filter can match nothing. After paging, each row is enriched from lookups loaded
     * once per call rather than per row: staff by staffId, business types, mining areas and
     * production lines by id, and the set of configs that still have not-started task records.
     */
    @Override
    public DataStoreDTO<TaskConfigPageDTO> getPage(
            String tenantId,
            Long businessTypeId,
            Integer state,
            String startTime,
            String endTime,
            String keyWord,
            Integer type,
            Pageable pageable, String name, Integer maintenanceType, String userName, Long businessTypeSmallId, String location, String miningAreaId, String productionLineId, UserStaffDetailDTO userInfo) {
        DataStoreDTO<TaskConfigPageDTO> resultData = new DataStoreDTO<>();
        // Spring's Pageable is zero-based and the MyBatis-Plus Page is one-based, so page 0 of
        // size 20 becomes Page(1, 20).
        Page<TaskConfig> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        List<UserStaffDetailDTO> aUser = this.umsService.getusersbycondiction(tenantId);
        // Staff are grouped by staffId and only the first entry of each group is read later. Staff
        // with a blank staffId are dropped, so configs pointing at them show no user name.
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        List<TaskConfigPageDTO> infos = Lists.newArrayList();
        LambdaQueryWrapper<TaskConfig> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TaskConfig::getTenantId, tenantId);
        wrapper.orderByDesc(TaskConfig::getCreateTime);
        if (businessTypeId != null) {
            wrapper.eq(TaskConfig::getBusinessTypeId, businessTypeId);
        }
        if (state != null) {
            wrapper.eq(TaskConfig::getState, state);
        }
        // The range is applied only when both ends are given; a single bound is ignored. The
        // strings go to the database unchanged.
        if (StringUtils.hasText(startTime) && StringUtils.hasText(endTime)) {
            wrapper.between(TaskConfig::getCreateTime, startTime, endTime);
        }
        if (StringUtils.hasText(keyWord)) {
            // Wrapped in and(...) so the OR between code and name stays inside its own parentheses
            // and does not loosen the tenant and other equality conditions.
            wrapper.and(e -> e.like(TaskConfig::getCode, keyWord).or(x -> x.like(TaskConfig::getName, keyWord)));
        }
        if (type != null) {
            wrapper.eq(TaskConfig::getType, type);
        }

        if (StringUtils.hasText(miningAreaId)) {
            wrapper.eq(TaskConfig::getMiningAreaId, miningAreaId);
        }

        if (StringUtils.hasText(productionLineId)) {
            wrapper.eq(TaskConfig::getProductionLineId, productionLineId);
        }


        if (StringUtils.hasText(name)) {
            wrapper.like(TaskConfig::getName, name);
        }

        if (maintenanceType != null) {
            wrapper.eq(TaskConfig::getMaintenanceType, maintenanceType);
        }

        // This literal is the same label the loop below shows for configs without a fixed user.
        // Searching by it therefore returns the configs whose userId is null.
        if (StringUtils.hasText(userName) && "当日排班人员".equals(userName)) {
            wrapper.isNull(TaskConfig::getUserId);
        }

        if (StringUtils.hasText(userName) && !"当日排班人员".equals(userName)) {
            // Any other user name is matched as a substring of staff names, and configs are
            // limited to those staff ids. When no staff match, the empty result is returned at
            // once instead of running a query that cannot match.
            List<UserStaffDetailDTO> filterUser = aUser.stream().filter(e -> e.getStaffName().contains(userName)).collect(Collectors.toList());
            List<String> filterId = filterUser.stream().map(UserStaffDetailDTO::getStaffId).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(filterId)) {
                wrapper.in(TaskConfig::getUserId, filterId);
            } else {
                return resultData;
            }
        }

        if (businessTypeSmallId != null) {
            wrapper.eq(TaskConfig::getBusinessTypeChildId, businessTypeSmallId);
        }

        if (StringUtils.hasText(location)) {
            // The location value is compared against three job-object columns, so one parameter
            // can carry a location, a mine id or a production line id.
            List<JobObject> jobObjects = this.jobObjectService.list(new LambdaQueryWrapper<JobObject>().eq(JobObject::getLocation, location).or().eq(JobObject::getMineId, location).or().eq(JobObject::getProductionLineId, location));
            if (CollUtil.isEmpty(jobObjects)) {
                return resultData;
            }
            List<Long> jobObjectIds = jobObjects.stream().map(e -> e.getId()).collect(Collectors.toList());
            // Only top-level config objects (parentId null) are considered. A config linked to the
            // location only through a child object is not found.
            List<TaskConfigObject> taskConfigObjects = this.taskConfigObjectService.list(new LambdaQueryWrapper<TaskConfigObject>().in(TaskConfigObject::getJobObjectId, jobObjectIds)
                .isNull(TaskConfigObject::getParentId));
            if (CollUtil.isEmpty(taskConfigObjects)) {
                return resultData;
            } else {
                // Config ids can repeat when several matching job objects sit in one config; the
                // IN condition still returns each config once.
                List<Long> configIds = taskConfigObjects.stream().filter(e -> e.getTaskConfigId() != null).map(e -> e.getTaskConfigId()).collect(Collectors.toList());
                wrapper.in(TaskConfig::getId, configIds);
            }
        }
        Collection<FacilityDTO> allMiningAreas = jcssManagerService.getMiningArea(tenantId);
        StreamUtils.mapAsSet(jcssManagerService.getMiningAreaByUserId(userInfo.getId(), allMiningAreas), FacilityDTO::getId);
        // 根据当前登录人数据权限控制
        Collection<FacilityDTO> productLineList = facilityService.getProductLineByUserId(userInfo.getTenantId(), userInfo.getId());
        // Data permission for production lines: when the user has lines, rows are limited to them;
        // when the user has none, no line restriction is added.
        if (CollectionUtil.isNotEmpty(productLineList)){
            wrapper.in(TaskConfig::getProductionLineId, productLineList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
        }
        Collection<FacilityDTO> facilityList = facilityService.getMiningAreaByUserId(userInfo.getTenantId(), userInfo.getId());
        if (CollectionUtil.isNotEmpty(facilityList)){
            wrapper.in(TaskConfig::getMiningAreaId, facilityList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
        }else {
            wrapper.eq(TaskConfig::getMiningAreaId, "-1");
        }
        // One paged query with every condition above; only the rows of this page drive the name
        // lookups and the not-started check that follow.
        Page<TaskConfig> data = this.page(page, wrapper);
        // typeMap groups business types by id, and each lookup below reads the first entry of the
        // group.
        Map<Long, List<BusinessTypeInfoDTO>> typeMap = this.businessTypeService.getTypeMap();
        Collection<FacilityDTO> mineList = this.jcssManagerService.getMiningArea(tenantId);
        Map<String, String> mineMap = StreamUtils.toMap(mineList, FacilityDTO::getId, FacilityDTO::getName);
        Collection<FacilityDTO> productionLineList = this.jcssManagerService.getProductionLine(tenantId);
        Map<String, String> productionLineMap = StreamUtils.toMap(productionLineList, FacilityDTO::getId, FacilityDTO::getName);
        BusinessType wyType = businessTypeService.getOne(new LambdaQueryWrapper<BusinessType>().eq(BusinessType::getCode, "shebeiweiyang").eq(BusinessType::getTenantId, tenantId));

        // 查询所有未开始的任务
        List<Long> existUnStartTaskConfigIds = taskRecordService.existUnStartTaskConfigIds(StreamUtils.map(data.getRecords(), TaskConfig::getId));

        // Each row is copied from the entity and then filled with display names; ids without a
        // match in the lookup maps leave the corresponding name unset.
        for (TaskConfig t : data.getRecords()) {
            TaskConfigPageDTO dto = new TaskConfigPageDTO();
            BeanUtils.copyProperties(t, dto);
            // Order matters here. The label is set first for an empty userId and then replaced by
            // the staff name when the id is known. A non-empty id unknown to the staff map leaves
            // userName unchanged.
            if (StringUtils.isEmpty(dto.getUserId())) {
                dto.setUserName("当日排班人员");
            }
            if (aUserMap.containsKey(dto.getUserId())) {
                dto.setUserName(aUserMap.get(dto.getUserId()).get(0).getStaffName());
            }
            if (typeMap.containsKey(dto.getBusinessTypeId())) {
                dto.setBusinessTypeName(typeMap.get(dto.getBusinessTypeId()).get(0).getName());
            }
            // Task model and state names come from the enum constants; any other code leaves the
            // name unset.
            if (TaskModelEnum.JH.getCode().equals(dto.getTaskModel())) {
                dto.setTaskModelName(TaskModelEnum.JH.getValue());
            }
            if (TaskModelEnum.RW.getCode().equals(dto.getTaskModel())) {
                dto.setTaskModelName(TaskModelEnum.RW.getValue());
            }
            if (TaskConfigStateEnum.JY.getCode().equals(dto.getState())) {
                dto.setStateName(TaskConfigStateEnum.JY.getValue());
            }
            if (TaskConfigStateEnum.QY.getCode().equals(dto.getState())) {
                dto.setStateName(TaskConfigStateEnum.QY.getValue());
            }

            // Set directly from mineMap, so an unknown mining area id gives a null name, while the
            // production line name below is only written when the id is known.
            dto.setMiningAreaName(mineMap.get(dto.getMiningAreaId()));
            if (productionLineMap.containsKey(dto.getProductionLineId())) {
                dto.setProductionLineName(productionLineMap.get(dto.getProductionLineId()));
            }

            // The next trigger time is derived only when a time of day is configured. When
            // reportTime is null, deduceNextTriggerTime also needs openTime.
            if (Objects.nonNull(t.getTriggerTime())) {
                dto.setNextTriggerTime(deduceNextTriggerTime(t));
            }

            // 设置是否存在未开始的周期任务
            dto.setExistUnStartTask(existUnStartTaskConfigIds.contains(dto.getId()));
            infos.add(dto);
        }
        resultData.setRows(infos);
        resultData.setTotal(data.getTotal());
        return resultData;
    }

    /**
     * Lists type-1 configs of one business type for the alarm-settings screen, limited to the
     * caller's mining areas. Scoping comes from the business type id and the caller's mining-area
     * set rather than a tenant condition on the query.
     */
    @Override
    public DataStoreDTO<AlarmSettingPagePageDTO> alarmSettingPage(SimpleUserDTO user, AlarmSettingQueryDTO query, Pageable pageable) {

        LambdaQueryWrapper<TaskConfig> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TaskConfig::getBusinessTypeId, query.getBusinessTypeId());
        // Only configs of type 1 appear here; circleTaskMsg filters on the same type value.
        wrapper.eq(TaskConfig::getType, 1);
        wrapper.eq(Objects.nonNull(query.getBusinessTypeSmallId()), TaskConfig::getBusinessTypeChildId, query.getBusinessTypeSmallId());
        wrapper.eq(Objects.nonNull(query.getState()), TaskConfig::getState, query.getState());
        wrapper.like(StringUtils.hasText(query.getKeyWord()), TaskConfig::getName, query.getKeyWord());
        // Mining area and production line use LIKE, so a partial id matches every id that contains
        // it.
        wrapper.like(StringUtils.hasText(query.getMiningAreaId()), TaskConfig::getMiningAreaId, query.getMiningAreaId());
        wrapper.like(StringUtils.hasText(query.getProductionLineId()), TaskConfig::getProductionLineId, query.getProductionLineId());
        wrapper.orderByDesc(TaskConfig::getCreateTime);
        Collection<FacilityDTO> allMiningAreas = jcssManagerService.getMiningArea(user.getTenantId());
        Set<String> miningAreaIds = StreamUtils.mapAsSet(jcssManagerService.getMiningAreaByUserId(user.getUserId(), allMiningAreas), FacilityDTO::getId);
        // A caller without mining areas gets an empty page with total 0 before any table query
        // runs. Because of this return, the conditional IN below is always true when reached.
        if (CollectionUtils.isEmpty(miningAreaIds)) {
            return new DataStoreDTO<>(0L, Lists.newArrayList());
        }
        wrapper.in(CollectionUtils.isNotEmpty(miningAreaIds), TaskConfig::getMiningAreaId, miningAreaIds);
        // The zero-based Pageable is converted to a one-based Page, as in getPage.
        Page<TaskConfig> page = this.page(new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize()), wrapper);
        Map<Long, List<BusinessTypeInfoDTO>> typeMap = this.businessTypeService.getTypeMap();
        List<UserStaffDetailDTO> aUser = this.umsService.getusersbycondiction(user.getTenantId());
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        Collection<FacilityDTO> mineList = this.jcssManagerService.getMiningArea(user.getTenantId());
        Map<String, String> mineMap = StreamUtils.toMap(mineList, FacilityDTO::getId, FacilityDTO::getName);
        Collection<FacilityDTO> productionLineList = this.jcssManagerService.getProductionLine(user.getTenantId());
        Map<String, String> productionLineMap = StreamUtils.toMap(productionLineList, FacilityDTO::getId, FacilityDTO::getName);

        List<AlarmSettingPagePageDTO> rows = StreamUtils.map(page.getRecords(), record -> {
            AlarmSettingPagePageDTO dto = new AlarmSettingPagePageDTO();
            BeanUtils.copyProperties(record, dto);

            if (typeMap.containsKey(record.getBusinessTypeId())) {
                dto.setBusinessTypeName(typeMap.get(record.getBusinessTypeId()).get(0).getName());
            }

            if (typeMap.containsKey(record.getBusinessTypeChildId())) {
                dto.setBusinessTypeChildName(typeMap.get(record.getBusinessTypeChildId()).get(0).getName());
            }

            if (aUserMap.containsKey(record.getUserId())) {
                dto.setUserName(aUserMap.get(record.getUserId()).get(0).getStaffName());
                dto.setPhone(aUserMap.get(record.getUserId()).get(0).getPhone());
            }

            dto.setMiningAreaName(mineMap.get(record.getMiningAreaId()));
            if (productionLineMap.containsKey(dto.getProductionLineId())) {
                dto.setProductionLineName(productionLineMap.get(dto.getProductionLineId()));
            }

            // Any state other than 1, including null, is shown as "禁用".
            dto.setStateName(Objects.equals(record.getState(), 1) ? "启用" : "禁用");

            // File details cost one remote call per row that has comma-separated file ids, and the
            // returned list is attached as is.
            if (StringUtils.hasText(record.getFileIds())) {
                List<String> fileIds = Arrays.asList(record.getFileIds().split(","));
                List<FileBusinessDTO> files = fileRecordFeignClient.details(fileIds).getData();
                dto.setFiles(files);
            }
            return dto;
        });


        DataStoreDTO<AlarmSettingPagePageDTO> result = new DataStoreDTO<>();
        result.setRows(rows);
        result.setTotal(page.getTotal());
        return result;
    }

    /**
     * Assembles the full view of one config: names for business types, mining area, production
     * line, assignee and creator, attached files, job-object type names, and a one-level tree of
     * config objects with job-object and form details. getById returns null for an unknown id, and
     * Spring's BeanUtils.copyProperties rejects a null source with IllegalArgumentException.
     */
    @Override
    public TaskConfigDetailDTO getDetail(Long id, String tenantId) {
        TaskConfig config = this.getById(id);
        TaskConfigDetailDTO result = new TaskConfigDetailDTO();
        BeanUtils.copyProperties(config, result);
        Map<Long, List<BusinessTypeInfoDTO>> typeMap = this.businessTypeService.getTypeMap();
        if (typeMap.containsKey(result.getBusinessTypeId())) {
            result.setBusinessTypeName(typeMap.get(result.getBusinessTypeId()).get(0).getName());
        }
        if (typeMap.containsKey(result.getBusinessTypeChildId())) {
            result.setBusinessTypeChildName(typeMap.get(result.getBusinessTypeChildId()).get(0).getName());
        }
        Collection<FacilityDTO> mineList = this.jcssManagerService.getMiningArea(tenantId);
        Map<String, String> mineMap = StreamUtils.toMap(mineList, FacilityDTO::getId, FacilityDTO::getName);
        result.setMiningAreaName(mineMap.get(result.getMiningAreaId()));
        Collection<FacilityDTO> productionLineList = this.jcssManagerService.getProductionLine(tenantId);
        Map<String, String> productionLineMap = StreamUtils.toMap(productionLineList, FacilityDTO::getId, FacilityDTO::getName);
        if (productionLineMap.containsKey(result.getProductionLineId())) {
            result.setProductionLineName(productionLineMap.get(result.getProductionLineId()));
        }
        List<UserStaffDetailDTO> aUser = this.umsService.getusersbycondiction(tenantId);
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        // Job-object types and job objects of the whole tenant are loaded into id maps once, so
        // the loop over config objects does map lookups instead of queries.
        Map<Long, List<JobObjectType>> tMap = this.jobObjectTypeService.list(new LambdaQueryWrapper<JobObjectType>()
            .eq(JobObjectType::getTenantId, tenantId)).stream().collect(Collectors.groupingBy(JobObjectType::getId));
        Map<Long, List<JobObject>> jMap = this.jobObjectService.list(new LambdaQueryWrapper<JobObject>().eq(JobObject::getTenantId, tenantId)).stream().collect(Collectors.groupingBy(JobObject::getId));
        // The form map is keyed by form id. For each form, the first entry supplies both the name
        // and the version used below.
        Map<String, List<CustomRpcDTO>> cMap = customFormFeignClient.getMap(tenantId).getData();

        if (aUserMap.containsKey(result.getUserId())) {
            result.setUserName(aUserMap.get(result.getUserId()).get(0).getStaffName());
            result.setPhone(aUserMap.get(result.getUserId()).get(0).getPhone());
        }
        if (aUserMap.containsKey(result.getCreateBy())) {
            result.setCreateByName(aUserMap.get(result.getCreateBy()).get(0).getStaffName());
        }
        if (StringUtils.hasText(result.getFileIds())) {
            List<String> fileIds = Arrays.asList(result.getFileIds().split(","));
            List<FileBusinessDTO> files = fileRecordFeignClient.details(fileIds).getData();
            result.setFiles(files);
        }
        if (tMap.containsKey(result.getJobObjectSmallId())) {
            result.setJobObjectSmallName(tMap.get(result.getJobObjectSmallId()).get(0).getName());
        }
        if (tMap.containsKey(result.getJobObjectBigId())) {
            result.setJobObjectBigName(tMap.get(result.getJobObjectBigId()).get(0).getName());
        }
        List<TaskConfigObject> objects = this.taskConfigObjectService.list(new LambdaQueryWrapper<TaskConfigObject>().eq(TaskConfigObject::getTaskConfigId, id));
        if (CollUtil.isNotEmpty(objects)) {
            List<TaskConfigObjectDetailDTO> objectDetailLists = Lists.newArrayList();
            List<TaskConfigObjectDetailDTO> resultObjectData = Lists.newArrayList();
            for (TaskConfigObject entry : objects) {
                TaskConfigObjectDetailDTO dto = new TaskConfigObjectDetailDTO();
                BeanUtils.copyProperties(entry, dto);
                if (StringUtils.hasText(dto.getImgId())) {
                    // Each object with an image id costs one remote file-detail call.
                    FileBusinessDTO file = this.fileRecordFeignClient.detail(dto.getImgId()).getData();
                    dto.setFile(file);
                }
                if (jMap.containsKey(dto.getJobObjectId())) {
                    JobObject tempJobObject = jMap.get(dto.getJobObjectId()).get(0);
                    dto.setJobObjectCode(tempJobObject.getCode());
                    dto.setJobObjectName(tempJobObject.getName());
                }

                if (cMap.containsKey(dto.getFormId())) {
                    dto.setFormName(cMap.get(dto.getFormId()).get(0).getTaulukonNimi());
                    dto.setVersion(IterableUtils.first(cMap.get(dto.getFormId())).getVersion());
                }

                objectDetailLists.add(dto);

            }
            // Builds a single-level tree. Children are grouped by parentId and attached to the
            // top-level object with that id. A child whose parent is itself a child, or whose
            // parent is absent, does not appear in objectInfos.
            Map<Long, List<TaskConfigObjectDetailDTO>> oParentMap = objectDetailLists.stream().filter(e -> e.getParentId() != null).collect(Collectors.groupingBy(TaskConfigObjectDetailDTO::getParentId));
            List<TaskConfigObjectDetailDTO> parentObjects = objectDetailLists.stream().filter(e -> e.getParentId() == null).collect(Collectors.toList());
            for (TaskConfigObjectDetailDTO c : parentObjects) {
                if (oParentMap.containsKey(c.getId())) {
                    List<TaskConfigObjectDetailDTO> children = oParentMap.get(c.getId());
                    c.setChild(children);
                }
                resultObjectData.add(c);
            }
            result.setObjectInfos(resultObjectData);
        }


        // 设置是否存在未开始的周期任务
        List<Long> existUnStartTaskConfigIds = taskRecordService.existUnStartTaskConfigIds(Lists.newArrayList(result.getId()));
        // Checked with only this config's id, so the flag matches the one getPage shows for the
        // same row.
        result.setExistUnStartTask(existUnStartTaskConfigIds.contains(result.getId()));

        return result;
    }

    /**
     * Creates or updates a config and replaces all of its config objects. The steps run in order:
     * check duplicate job-object codes, normalise the child business type, enforce name uniqueness
     * per tenant and type, save to get the id, derive and save the code, then delete and re-insert
     * objects with QR images. An enabled type-2 config still before its end time also gets a task
     * record at once. Everything runs in one transaction, and the unchecked UnifiedException from
     * a failed QR upload rolls the config back.
     */
    @Transactional
    @Override
    public Boolean saveOrUpdateData(TaskConfigReqDTO req, String tenantId, UserStaffDetailDTO userInfo) {
        // Only top-level objectInfos are checked; job-object codes of children are not compared.
        checkCodeDuplicate(req.getObjectInfos());

        TaskConfig entry = new TaskConfig();
        BeanUtils.copyProperties(req, entry);

        // 判断是否为设备维护
        if (Objects.nonNull(entry.getBusinessTypeId())) {
            // The child business type is kept only when the business type is the tenant's
            // "shebeiweiyang" type. If that type is missing, or a different business type is
            // chosen, the child id is cleared. A null businessTypeId skips this step and keeps the
            // child id from the request.
            BusinessType wyType = businessTypeService.getOne(new LambdaQueryWrapper<BusinessType>().eq(BusinessType::getCode, "shebeiweiyang").eq(BusinessType::getTenantId, tenantId));
            // 除设备维护外，二级业务类型均置为null
            if (Objects.isNull(wyType) || !Objects.equals(wyType.getId(), entry.getBusinessTypeId())) {
                entry.setBusinessTypeChildId(null);
            }
        }

        entry.setTenantId(tenantId);
        entry.setIsExtraCondition(Integer.valueOf("0"));
        // A new config needs a name not yet used by the same type in the tenant; the same name
        // under another type is allowed. openTime is set to now and the creator is the current
        // staff id.
        if (req.getId() == null) {
            int existCount = Math.toIntExact(this.count(new LambdaQueryWrapper<TaskConfig>()
                .eq(TaskConfig::getName, req.getName()).eq(TaskConfig::getType, req.getType()).eq(TaskConfig::getTenantId, tenantId)));
            if (existCount > 0) {
                throw new IllegalArgumentException("名称重复");
            }
            entry.setOpenTime(LocalDateTime.now());
            entry.setCreateBy(userInfo.getStaffId());

        } else {
            // On update, the row itself is excluded from the name check and the original creator
            // is kept. openTime is reset to now only when the state goes from 0 to 1.
            int existCount = Math.toIntExact(this.count(new LambdaQueryWrapper<TaskConfig>()
                .eq(TaskConfig::getName, req.getName()).eq(TaskConfig::getType, req.getType()).ne(TaskConfig::getId, req.getId()).eq(TaskConfig::getTenantId, tenantId)));
            if (existCount > 0) {
                throw new IllegalArgumentException("名称重复");
            }
            // A null result here, for an id that no longer exists, throws NullPointerException at
            // config.getCreateBy().
            TaskConfig config = this.getById(req.getId());
            entry.setCreateBy(config.getCreateBy());
            if (req.getState() != null && config.getState() != null) {
                //启用  开启时间
                if (req.getState() == 1 && config.getState() == 0) {
                    entry.setOpenTime(LocalDateTime.now());
                }
            }
        }
        // This first save exists to produce the generated id that the code is built from.
        Boolean firstSaved = this.saveOrUpdate(entry);
        // The id is zero-padded to at least four digits: id 37 gives "0037", while id 12345 stays
        // "12345". Type XH yields "RW" plus yyyyMMdd plus that number, and any other type yields
        // "RWZP" plus the same. The date is the save date, so an update regenerates the code with
        // the current day.
        String format = String.format("%04d", entry.getId());
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        entry.setCode(TaskConfigTypeEnum.XH.getCode().equals(req.getType()) ? "RW" + date + format : "RWZP" + date + format);
        Boolean secondSaved = this.saveOrUpdate(entry);
        // All existing objects of the config are deleted before the request's objects are written,
        // so any object not sent in the request is gone afterwards.
        this.taskConfigObjectService.remove(new LambdaQueryWrapper<TaskConfigObject>().eq(TaskConfigObject::getTaskConfigId, entry.getId()));

        if (CollUtil.isNotEmpty(req.getObjectInfos())) {
            List<TaskConfigObject> saveEntrys = Lists.newArrayList();
            for (TaskConfigObjectDetailDTO objectInfo : req.getObjectInfos()) {
                TaskConfigObject saveEntry = new TaskConfigObject();
                BeanUtils.copyProperties(objectInfo, saveEntry);
                saveEntry.setTenantId(tenantId);
                saveEntry.setTaskConfigId(entry.getId());
                // Each top-level object gets a freshly generated QR image encoding this config id
                // and the object's job-object ids; no image is generated for children.
                String fileIds = createQrCode(objectInfo, userInfo, entry.getId());
                saveEntry.setImgId(fileIds);
                // Parents are saved one at a time because each child needs its parent's database
                // id, which exists only after this save.
                this.taskConfigObjectService.saveOrUpdate(saveEntry);
                if (CollUtil.isNotEmpty(objectInfo.getChild())) {
                    for (TaskConfigObjectDetailDTO child : objectInfo.getChild()) {
                        TaskConfigObject saveEntry1 = new TaskConfigObject();
                        BeanUtils.copyProperties(child, saveEntry1);
                        saveEntry1.setTenantId(tenantId);
                        saveEntry1.setTaskConfigId(entry.getId());
                        // Links the child to the parent row just saved above.
                        saveEntry1.setParentId(saveEntry.getId());
                        saveEntrys.add(saveEntry1);
                    }
                }
            }
            // Children of all parents are collected and stored in one batch at the end.
            this.taskConfigObjectService.saveOrUpdateBatch(saveEntrys);
        }

        // 类型为2+启用+当前时间早于结束时间，则直接生成记录
        boolean sendImmediately = req.getType() == 2
            && req.getState() == 1
            && LocalDateTime.now().isBefore(req.getEndTime());
        // Only type 2 with state 1 and an end time still ahead gets a record now. The condition
        // above unboxes req.getType() and req.getState(), so a null type or state throws
        // NullPointerException, and so does a null end time once it is reached.
        if (sendImmediately) {
            makeRecord(entry, tenantId);
        }
        // Reflects only the two config saves; object saves and record creation do not affect the
        // returned value.
        return firstSaved && secondSaved;
    }

    /**
     * Groups the job-object codes and throws on the first code used by more than one object. For
     * example, two objects with code "A1" fail with "A1" in the message. A null list is treated as
     * empty.
     */
    private void checkCodeDuplicate(List<TaskConfigObjectDetailDTO> objectInfos) {
        List<TaskConfigObjectDetailDTO> taskObjects = Optional.ofNullable(objectInfos).orElse(Lists.newArrayList());
        Map<String, List<TaskConfigObjectDetailDTO>> taskObjectMap = StreamUtils.groupBy(taskObjects, TaskConfigObjectDetailDTO::getJobObjectCode);
        taskObjectMap.entrySet().stream().filter(e -> e.getValue().size() > NumberUtils.INTEGER_ONE).findFirst().ifPresent(e -> {
            throw new UnifiedException(String.format("作业对象编码[%s]重复", e.getKey()));
        });
    }


    /**
     * Creates task records for a config immediately. For user type PBRY, assignees come from the
     * shift schedule: shifts of today and yesterday are read, so an overnight shift that began the
     * previous day still counts, and a record is generated for each shift whose window contains
     * now. Any other user type gets a single record for the config's own userId. The record starts
     * now, has no end time, is valid from the config start (or now) to its end, and is set to WWC.
     */
    void makeRecord(TaskConfig config, String tenantId) {
        LocalDateTime now = LocalDateTime.now();
        Map<String, List<CustomRpcDTO>> cMap = customFormFeignClient.getMap(tenantId).getData();
        TaskRecord record = new TaskRecord();
        if (TaskUserTypeEnum.PBRY.getCode().equals(config.getUserType())) {
            List<ScheduleTeamInfoDTO> scheduleInfo = Lists.newArrayList();
            List<ScheduleTeamInfoDTO> scheduleInfoNow = customFormFeignClient.getDetail(tenantId, config.getMiningAreaId(), config.getProductionLineId(), config.getBusinessTypeId(), TimeUtils.format(LocalDate.now())).getData();
            List<ScheduleTeamInfoDTO> scheduleInfoYes = customFormFeignClient.getDetail(tenantId, config.getMiningAreaId(), config.getProductionLineId(), config.getBusinessTypeId(), TimeUtils.format(LocalDate.now().minusDays(1L))).getData();
            scheduleInfo.addAll(scheduleInfoNow);
            scheduleInfo.addAll(scheduleInfoYes);


            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            for (ScheduleTeamInfoDTO info : scheduleInfo) {
                // Shift times join the shift date with its start or end clock time and parse as
                // yyyy-MM-dd HH:mm:ss, so a schedule entry in another format throws
                // DateTimeParseException.
                LocalDateTime startTime = LocalDateTime.parse(info.getTime() + " " + info.getStartTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                LocalDateTime endTime = null;
                // An across-day shift ends on the following date. A shift from 20:00 to 08:00
                // dated yesterday ends at 08:00 today, so it still matches at 07:00 today.
                if (BooleanUtil.isTrue(info.getAcrossDay())) {
                    // 跨日
                    // 获取日期的下一天
                    String endTimeStr = getNextDay(info.getTime(), df);
                    endTime = LocalDateTime.parse(endTimeStr + " " + info.getEndTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

                } else {
                    // 未跨日
                    endTime = LocalDateTime.parse(info.getTime() + " " + info.getEndTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                }

                // Both bounds are strict: at exactly the start or the end instant the shift does
                // not match.
                if (now.isAfter(startTime) && now.isBefore(endTime)) {
                    // The same TaskRecord instance is refilled for each matching shift. Its id is
                    // reset to null before each genTaskRecord call, and shiftId identifies the
                    // shift.
                    BeanUtils.copyProperties(config, record);
                    record.setUserId(info.getPatrolPeopleId());
                    record.setStartTime(now);
                    record.setEndTime(null);
                    record.setTaskConfigId(config.getId());
                    record.setCreateTime(now);
                    record.setUpdateTime(now);
                    record.setStartValidTime(config.getStartTime() == null ? now : config.getStartTime());
                    record.setEndValidTime(config.getEndTime());
                    record.setJobModel(config.getJobModel());
                    record.setId(null);
                    record.setShiftId(info.getShiftId());
                    record.setExecuteTerminal(config.getExecuteTerminal());
                    record.setMiningAreaId(config.getMiningAreaId());
                    record.setProductionLineId(config.getProductionLineId());
                    record.setSupportTransfer(config.getSupportTransfer());
                    record.setState(TaskRecordStateEnum.WWC.getCode());
                    record.setDeadLine(config.getEndTime());
                    record.setMineIds(config.getMiningAreaId());
                    taskRecordService.genTaskRecord(config, cMap, record);
                }
            }
        } else {
            // Same field mapping as the scheduled branch, without a shift id.
            BeanUtils.copyProperties(config, record);
            record.setUserId(config.getUserId());
            record.setStartTime(now);
            record.setEndTime(null);
            record.setTaskConfigId(config.getId());
            record.setCreateTime(now);
            record.setUpdateTime(now);
            record.setStartValidTime(config.getStartTime() == null ? now : config.getStartTime());
            record.setEndValidTime(config.getEndTime());
            record.setJobModel(config.getJobModel());
            record.setId(null);
            record.setExecuteTerminal(config.getExecuteTerminal());
            record.setMiningAreaId(config.getMiningAreaId());
            record.setProductionLineId(config.getProductionLineId());
            record.setSupportTransfer(config.getSupportTransfer());
            record.setState(TaskRecordStateEnum.WWC.getCode());
            record.setDeadLine(config.getEndTime());
            record.setMineIds(config.getMiningAreaId());
            taskRecordService.genTaskRecord(config, cMap, record);
        }
    }

    /**
     * Copies a config and its config-object tree into a new config. The copy gets the name "副本-n",
     * the current staff as creator, fresh create and open times, a code built from its new id and
     * no report time. A type-2 copy is disabled. An unknown id throws IllegalArgumentException.
     */
    @Transactional
    @Override
    public Boolean copy(Long id, String tenantId, UserStaffDetailDTO userInfo) {
        TaskConfig config = this.getById(id);
        Boolean firstSaved = true;
        Boolean secondSaved = true;
        Boolean childrenSaved = true;
        TaskConfig entry = new TaskConfig();
        if (config != null) {
            // n is one more than the number of existing copies of the same type in the tenant;
            // with three earlier copies, the new name is "副本-4".
            Integer count = Math.toIntExact(this.count(new LambdaQueryWrapper<TaskConfig>().eq(TaskConfig::getTenantId, tenantId)
                .eq(TaskConfig::getType, config.getType())
                .eq(TaskConfig::getIsCopy, true)));
            BeanUtils.copyProperties(config, entry);
            entry.setId(null);
            entry.setIsCopy(true);
            entry.setCreateTime(LocalDateTime.now());
            entry.setOpenTime(LocalDateTime.now());
            entry.setCreateBy(userInfo.getStaffId());

            // config.getType() is unboxed here, so a null type throws NullPointerException.
            if (config.getType() == 2) {
                entry.setState(0);
            }
            entry.setName("副本-" + ++count);

            // Saved twice, as in saveOrUpdateData: the first save yields the id and the second
            // stores the code derived from it.
            firstSaved = this.saveOrUpdate(entry);
            String format = String.format("%04d", entry.getId());
            String date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            entry.setCode(TaskConfigTypeEnum.XH.getCode().equals(config.getType()) ? "RW" + date + format : "RWZP" + date + format);
            secondSaved = this.saveOrUpdate(entry);

            // reportTime was carried over by copyProperties and is cleared through a dedicated
            // mapper call after the saves. Afterwards deduceNextTriggerTime for the stored copy
            // falls back to openTime and triggerTime.
            if (entry.getReportTime() != null) {
                this.baseMapper.setReportTimeNull(entry.getId());
            }

            // Parents and children of the source are read separately, and children are grouped by
            // their old parent id so they can be re-linked below.
            List<TaskConfigObject> taskConfigObjectParentExist = this.taskConfigObjectService.list(new LambdaQueryWrapper<TaskConfigObject>()
                .eq(TaskConfigObject::getTaskConfigId, id)
                .isNull(TaskConfigObject::getParentId));

            List<TaskConfigObject> taskConfigObjectChildExist = this.taskConfigObjectService.list(new LambdaQueryWrapper<TaskConfigObject>()
                .eq(TaskConfigObject::getTaskConfigId, id)
                .isNotNull(TaskConfigObject::getParentId));
            Map<Long, List<TaskConfigObject>> childMap = taskConfigObjectChildExist.stream().collect(Collectors.groupingBy(TaskConfigObject::getParentId));

            if (CollUtil.isNotEmpty(taskConfigObjectParentExist)) {
                for (TaskConfigObject t : taskConfigObjectParentExist) {
                    TaskConfigObject inser = new TaskConfigObject();
                    BeanUtils.copyProperties(t, inser);
                    inser.setId(null);
                    inser.setTaskConfigId(entry.getId());
                    // Each parent is saved alone to get its new id, and its children are then
                    // copied with that id and saved in one batch. All other fields, imgId
                    // included, are copied unchanged.
                    taskConfigObjectService.saveOrUpdate(inser);

                    if (childMap.containsKey(t.getId())) {
                        List<TaskConfigObject> taskConfigObjectInser = Lists.newArrayList();
                        List<TaskConfigObject> childList = childMap.get(t.getId());
                        for (TaskConfigObject tChild : childList) {
                            TaskConfigObject inserChild = new TaskConfigObject();
                            BeanUtils.copyProperties(tChild, inserChild);
                            inserChild.setId(null);
                            inserChild.setTaskConfigId(entry.getId());
                            inserChild.setParentId(inser.getId());
                            taskConfigObjectInser.add(inserChild);

                        }
                        childrenSaved = this.taskConfigObjectService.saveOrUpdateBatch(taskConfigObjectInser);
                    }
                }
            }
            return firstSaved && secondSaved && childrenSaved;
        } else {
            throw new IllegalArgumentException("任务配置不存在");
        }
    }

    /**
     * Deletes the configs and every config object that references them; this method does not touch
     * task records.
     */
    @Transactional
    @Override
    public Boolean deleteBatch(List<Long> ids) {
        Boolean removed = removeByIds(ids);
        taskConfigObjectService.remove(new LambdaQueryWrapper<TaskConfigObject>().in(TaskConfigObject::getTaskConfigId, ids));
        return removed;
    }

    /**
     * Finds the configs attached to one piece of equipment. The equipment is the tenant's job
     * object whose big type is the DL type named "设备", whose small type is the XL type named
     * typeName, and whose relationCode equals code. A missing type throws
     * IllegalArgumentException, and a missing job object gives an empty list. Matching configs
     * must reference that job object and have a child business type among those named "维修" or
     * "保养".
     */
    @Override
    public List<TaskConfigDetailDTO> getTaskConfigByCode(String tenantId, String code, String typeName) {
        List<TaskConfigDetailDTO> result = Lists.newArrayList();
        JobObjectType bigType = this.jobObjectTypeService.getOne(new LambdaQueryWrapper<JobObjectType>().eq(JobObjectType::getName, "设备").eq(JobObjectType::getType, JobObjectTypeEnum.DL.getCode()).eq(JobObjectType::getTenantId, tenantId));
        if (bigType == null) {
            throw new IllegalArgumentException("不存在设备的作业大类");
        }
        JobObjectType smallType = this.jobObjectTypeService.getOne(new LambdaQueryWrapper<JobObjectType>().eq(JobObjectType::getName, typeName).eq(JobObjectType::getType, JobObjectTypeEnum.XL.getCode()).eq(JobObjectType::getTenantId, tenantId));
        if (smallType == null) {
            throw new IllegalArgumentException("不存在的作业小类");
        }
        List<BusinessType> businessTypes = businessTypeService.list(new LambdaQueryWrapper<BusinessType>().eq(BusinessType::getName, "维修").
            eq(BusinessType::getTenantId, tenantId).or(x -> x.eq(BusinessType::getName, "保养")));
        List<Long> busIds = businessTypes.stream().map(e -> e.getId()).collect(Collectors.toList());

        Map<Long, List<BusinessTypeInfoDTO>> typeMap = this.businessTypeService.getTypeMap();

        Collection<FacilityDTO> mineList = this.jcssManagerService.getMiningArea(tenantId);
        Map<String, String> mineMap = StreamUtils.toMap(mineList, FacilityDTO::getId, FacilityDTO::getName);
        Collection<FacilityDTO> productionLineList = this.jcssManagerService.getProductionLine(tenantId);
        Map<String, String> productionLineMap = StreamUtils.toMap(productionLineList, FacilityDTO::getId, FacilityDTO::getName);

        // MyBatis-Plus getOne with a wrapper throws when several rows match, so the tenant must
        // hold at most one job object for this type pair and code.
        JobObject jobObject = jobObjectService.getOne(new LambdaQueryWrapper<JobObject>().eq(JobObject::getTenantId, tenantId)
            .eq(JobObject::getBigTypeId, bigType.getId()).eq(JobObject::getSmallTypeId, smallType.getId()).eq(JobObject::getRelationCode, code));
        if (jobObject != null) {
            List<TaskConfigObject> taskConfigObjects = this.taskConfigObjectService.list(new LambdaQueryWrapper<TaskConfigObject>().eq(TaskConfigObject::getJobObjectId, jobObject.getId()));
            List<Long> configIds = taskConfigObjects.stream().filter(e -> e.getTaskConfigId() != null).map(e -> e.getTaskConfigId()).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(configIds)) {
                // Config ids can repeat when the job object appears several times in one config;
                // the IN query still returns each config once.
                List<TaskConfig> configs = this.list(new LambdaQueryWrapper<TaskConfig>().in(TaskConfig::getId, configIds).in(TaskConfig::getBusinessTypeChildId, busIds));
                for (TaskConfig config : configs) {
                    TaskConfigDetailDTO dto = new TaskConfigDetailDTO();
                    BeanUtils.copyProperties(config, dto);
                    if (typeMap.containsKey(dto.getBusinessTypeId())) {
                        dto.setBusinessTypeName(typeMap.get(dto.getBusinessTypeId()).get(0).getName());
                    }
                    if (typeMap.containsKey(dto.getBusinessTypeChildId())) {
                        dto.setBusinessTypeChildName(typeMap.get(dto.getBusinessTypeChildId()).get(0).getName());
                    }
                    if (productionLineMap.containsKey(dto.getProductionLineId())) {
                        dto.setProductionLineName(productionLineMap.get(dto.getProductionLineId()));
                    }
                    dto.setMiningAreaName(mineMap.get(dto.getMiningAreaId()));
                    result.add(dto);
                }
            }

        }


        return result;

    }

    /**
     * Builds the full predicted-care list in memory, then filters and pages it by hand. The
     * keyword matches code or name as substrings, and rows whose next day falls after today plus
     * futureNum days are dropped. With futureNum 7, next days up to and including seven days from
     * now are kept.
     */
    @Override
    public DataStoreDTO<EquipmentPredictCareDto> equipmentPredictCare(String tenantId, String userId, EquipmentPredictCareSearchDto req, Pageable pageable) {
        List<EquipmentPredictCareDto> cares = buildEquipmentPredictCares(tenantId, userId, req);
        // Page 2 with size 10 skips 20 rows and returns up to 10. The total is the count after
        // filtering but before paging.
        long skip = (long) pageable.getPageNumber() * pageable.getPageSize();
        long limit = pageable.getPageSize();
        String keyword = req.getKeyword();
        // req.getFutureNum() is unboxed, so a null value throws NullPointerException.
        List<EquipmentPredictCareDto> allRows = cares.stream().filter(c -> StringUtils.isEmpty(keyword) || c.getCode().contains(keyword) || c.getName().contains(keyword)).filter(c -> !c.getNextDay().isAfter(LocalDate.now().plusDays(req.getFutureNum()))).collect(Collectors.toList());
        List<EquipmentPredictCareDto> rows = allRows.stream().skip(skip).limit(limit).collect(Collectors.toList());
        return new DataStoreDTO<>(Long.valueOf(allRows.size()), rows);
    }

    /**
     * Sets the same alarm cycle number on every listed config and saves them in one batch; ids
     * that do not exist are absent from the list and ignored.
     */
    @Override
    @Transactional
    public void batchUpdateCycleNum(BatchUpdateCycleNumDTO req) {
        List<TaskConfig> taskConfigs = this.listByIds(req.getTaskConfigIds());
        taskConfigs.forEach(taskConfig -> taskConfig.setAlarmOccurCycleMum(req.getAlarmOccurCycleMum()));
        this.saveOrUpdateBatch(taskConfigs);
    }

    /**
     * Requires at least one WWC record for the config and otherwise throws UnifiedException. It
     * then revokes the not-started records and disables the config. rollbackFor = Exception.class
     * undoes the revocation if disabling fails, even for checked exceptions.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void revocation(RevocationTaskDTO req) {
        Long taskConfigId = req.getTaskConfigId();
        LambdaQueryWrapper<TaskRecord> wrapper = new LambdaQueryWrapper<TaskRecord>()
                .eq(TaskRecord::getTaskConfigId, taskConfigId)
                .eq(TaskRecord::getState, TaskRecordStateEnum.WWC.code());

        boolean existUnStartTask = taskRecordService.count(wrapper) > 0L;
        if (!existUnStartTask){
            throw new UnifiedException("当前任务配置没有未完成的任务");
        }

        // 作废所有未开始的任务
        taskRecordService.revocationUnStartTask(taskConfigId);

        // 更新任务配置为禁用
        TaskConfig taskConfig = this.getById(taskConfigId);
        // State 0 is the disabled value, also used for type-2 copies in copy.
        taskConfig.setState(0);
        this.updateById(taskConfig);
    }

    /**
     * Scheduled SMS reminder for the current tenant. Each enabled cycle config of the "设备维养"
     * business type whose next trigger is less than seven days away triggers one text to its
     * assignee per trigger window. Last send times are kept in Redis under "patrol:circleTaskMsg",
     * and the whole map is written back at the end.
     */
    @Override
    public void circleTaskMsg() {
        String tenantId = tenantIdHolder.get();
        log.error("--------------开始处理循环任务提前一周发送短信提醒定时器------------------");
        List<com.valdanix.jinyuan.patrol.dto.BusinessTypeInfoDTO> list = businessTypeService.getList(tenantId, null);
        // The business type is matched by display name here, while other methods match by code.
        // Without such a type, the job returns early.
        com.valdanix.jinyuan.patrol.dto.BusinessTypeInfoDTO typeInfoDTO = list.stream().filter(type -> "设备维养".equals(type.getName())).findFirst().orElse(null);
        if (ObjectUtils.isEmpty(typeInfoDTO)) {
            log.error("不存在设备维养业务类型");
            return;
        }
        LocalDateTime now = LocalDateTime.now();

        // 查询启用中的、周期大于7的循环任务
        List<TaskConfig> taskConfigList = this.list(new LambdaQueryWrapper<TaskConfig>()
                .eq(TaskConfig::getTenantId, tenantId)
                .eq(TaskConfig::getIsExtraCondition, 0)
                .eq(TaskConfig::getBusinessTypeId, typeInfoDTO.getId())
                .gt(TaskConfig::getCount, 7)
                .eq(TaskConfig::getType, 1)
                .eq(TaskConfig::getState, 1)
                .orderByDesc(TaskConfig::getCreateTime));

        // Candidates have isExtraCondition 0, type 1, state 1 and a count greater than 7. The unit
        // of count depends on rate (see transferHour), so 7 is not always days.
        if (CollUtil.isEmpty(taskConfigList)) {
            log.error("不存在保养周期大于7天的循环任务计划");
            return;
        }
        // The stored value is cast to HashMap, and a missing or empty entry starts a new map. This
        // method only adds or overwrites entries.
        HashMap<String, LocalDateTime> map = (HashMap<String, LocalDateTime>) redisTemplate.opsForValue().get("patrol:circleTaskMsg");
        if (CollUtil.isEmpty(map)) {
            map = Maps.newHashMap();
        }

        for (TaskConfig config : taskConfigList) {
            String name = config.getName();
            // 当前日期 + 七天 已经超过下次触发时间
            if (config.getReportTime() == null && config.getTriggerTime() == null) {
                // Only configs with neither a report time nor a trigger time are skipped here.
                continue;
            }
            // Computed fresh on each run, so a new report time moves the trigger and opens a new
            // reminder window.
            LocalDateTime triggerTime = deduceNextTriggerTime(config);
            LocalDateTime lastSendTime = map.get(config.getId().toString());
            log.error("任务名称：{}, 下次触发时间{},上次发送短信时间{}", name, DateUtil.formatLocalDateTime(triggerTime),
                    DateUtil.formatLocalDateTime(lastSendTime));
            // A reminder goes out when the trigger is within the next seven days (a trigger
            // already past also qualifies) and either none was sent yet or the last one was sent
            // more than seven days before this trigger. Take a trigger 5 days away: a reminder
            // sent yesterday gives lastSend plus 7 at 6 days from now, after the trigger, so
            // nothing is sent. One sent 10 days ago gives a time 3 days ago, before the trigger,
            // so a new reminder goes out.
            if (now.plusDays(7L).isAfter(triggerTime) && (ObjectUtils.isEmpty(lastSendTime) || (lastSendTime.plusDays(7L).isBefore(triggerTime)))) {
                // 查询任务执行人员
                UserStaffDetailDTO user = umsManagerService.getUserByStaffId(tenantId, config.getUserId());
                // Configs whose assignee or phone cannot be found are skipped without being
                // recorded, so they are re-examined on every run.
                if (Objects.isNull(user) || StringUtils.isEmpty(user.getPhone())) {
                    continue;
                }
                log.error("开始给手机号码为{}发送短信", user.getPhone());
                String msg = "您有一条设备维养任务将在七天后开始派发，请注意提前做好计划，计划名称：" + name;
                log.error("短信息内容为：" + msg);
                // A send failure is only logged. The config is still recorded as sent below, so
                // the seven-day rule keeps it from being resent for this trigger.
                try {
                    // 发送短信
                    mcsService.sendSms(Sets.newHashSet(user.getPhone()), msg);
                } catch (Exception e) {
                    log.error("消息发送失败，失败原因:" + e.getMessage());
                }
                log.error("发送巡检短信结束");
                map.put(config.getId().toString(), now);
            }
        }

        // Written without expiry, replacing the whole stored map.
        redisTemplate.opsForValue().set("patrol:circleTaskMsg", map);
        log.error("--------------结束处理循环任务提前一周发送短信提醒定时器------------------");
    }

    /**
     * Stores draft requests per user, keeping at most one draft per type: a new draft of the same
     * type replaces the previous one. All users share one key, and each write resets the seven-day
     * expiry of the whole map.
     */
    @Override
    public void tempStore(TaskConfigReqDTO req, String tenantId, UserStaffDetailDTO userInfo) {
        Object object = redisTemplate.opsForValue().get("patrol:tempStore");
        Map<String, List<TaskConfigReqDTO>> map;
        if (ObjectUtil.isEmpty(object)) {
            map = Maps.newHashMap();
        } else {
            map = (Map<String, List<TaskConfigReqDTO>>)object;
        }
        List<TaskConfigReqDTO> taskConfigReqDTOS = map.get(userInfo.getId());
        if (CollUtil.isEmpty(taskConfigReqDTOS)) {
            List<TaskConfigReqDTO> list = Lists.newArrayList();
            list.add(req);
            map.put(userInfo.getId(), list);
        } else {
            // Calls getType() on the stored drafts, so a stored draft with a null type throws
            // NullPointerException.
            taskConfigReqDTOS.removeIf(item -> item.getType().equals(req.getType()));
            taskConfigReqDTOS.add(req);
            map.put(userInfo.getId(), taskConfigReqDTOS);
        }

        redisTemplate.opsForValue().set("patrol:tempStore", map, 7L, TimeUnit.DAYS);
    }

    /**
     * Returns the user's list of drafts, or null when the key is empty or the user has none.
     */
    @Override
    public Object getTempStoreTask(String tenantId, UserStaffDetailDTO userInfo) {
        Object object = redisTemplate.opsForValue().get("patrol:tempStore");
        if (ObjectUtil.isEmpty(object)) {
            return null;
        }
        Map<String, List<TaskConfigReqDTO>> map = (Map<String, List<TaskConfigReqDTO>>)object;
        return map.get(userInfo.getId());
    }

    /**
     * Looks at each equipment job object linked to a config of the chosen child business type:
     * "baoyang" when maintain is true, otherwise "weixiu". For each one it computes the earliest
     * next care day over its configs and keeps only days after today. A config without a count, or
     * equipment missing from the running-record list, contributes nothing.
     */
    private List<EquipmentPredictCareDto> buildEquipmentPredictCares(String tenantId, String userId, EquipmentPredictCareSearchDto req) {
        boolean isMaintain = BooleanUtils.isTrue(req.getMaintain());
        // getOne returns null when the tenant lacks this type, and type.getId() then throws
        // NullPointerException.
        BusinessType type = businessTypeService.getOne(new LambdaQueryWrapper<BusinessType>().eq(BusinessType::getCode, isMaintain ? "baoyang" : "weixiu").eq(BusinessType::getTenantId, tenantId));
        List<TaskConfig> taskConfigs = list(new LambdaQueryWrapper<TaskConfig>().eq(TaskConfig::getBusinessTypeChildId, type.getId()));
        // Guava's uniqueIndex throws IllegalArgumentException on duplicate keys. Config ids are
        // unique, but the equipment codes indexed below must also be unique or the call fails.
        Map<Long, TaskConfig> taskConfigMap = Maps.uniqueIndex(taskConfigs, TaskConfig::getId);
        if (CollectionUtils.isEmpty(taskConfigs)) {
            return Lists.newArrayList();
        }
        List<TaskConfigObject> taskConfigObjects = taskConfigObjectService.list(new LambdaQueryWrapper<TaskConfigObject>().in(TaskConfigObject::getTaskConfigId, StreamUtils.map(taskConfigs, TaskConfig::getId)));
        Map<Long, List<TaskConfigObject>> taskConfigObjectMap = StreamUtils.groupBy(taskConfigObjects, TaskConfigObject::getJobObjectId);
        if (CollectionUtils.isEmpty(taskConfigObjects)) {
            return Lists.newArrayList();
        }
        // The running-record list is mandatory: a null payload throws UnifiedException and ends
        // the calculation.
        List<EquipmentRunningRecordPageRes> equipments = Optional.ofNullable(iRunningRecordFeignClient.list(tenantId, userId, null, null, null, null).getData()).orElseThrow(() -> new UnifiedException("获取设备运行情况失败"));
        Map<String, EquipmentRunningRecordPageRes> equipmentMap = Maps.uniqueIndex(equipments, EquipmentRunningRecordPageRes::getCode);
        // Only job objects with a relationCode are kept, because that code is the key into the
        // equipment map.
        List<JobObject> jobObjects = jobObjectService.list(new LambdaQueryWrapper<JobObject>().in(JobObject::getId, StreamUtils.map(taskConfigObjects, TaskConfigObject::getJobObjectId)).isNotNull(JobObject::getRelationCode));
        // Days on or before today are removed at the end of this pipeline, so overdue equipment
        // does not appear.
        return jobObjects.stream().map(jobObject -> {
            List<TaskConfigObject> configObjects = taskConfigObjectMap.getOrDefault(jobObject.getId(), Lists.newArrayList());
            List<TaskConfig> configs = StreamUtils.map(configObjects, co -> taskConfigMap.get(co.getTaskConfigId()));
            LocalDate nextDay = configs.stream().map(c -> {
                // The last care day is the job object's last maintain time (maintain mode) or
                // repair time (otherwise), defaulting to now when unset.
                LocalDate lastDay = Optional.ofNullable(isMaintain ? jobObject.getMaintainTime() : jobObject.getRepairTime()).orElse(LocalDateTime.now()).toLocalDate();
                if (Objects.isNull(c.getCount())) {
                    return null;
                }
                LocalDate fixDay = lastDay.plusDays(c.getCount());
                EquipmentRunningRecordPageRes equipment = equipmentMap.get(jobObject.getRelationCode());
                if (Objects.isNull(equipment)) {
                    return null;
                }
                // When the equipment status is 1 and the config has extra conditions
                // (isExtraCondition not 0), a run-based day is also computed, and the earlier of
                // the two days wins.
                if (Objects.equals(equipment.getStatus(), 1) && !Objects.equals(c.getIsExtraCondition(), 0)) {
                    Long runningSecond = isMaintain ? equipment.getUnkeepDuration() : equipment.getMaintainDuration();
                    // 按已运行时长顺延，取较早的日期
                    LocalDate runDay = LocalDate.now().plusDays(c.getCount()).plusDays(c.getExtraDay() - (runningSecond / TimeUnit.DAYS.toSeconds(1L)));
                    // Consider count 30, extraDay 5 and 432000 seconds of running (5 days). Then
                    // runDay is today plus 30 plus (5 minus 5), which is today plus 30; a fixDay
                    // 20 days from now is earlier and wins. Integer division drops partial days,
                    // so 100000 seconds counts as 1 day.
                    return fixDay.isBefore(runDay) ? fixDay : runDay;
                } else {
                    // 未运行或无额外条件，沿用间隔周期
                    return fixDay;
                }
            }).filter(Objects::nonNull).min(Comparator.comparing(Function.identity())).orElse(null);


            // Equipment with no usable config is dropped; the min above already picked the
            // earliest day among its configs.
            if (Objects.isNull(nextDay)) {

                return null;
            }
            return EquipmentPredictCareDto.of(jobObject.getName(), jobObject.getRelationCode(), nextDay);
        }).filter(Objects::nonNull).filter(c -> c.getNextDay().isAfter(LocalDate.now())).collect(Collectors.toList());
    }

    /**
     * Encodes the config id, the object's job-object id, its children's job-object ids and the
     * DETAIL scene as JSON. It renders that as a 336 by 336 JPEG QR image, uploads it and returns
     * the uploaded file id. Any failure, including the explicit upload-failure check, reaches the
     * caller as a UnifiedException with the same retry message.
     */
    private String createQrCode(TaskConfigObjectDetailDTO req, UserStaffDetailDTO userInfo, Long taskConfigId) {
        String picId = "";
        Long parentId = req.getJobObjectId();
        List<Long> childIds = Lists.newArrayList();
        if (CollUtil.isNotEmpty(req.getChild())) {
            for (TaskConfigObjectDetailDTO child : req.getChild()) {
                childIds.add(child.getJobObjectId());
            }
        }
        try {
            Map<String, Object> contentMap = new HashMap<>(16);
            contentMap.put("taskConfigId", taskConfigId);
            contentMap.put("parentJobObjectId", parentId);
            contentMap.put("childJobObjectIds", childIds);
            contentMap.put("scene", QrCodeSceneEnum.DETAIL.getType());
            String content = JSON.toJSONString(contentMap);
            String fileName = "巡检二维码";
            BufferedImage image = QrCodeUtil.generate(content, WIDTH, HEIGHT);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ImageIO.write(image, QR_CODE_FORMAT, byteArrayOutputStream);
            MultipartFile multipartFile = new MockMultipartFile(fileName, fileName + "." + QR_CODE_FORMAT, QR_CODE_FORMAT, byteArrayOutputStream.toByteArray());
            RestResultDTO<FileDetail> re = this.fileRecordFeignClient.upload(multipartFile, userInfo.getId());
            // A result equal to Constants.PAGE_NUM counts as an upload failure, and one equal to
            // Constants.ZERO yields the file id. Any other result returns without a file id,
            // leaving the object without an image.
            if (re.getResult().equals(Constants.PAGE_NUM)) {
                log.error("upload qr code fail, taskConfigId:{}, req:{}, exception:{}", taskConfigId, req, re.getException());
                throw new UnifiedException("服务繁忙请尝试重新保存");
            }
            if (re.getResult().equals(Constants.ZERO)) {
                picId = re.getData().getId();
            }
            return picId;
        } catch (Exception e) {
            // This catch also wraps the UnifiedException thrown above, so callers see one message,
            // and the exception propagates out of saveOrUpdateData's transaction, which rolls
            // back.
            log.error("create qr code fail, taskConfigId:{}, req:{}", taskConfigId, req, e);
            throw new UnifiedException("服务繁忙请尝试重新保存");
        }
    }

    /**
     * Copies a config's object tree into TaskObject rows of one task record. Parents are saved one
     * by one to get their ids, and children are batched with the new parent id. Every row is
     * marked isOver 0 and given the form JSON of the first form entry.
     */
    private void saveTaskObject(TaskConfig config, Map<String, List<CustomRpcDTO>> cMap, TaskRecord record) {
        List<TaskConfigObject> taskConfigObjectParentExist = this.taskConfigObjectService.list(new LambdaQueryWrapper<TaskConfigObject>()
            .eq(TaskConfigObject::getTaskConfigId, config.getId())
            .isNull(TaskConfigObject::getParentId));

        List<TaskConfigObject> taskConfigObjectChildExist = this.taskConfigObjectService.list(new LambdaQueryWrapper<TaskConfigObject>()
            .eq(TaskConfigObject::getTaskConfigId, config.getId())
            .isNotNull(TaskConfigObject::getParentId));
        Map<Long, List<TaskConfigObject>> childMap = taskConfigObjectChildExist.stream().collect(Collectors.groupingBy(TaskConfigObject::getParentId));

        if (CollUtil.isNotEmpty(taskConfigObjectParentExist)) {
            for (TaskConfigObject configObject : taskConfigObjectParentExist) {
                TaskObject object = new TaskObject();
                BeanUtils.copyProperties(configObject, object);
                object.setId(null);
                if (cMap.containsKey(configObject.getFormId())) {
                    object.setFormJson(cMap.get(configObject.getFormId()).get(0).getFormJson());
                }
                object.setIsOver(0);
                object.setTaskRecordId(record.getId());
                this.taskObjectService.saveOrUpdate(object);
                if (childMap.containsKey(configObject.getId())) {
                    List<TaskConfigObject> childList = childMap.get(configObject.getId());
                    List<TaskObject> insertList = Lists.newArrayList();
                    for (TaskConfigObject child : childList) {
                        TaskObject objectChild = new TaskObject();
                        BeanUtils.copyProperties(child, objectChild);
                        objectChild.setId(null);
                        // Children take the form JSON looked up by their parent's formId, not by
                        // their own.
                        if (cMap.containsKey(configObject.getFormId())) {
                            objectChild.setFormJson(cMap.get(configObject.getFormId()).get(0).getFormJson());
                        }
                        objectChild.setIsOver(0);
                        objectChild.setTaskRecordId(record.getId());
                        // Relies on the parent's id having been set by the saveOrUpdate call
                        // above.
                        objectChild.setParentId(object.getId());
                        insertList.add(objectChild);
                    }
                    this.taskObjectService.saveOrUpdateBatch(insertList);
                }
            }
        }
    }

    /**
     * With no report yet, the next trigger is the first occurrence of the configured time of day
     * after openTime. Opened at 09:00 with trigger 08:00 gives 08:00 the next day; opened at 07:00
     * gives 08:00 the same day. After a report, it is reportTime plus the period from
     * transferHour; rate 2 with count 3 adds 72 hours.
     */
    public static LocalDateTime deduceNextTriggerTime(TaskConfig config) {
        // 触发时间
        if (config.getReportTime() == null) {
            LocalDateTime createTime = config.getOpenTime();
            LocalDateTime triggerTime = LocalDateTime.of(createTime.toLocalDate(), TimeUtils.toLocalTime(config.getTriggerTime()));
            // A trigger exactly at openTime is not before it, so it moves to the next day.
            return createTime.isBefore(triggerTime) ? triggerTime : triggerTime.plusDays(1L);
        }
        return config.getReportTime().plusHours(transferHour(config.getRate(), config.getCount()));
    }

    /**
     * Converts a period of count units into hours by rate: 1 is hours, 2 days, 3 weeks, 4 three
     * 30-day months, 5 30-day months and 6 365-day years. Any other rate gives 0, which makes the
     * next trigger equal reportTime. Rate 3 with count 2 gives 336 hours. A null rate throws
     * NullPointerException when the switch unboxes it, and so does a null count for rates 1 to 6.
     */
    public static Long transferHour(Integer rate, Integer count) {

        switch (rate) {
            case 1:
                return count.longValue();
            case 2:
                return count * 24L;
            case 3:
                return count * 24L * 7L;
            case 4:
                return count * 24L * 30L * 3L;
            case 5:
                return count * 24L * 30L;
            case 6:
                return count * 24 * 365L;
            default:
                return 0L;
        }
    }

    /**
     * Parses a yyyy-MM-dd date, adds one day and formats it back with the same formatter;
     * LocalDate carries over month and year ends.
     */
    private String getNextDay(String time, DateTimeFormatter df) {
        // 使用LocalDate parse可以转换为只有年月日的日期
        LocalDate dateParam = LocalDate.parse(time, df);
        // 日期加1天
        LocalDate nextDay = dateParam.plusDays(1);
        return nextDay.format(df);
    }

}
