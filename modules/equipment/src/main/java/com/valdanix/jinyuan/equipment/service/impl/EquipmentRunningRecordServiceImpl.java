/*
 * Serves equipment running, fault and status statistics by joining relational equipment rows,
 * loaded through EquipmentService and EquipmentMapper, with running records kept in the MongoDB
 * collection equipment_running_record and with the per-equipment real status table. Most list
 * methods first narrow equipment to the caller's mining areas through loadQueryWrapper or
 * buildQueryWrapper, collect the equipment codes, and then query Mongo by those codes. Running
 * time is the stored total from EquipmentDuration plus the seconds elapsed on the open running
 * record. Fault records can also be entered by hand. Only those manual records may be deleted, and
 * update changes only a record's fault reason.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentRunningRecordPageRes;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.EquipmentDuration;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.domain.RunningRecordData;
import com.valdanix.jinyuan.equipment.dto.request.EquipFaultEditReq;
import com.valdanix.jinyuan.equipment.dto.request.EquipFaultSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentFaultReq;
import com.valdanix.jinyuan.equipment.dto.request.RunningRecordReq;
import com.valdanix.jinyuan.equipment.dto.response.BaseDataRes;
import com.valdanix.jinyuan.equipment.dto.response.ChartMulitRes;
import com.valdanix.jinyuan.equipment.dto.response.DataListRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipFaultDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipStartStopRecordRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentFaultPageRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentFaultRecordExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentInfoRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentMaintainRes;
import com.valdanix.jinyuan.equipment.dto.response.FacilityByMiningAreaDTO;
import com.valdanix.jinyuan.equipment.dto.response.RunningDataRes;
import com.valdanix.jinyuan.equipment.dto.response.RunningRecordDTO;
import com.valdanix.jinyuan.equipment.dto.response.StartStopDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.WarningRecordCockpitEquipmentStatisticDTO;
import com.valdanix.jinyuan.equipment.dto.response.WarningRecordTimeRes;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentTypeEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.helper.TimeUtils;
import com.valdanix.jinyuan.equipment.manager.JcssManagerService;
import com.valdanix.jinyuan.equipment.mapper.EquipmentMapper;
import com.valdanix.jinyuan.equipment.service.EquipmentDurationService;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;
import com.valdanix.jinyuan.equipment.service.EquipmentRunningRecordService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOptions;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.aggregation.LimitOperation;
import org.springframework.data.mongodb.core.aggregation.SkipOperation;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

import static org.springframework.data.mongodb.core.aggregation.Aggregation.match;
import static org.springframework.data.mongodb.core.aggregation.Aggregation.project;
import static org.springframework.data.mongodb.core.aggregation.Aggregation.sort;

/**
 * <p>
 * 设施设备-运行记录 服务类
 * </p>
 *
 */
@Service
public class EquipmentRunningRecordServiceImpl implements EquipmentRunningRecordService {
    @Resource
    private EquipmentService equipmentService;
    @Resource
    private MongoTemplate mongoTemplate;
    @Resource
    private EquipmentDurationService equipmentDurationService;
    @Resource
    private EquipmentRealStatusService equipmentRealStatusService;
    @Resource
    private FacilityService facilityService;
    @Resource
    private JcssManagerService jcssManagerService;
    @Resource
    private EquipmentMapper equipmentMapper;
    /**
     * Tenant id from configuration, used only by queryErrorSituation to look up process units; the
     * other methods take the tenant from the caller's details.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;
    /**
     * Pattern of the startTime strings parsed in pageList, getList and getDuration; queryData
     * parses with Constants.DF instead.
     */
    private static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");


    /**
     * <p>
     * 运行记录列表
     * </p>
     *
     * @param pageable   分页
     * @param req        条件
     * @param detailInfo 当前登陆用户
     * @return 查询结果
     */
    @Override
    public DataStoreDTO<EquipmentRunningRecordPageRes> pageList(Pageable pageable,
                                                                RunningRecordReq req,
                                                                UserStaffDetailDTO detailInfo) {
        DataStoreDTO<EquipmentRunningRecordPageRes> dataStore = new DataStoreDTO<>();
        List<EquipmentRunningRecordPageRes> dataList = new ArrayList<>();
        QueryWrapper<Equipment> queryWrapper = new QueryWrapper<>();
        Map<String, EquipmentRealStatus> realStatusMap = new HashMap<>(16);
        // Real statuses are loaded in full, not only for the page, because buildQueryWrapper needs
        // them to turn a status filter into a set of codes before the page query runs.
        List<EquipmentRealStatus> realStatuses = equipmentRealStatusService.list();
        if (CollectionUtil.isNotEmpty(realStatuses)) {
            // Collectors.toMap has no merge function here, so two status rows with the same code
            // make it throw IllegalStateException; getList passes a merge function that keeps the
            // later row.
            realStatusMap.putAll(realStatuses.stream().collect(Collectors.toMap(EquipmentRealStatus::getCode, Function.identity())));
        }
        // A false result means the user sees no mining area, or no equipment is in the requested
        // status; the page then comes back with total zero and no rows instead of running an
        // unrestricted query.
        if (!buildQueryWrapper(queryWrapper, req, detailInfo, realStatuses)) {
            dataStore.setTotal(Constants.ZERO.longValue());
            return dataStore;
        }
        // Spring's Pageable counts pages from zero while the MyBatis-Plus Page is one-based, so
        // the index is shifted by Constants.PAGE_NUM.
        Page<Equipment> equipmentPage =
                new Page<>(pageable.getPageNumber() + Constants.PAGE_NUM, pageable.getPageSize());
        // Only enabled equipment is paged; the condition is added after buildQueryWrapper so it
        // combines with all of its filters.
        queryWrapper.lambda().eq(Equipment::getEnable, CommonJudgeEnum.YES.getType());
        // page fills equipmentPage in place with the records and the total count, which are read
        // back from it below.
        equipmentService.page(equipmentPage, queryWrapper);
        dataStore.setTotal(equipmentPage.getTotal());
        if (CollectionUtil.isNotEmpty(equipmentPage.getRecords())) {
            Map<String, Long> maintainMap = new HashMap<>();
            Map<String, Long> repairMap = new HashMap<>();
            List<String> codes = equipmentPage.getRecords().stream().map(Equipment::getCode).collect(Collectors.toList());
            // Both lookups are keyed by equipment code and fetched once for the whole page instead
            // of once per row.
            Map<String, EquipmentDuration> durationMap = getDurationMap(codes, EquipmentStatusEnum.RUNNING.getType());
            Map<String, RunningRecordData> recordMap =
                    getRunningRecordMap(codes, EquipmentStatusEnum.RUNNING.getType());
            // For each code with a maintain or repair time, queryData sums the running seconds
            // since that moment; the results become unkeepDuration and maintainDuration of the
            // row.
            List<EquipmentMaintainRes> maintainList = equipmentMapper.queryMaintainDate(codes);
            if (CollectionUtil.isNotEmpty(maintainList)) {
                maintainList.forEach(i -> {
                    if (i.getMaintainTime() != null) {
                        Long duration = queryData(i.getCode(), i.getMaintainTime());
                        maintainMap.put(i.getCode(), duration);
                    }
                    if (i.getRepairTime() != null) {
                        Long duration = queryData(i.getCode(), i.getRepairTime());
                        repairMap.put(i.getCode(), duration);
                    }
                });
            }
            equipmentPage.getRecords().forEach(i -> {
                EquipmentRunningRecordPageRes res = new EquipmentRunningRecordPageRes();
                res.setName(i.getName());
                res.setCode(i.getCode());
                res.setId(i.getId());
                // Equipment with no real status row defaults to OFFLINE.
                res.setStatus(EquipmentStatusEnum.OFFLINE.getType());
                if (!maintainMap.isEmpty() && maintainMap.containsKey(i.getCode())) {
                    res.setUnkeepDuration(maintainMap.get(i.getCode()));
                }
                if (!repairMap.isEmpty() && repairMap.containsKey(i.getCode())) {
                    res.setMaintainDuration(repairMap.get(i.getCode()));
                }
                if (!realStatusMap.isEmpty() && realStatusMap.containsKey(i.getCode())) {
                    res.setStatus(realStatusMap.get(i.getCode()).getStatus());
                }
                if (res.getStatus() != null) {
                    res.setStatusStr(EquipmentStatusEnum.getNameByType(res.getStatus()));
                }
                // Running duration is the accumulated total stored for RUNNING plus the live part
                // of the open record: with 3600 stored seconds and an open record started ten
                // minutes ago, the result is 4200.
                long duration = Constants.ZERO;
                if (!durationMap.isEmpty() && durationMap.containsKey(i.getCode())) {
                    duration += durationMap.get(i.getCode()).getDuration();
                }
                if (!recordMap.isEmpty() && recordMap.containsKey(i.getCode())) {
                    // The open record's startTime must follow DF's pattern, or parse throws
                    // DateTimeParseException and the whole page fails.
                    duration += ChronoUnit.SECONDS.between(LocalDateTime.parse(recordMap.get(i.getCode()).getStartTime(),
                            DF), LocalDateTime.now());
                }
                res.setRunningDuration(duration);
                dataList.add(res);
            });
            dataStore.setRows(dataList);
        }
        return dataStore;
    }

    /**
     * <p>
     * 运行记录列表
     * </p>
     *
     * @param req        条件
     * @param detailInfo 当前登陆用户
     * @return 查询结果
     */
    @Override
    public List<EquipmentRunningRecordPageRes> getList(RunningRecordReq req,
                                                       UserStaffDetailDTO detailInfo) {
        /**岗位过滤*/
        if (StringUtils.isNotBlank(req.getProcessCode())) {
            // A process code is resolved to the id of a ProcessUnit facility and written into req
            // as miningAreaId, so loadQueryWrapper matches it against mining area, production line
            // or location; the caller's req object is changed. If several units share the code,
            // the first one wins, and an unknown code leaves miningAreaId as it was.
            FacilitySearchDTO processUnit = new FacilitySearchDTO();
            processUnit.setTypeCode("ProcessUnit");
            Collection<FacilityDTO> processUnitList =
                    jcssManagerService.getList(detailInfo.getTenantId(), processUnit);
            Map<String, List<FacilityDTO>> pMap =
                    processUnitList.stream().filter(e -> org.springframework.util.StringUtils.hasText(e.getCode()))
                            .collect(Collectors.groupingBy(FacilityDTO::getCode));
            if (pMap.containsKey(req.getProcessCode())) {
                req.setMiningAreaId(pMap.get(req.getProcessCode()).get(0).getId());
            }
        }
        List<EquipmentRunningRecordPageRes> dataList = new ArrayList<>();
        QueryWrapper<Equipment> queryWrapper = new QueryWrapper<>();
        Map<String, EquipmentRealStatus> realStatusMap = new HashMap<>(16);
        List<EquipmentRealStatus> realStatuses = equipmentRealStatusService.list();
        if (CollectionUtil.isNotEmpty(realStatuses)) {
            // The merge function keeps the last row when a code appears twice, so duplicates do
            // not throw here as they would in pageList.
            realStatusMap.putAll(realStatuses.stream().collect(Collectors.toMap(EquipmentRealStatus::getCode,
                    Function.identity(), (e1, e2) -> e2)));
        }
        if (!buildQueryWrapper(queryWrapper, req, detailInfo, realStatuses)) {
            return dataList;
        }
        // The whole matching list is returned without paging and without the enable condition that
        // pageList adds, and maintain and repair durations are not filled.
        List<Equipment> equipments = equipmentService.list(queryWrapper);
        if (CollectionUtil.isNotEmpty(equipments)) {
            List<String> codes = equipments.stream().map(Equipment::getCode).collect(Collectors.toList());
            Map<String, EquipmentDuration> durationMap = getDurationMap(codes, EquipmentStatusEnum.RUNNING.getType());
            Map<String, RunningRecordData> recordMap =
                    getRunningRecordMap(codes, EquipmentStatusEnum.RUNNING.getType());
            // Rows are built the same way as in pageList, with the equipment type added and
            // without the id.
            equipments.forEach(i -> {
                EquipmentRunningRecordPageRes res = new EquipmentRunningRecordPageRes();
                res.setType(i.getType());
                res.setName(i.getName());
                res.setCode(i.getCode());
                res.setStatus(EquipmentStatusEnum.OFFLINE.getType());
                if (!realStatusMap.isEmpty() && realStatusMap.containsKey(i.getCode())) {
                    res.setStatus(realStatusMap.get(i.getCode()).getStatus());
                }
                if (res.getStatus() != null) {
                    res.setStatusStr(EquipmentStatusEnum.getNameByType(res.getStatus()));
                }
                long duration = Constants.ZERO;
                if (!durationMap.isEmpty() && durationMap.containsKey(i.getCode())) {
                    duration += durationMap.get(i.getCode()).getDuration();
                }
                if (!recordMap.isEmpty() && recordMap.containsKey(i.getCode())) {
                    duration += ChronoUnit.SECONDS.between(LocalDateTime.parse(recordMap.get(i.getCode()).getStartTime(),
                            DF), LocalDateTime.now());
                }
                res.setRunningDuration(duration);
                dataList.add(res);
            });
        }
        return dataList;
    }

    /**
     * <p>
     * 统计时间
     * </p>
     *
     * @param status    状态
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param code      设备code
     * @return 查询结果
     */
    @Override
    public Long getDuration(Integer status, String startTime, String endTime, String code) {

        // Sums seconds spent in the given status for one code. Records are matched by startTime
        // not before startTime and endTime not after endTime, and either bound is skipped when
        // blank. Times are compared as strings, which orders correctly only when both sides share
        // the same fixed-width pattern.
        Long continueDuration = Constants.ZERO.longValue();

        Criteria matchCriteria = new Criteria();
        matchCriteria.and("code").is(code);
        matchCriteria.and("status").is(status);
        if (StringUtils.isNotBlank(startTime)) {
            matchCriteria.and("startTime").gte(startTime);
        }
        if (StringUtils.isNotBlank(endTime)) {
            matchCriteria.and("endTime").lte(endTime);
        }
        // project keeps only the fields needed before match filters on them; allowDiskUse lets the
        // server spill large stages to disk.
        AggregationResults<RunningRecordData> aggregate = mongoTemplate.aggregate(Aggregation.newAggregation(
                project("code", "status", "startTime", "duration", "endTime", "createTime"),
                match(matchCriteria))
                .withOptions(AggregationOptions.builder().allowDiskUse(true).build()),
                "equipment_running_record", RunningRecordData.class);

        List<RunningRecordData> mongoFactors = aggregate.getMappedResults();
        if (CollectionUtil.isNotEmpty(mongoFactors)) {
            for (RunningRecordData mongoFactor : mongoFactors) {
                // A record with a blank endTime is still open, so it counts from its start up to
                // the endTime argument or, if that is blank, up to now; closed records contribute
                // their stored duration. Example: a record open since 08:00 with endTime 10:00
                // adds 7200.
                if (StringUtils.isBlank(mongoFactor.getEndTime())) {
                    LocalDateTime end = StringUtils.isBlank(endTime) ? LocalDateTime.now() :
                            LocalDateTime.parse(endTime, DF);
                    continueDuration += ChronoUnit.SECONDS.between(LocalDateTime.parse(mongoFactor.getStartTime(),
                            DF), end);
                } else {
                    continueDuration += mongoFactor.getDuration();
                }
            }
        }
        return continueDuration;
    }

    @Override
    public DataStoreDTO<EquipmentFaultPageRes> faultPage(Pageable pageable, EquipmentFaultReq req,
                                                         UserStaffDetailDTO detailDTO) {
        DataStoreDTO<EquipmentFaultPageRes> dataStore = new DataStoreDTO<>();
        List<EquipmentFaultPageRes> dataList = new ArrayList<>();
        QueryWrapper<Equipment> queryWrapper = new QueryWrapper<>();
        Map<String, Equipment> equipmentMap = new HashMap<>(16);
        // buildFaultQueryWrapper keeps only enabled equipment in the user's mining areas,
        // optionally narrowed by area id and name; false ends with total zero.
        if (!buildFaultQueryWrapper(queryWrapper, req, detailDTO)) {
            dataStore.setTotal(Constants.ZERO.longValue());
            return dataStore;
        }
        List<Equipment> equipmentList = equipmentService.list(queryWrapper);
        if (CollectionUtil.isEmpty(equipmentList)) {
            dataStore.setTotal(Constants.ZERO.longValue());
            return dataStore;
        }
        // Codes are expected to be unique among the listed equipment; toMap without a merge
        // function throws on a repeated code.
        equipmentMap.putAll(equipmentList.stream().collect(Collectors.toMap(Equipment::getCode,
            Function.identity())));
        Set<String> codes = equipmentList.stream().map(Equipment::getCode).collect(Collectors.toSet());
        // queryMongoPage sets the total on dataStore itself and returns only the requested slice;
        // the page number is shifted by one because its Page helper is one-based.
        List<RunningRecordDTO> recordList = queryMongoPage(req.getIfManual(), codes, req.getStartTime(),
            req.getEndTime(), pageable.getPageSize(), pageable.getPageNumber() + 1, dataStore);
        if (CollectionUtil.isNotEmpty(recordList)) {
            recordList.forEach(i -> {
                EquipmentFaultPageRes res = new EquipmentFaultPageRes();
                res.setDuration(i.getDuration());
                // The lookup cannot miss, because the Mongo query was restricted to codes taken
                // from the same equipment list.
                res.setName(equipmentMap.get(i.getCode()).getName());
                res.setId(i.getId());
                res.setStartTime(i.getStartTime());
                res.setEndTime(i.getEndTime());
                res.setCode(i.getCode());
                // Records saved without an ifManual flag are reported as automatic (NO).
                res.setIfManual(Objects.isNull(i.getIfManual()) ? CommonJudgeEnum.NO.getType() :
                    i.getIfManual());
                res.setFaultReason(i.getFaultReason());
                // When both ends are present the stored duration is replaced with the difference
                // in seconds; open records keep whatever duration they carry.
                if (StringUtils.isNotBlank(i.getStartTime()) && StringUtils.isNotBlank(i.getEndTime())) {
                    res.setDuration(TimeUtils.toLocalDateTime(i.getStartTime()).until(TimeUtils.toLocalDateTime(i.getEndTime()),
                        ChronoUnit.SECONDS));
                }
                dataList.add(res);
            });
            dataStore.setRows(dataList);
        }
        return dataStore;
    }

    @Override
    public List<EquipmentFaultRecordExcelVo> queryFaultDataList(String miningAreaId, String name, Integer condition,
                                                                String startTime, String endTime, List<String> ids,
                                                                UserStaffDetailDTO userInfo) {
        List<EquipmentFaultRecordExcelVo> dataList = new ArrayList<>();
        QueryWrapper<Equipment> queryWrapper = new QueryWrapper<>();
        Map<String, Equipment> equipmentMap = new HashMap<>(16);
        // The export reuses the equipment filter of faultPage by packing the loose parameters into
        // an EquipmentFaultReq.
        EquipmentFaultReq req = new EquipmentFaultReq();
        req.setMiningAreaId(miningAreaId);
        req.setCondition(condition);
        req.setStartTime(startTime);
        req.setEndTime(endTime);
        req.setName(name);
        if (!buildFaultQueryWrapper(queryWrapper, req, userInfo)) {
            return dataList;
        }
        List<Equipment> equipmentList = equipmentService.list(queryWrapper);
        if (CollectionUtil.isEmpty(equipmentList)) {
            return dataList;
        }
        equipmentMap.putAll(equipmentList.stream().collect(Collectors.toMap(Equipment::getCode,
                Function.identity())));
        Set<String> codes = equipmentList.stream().map(Equipment::getCode).collect(Collectors.toSet());
        Criteria matchCriteria = new Criteria();
        matchCriteria.and("code").in(codes);
        // The time window is applied only when both bounds are given, and it filters on startTime
        // alone.
        if (StringUtils.isNotBlank(startTime) && StringUtils.isNotBlank(endTime)) {
            matchCriteria.and("startTime").gte(startTime).lte(endTime);
        }
        matchCriteria.and("status").is(EquipmentStatusEnum.FAULT.getType());
        // A non-empty ids list limits the export to those record ids; an empty or null list
        // exports every matching fault.
        if (CollectionUtil.isNotEmpty(ids)) {
            matchCriteria.and("_id").in(ids);
        }
        // Unlike faultPage there is no skip or limit, so every matching record is returned, newest
        // start first.
        AggregationResults<RunningRecordDTO> aggregate = mongoTemplate.aggregate(Aggregation.newAggregation(
                project("_id", "code", "startTime", "endTime", "status", "duration", "createTime"),
                match(matchCriteria), sort(Sort.Direction.DESC, "startTime"))
                .withOptions(AggregationOptions.builder().allowDiskUse(true).build()),
                "equipment_running_record", RunningRecordDTO.class);
        List<RunningRecordDTO> list = aggregate.getMappedResults();
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                EquipmentFaultRecordExcelVo vo = new EquipmentFaultRecordExcelVo();
                vo.setDuration(i.getDuration());
                vo.setName(equipmentMap.get(i.getCode()).getName());
                vo.setId(i.getId());
                vo.setStartTime(i.getStartTime());
                vo.setEndTime(i.getEndTime());
                // Here the duration is recomputed in minutes, whereas faultPage reports seconds;
                // 10:00 to 11:30 gives 90.
                if (StringUtils.isNotBlank(i.getStartTime()) && StringUtils.isNotBlank(i.getEndTime())) {
                    vo.setDuration(TimeUtils.toLocalDateTime(i.getStartTime()).until(TimeUtils.toLocalDateTime(i.getEndTime()),
                            ChronoUnit.MINUTES));
                }
                dataList.add(vo);
            });
        }
        return dataList;
    }

    /**
     * <p>
     * 运行记录分析
     * </p>
     */
    @Override
    public RunningDataRes queryRunningData(Set<String> miningAreaIds, String startDate, String endDate) {
        RunningDataRes dto = new RunningDataRes();
        // Single-element arrays let the groupingBy lambda below write results, since captured
        // locals must be effectively final; all four values stay zero when nothing is found.
        int[] errorNum = {0};
        Double[] errorRate = {0.0};
        int[] offlineNum = {0};
        Double[] offlineRate = {0.0};

        //查询厂区下设备
        List<Equipment> equipmentList = equipmentService.list(
                Wrappers.<Equipment>lambdaQuery()
                        .in(Equipment::getMiningAreaId, miningAreaIds)
                        .eq(Equipment::getEnable, CommonJudgeEnum.YES.getType())
                        .isNotNull(Equipment::getDeviceCode)
                        .eq(Equipment::getIsIot, CommonJudgeEnum.YES.getType()));
        if (CollectionUtil.isNotEmpty(equipmentList)) {
            Set<String> codes = equipmentList.stream().map(Equipment::getCode).collect(Collectors.toSet());
            // The denominator is the number of distinct codes among enabled IoT equipment that has
            // a device code and lies in the given mining areas.
            int totalNum = codes.size();
            Query query = new Query();
            // The dates are widened to whole days and compared as strings with startTime, so only
            // records that start inside the range count.
            String startTime = startDate + " 00:00:00";
            String endTime = endDate + " 23:59:59";
            List<Integer> statusList = new ArrayList<>();
            statusList.add(EquipmentStatusEnum.FAULT.getType());
            statusList.add(EquipmentStatusEnum.OFFLINE.getType());
            query.addCriteria(Criteria.where("status").in(statusList));
            query.addCriteria(Criteria.where("code").in(codes));
            query.addCriteria(Criteria.where("startTime").gte(startTime).lte(endTime));
            List<RunningRecordData> dataList = mongoTemplate.find(query, RunningRecordData.class,
                    "equipment_running_record");
            if (CollectionUtil.isNotEmpty(dataList)) {
                // Each status group counts distinct codes, so an item with several fault records
                // counts once. The rate is a percentage rounded half-up to two places: 1 of 3
                // gives 33.33.
                dataList.stream().collect(Collectors.groupingBy(RunningRecordData::getStatus)).forEach((k, v) -> {
                    int num = v.stream().map(RunningRecordData::getCode).collect(Collectors.toSet()).size();
                    double rate = 0.0;
                    if (totalNum != Constants.ZERO) {
                        rate = new BigDecimal(num * 100).divide(new BigDecimal(totalNum), 2
                                , RoundingMode.HALF_UP).doubleValue();
                    }
                    if (k.equals(EquipmentStatusEnum.FAULT.getType())) {
                        errorNum[0] = num;
                        errorRate[0] = rate;
                    } else if (k.equals(EquipmentStatusEnum.OFFLINE.getType())) {
                        offlineNum[0] = num;
                        offlineRate[0] = rate;
                    }
                });
            }
        }
        dto.setErrorNum(errorNum[0]);
        dto.setErrorRate(errorRate[0]);
        dto.setOfflineNum(offlineNum[0]);
        dto.setOfflineRate(offlineRate[0]);
        return dto;
    }

    @Override
    public List<ChartMulitRes> queryRunningAnalysis(Integer type, UserStaffDetailDTO detailInfo) {
        List<ChartMulitRes> list = new ArrayList<>();
        //获取厂区
        Collection<FacilityDTO> miningAreaList = facilityService.getMiningAreaByUserId(detailInfo.getTenantId(),
                detailInfo.getId());
        // Builds one chart series per mining area the user can see, each holding one bucket per
        // status name with the count of equipment of the given type that is currently in that
        // status.
        if (CollectionUtil.isNotEmpty(miningAreaList)) {
            //查询设备
            List<Equipment> equipmentList = equipmentService.list(Wrappers.<Equipment>lambdaQuery().eq(Equipment::getType, type));
            // Equipment is fetched by type only, across all areas; it is split by mining area
            // inside the loop, and real statuses are fetched once for all of it.
            if (CollUtil.isNotEmpty(equipmentList)) {
                //查询实时状态
                List<EquipmentRealStatus> statusList = equipmentRealStatusService.list(Wrappers.<EquipmentRealStatus>lambdaQuery()
                        .in(EquipmentRealStatus::getCode, equipmentList.stream().map(Equipment::getCode).collect(Collectors.toList())));
                miningAreaList.forEach(i -> {
                    ChartMulitRes res = new ChartMulitRes();
                    res.setLegend(i.getName());
                    Map<Integer, DataListRes> dataMap = new HashMap<>();
                    // Every bucket starts at zero, so areas without equipment still show all
                    // statuses. Pumps relabel RUNNING and STOP as running and standby, other types
                    // as on and off; the other status names are kept.
                    for (String s : EquipmentStatusEnum.getAllName()) {
                        DataListRes dto = new DataListRes();
                        if (type.equals(EquipmentTypeEnum.PUMP.getType())) {
                            if (s.equals(EquipmentStatusEnum.RUNNING.getName())) {
                                dto.setName("运行");
                            } else if (s.equals(EquipmentStatusEnum.STOP.getName())) {
                                dto.setName("待机");
                            } else {
                                dto.setName(s);
                            }
                        } else {
                            if (s.equals(EquipmentStatusEnum.RUNNING.getName())) {
                                dto.setName("开启");
                            } else if (s.equals(EquipmentStatusEnum.STOP.getName())) {
                                dto.setName("关闭");
                            } else {
                                dto.setName(s);
                            }
                        }
                        dto.setValue(Constants.ZERO.toString());
                        // Buckets are keyed by status type so that the real status values below
                        // can find them; a status with no bucket is ignored.
                        dataMap.put(EquipmentStatusEnum.getTypeByName(s), dto);
                    }
                    if (CollectionUtil.isNotEmpty(equipmentList)) {
                        List<String> codes = equipmentList.stream().filter(e -> e.getMiningAreaId().equals(i.getId()))
                                .map(Equipment::getCode).collect(Collectors.toList());
                        if (CollectionUtil.isNotEmpty(statusList)) {
                            statusList.stream().filter(e -> codes.contains(e.getCode()))
                                    .collect(Collectors.groupingBy(EquipmentRealStatus::getStatus))
                                    .forEach((k, v) -> {
                                        if (dataMap.containsKey(k)) {
                                            dataMap.get(k).setValue(String.valueOf(v.size()));
                                        }
                                    });
                        }
                    }
                    // The bucket order follows HashMap iteration over the status types, not the
                    // enum declaration order.
                    res.setDataList(new ArrayList<>(dataMap.values()));
                    list.add(res);
                });
            }
        }
        return list;
    }

    @Override
    public Integer queryErrorRate(String processUnitId,
                                  String startDate, String endDate) {
        // Counts distinct equipment at the process unit (matched on location) with a fault record
        // starting in the date range, and returns the share as a whole percent rounded up: 1 of 3
        // gives 33.33, reported as 34. The denominator is every equipment row at that location.
        int rate = Constants.ZERO;
        //查询岗位设备
        List<Equipment> equipmentList = equipmentService.list(Wrappers.<Equipment>lambdaQuery()
                .eq(Equipment::getLocation, processUnitId));
        if (CollectionUtil.isNotEmpty(equipmentList)) {
            Set<String> codes = equipmentList.stream().map(Equipment::getCode).collect(Collectors.toSet());
            Query query = new Query();
            String startTime = startDate + " 00:00:00";
            String endTime = endDate + " 23:59:59";
            query.addCriteria(Criteria.where("status").is(EquipmentStatusEnum.FAULT.getType()));
            query.addCriteria(Criteria.where("code").in(codes));
            query.addCriteria(Criteria.where("startTime").gte(startTime).lte(endTime));
            List<RunningRecordData> dataList = mongoTemplate.find(query, RunningRecordData.class,
                    "equipment_running_record");
            if (CollUtil.isNotEmpty(dataList)){
                int num = dataList.stream().map(RunningRecordData::getCode).collect(Collectors.toSet()).size();
                rate = new Double(Math.ceil(((double)num/(double)equipmentList.size())*100)).intValue();
            }
        }
        return rate;
    }

    @Override
    public List<BaseDataRes> queryErrorSituation(String miningAreaId) {
        List<BaseDataRes> dataList = new ArrayList<>();
        // Counts, for each process unit of one mining area, how much of its equipment is currently
        // in FAULT, and sorts the units with the largest count first.
        Map<String, List<Equipment>> dataMap = new HashMap<>(16);
        Set<String> errorCodes = new HashSet<>();
        Set<String> miningAreaIds = new HashSet<>();
        miningAreaIds.add(miningAreaId);
        //获取厂区下所有设备
        List<Equipment> equipmentList = equipmentService.list(Wrappers.<Equipment>lambdaQuery()
                .eq(Equipment::getMiningAreaId, miningAreaId)
                .isNotNull(Equipment::getLocation)
        );
        //查询岗位
        FacilityByMiningAreaDTO areaMap = facilityService.queryFacilitiesByMiningArea(miningAreaIds, tenantId);
        // Process units come from facilityService using the tenant id configured for the service,
        // not the caller's.
        List<BaseSelDTO> processUnitList = areaMap.getProcessUnitList();
        if (CollUtil.isNotEmpty(equipmentList)) {
            Set<String> codes = equipmentList.stream().map(Equipment::getCode).collect(Collectors.toSet());
            //查询设备故障
            List<EquipmentRealStatus> statusList = equipmentRealStatusService.list(Wrappers.<EquipmentRealStatus>lambdaQuery()
                    .in(EquipmentRealStatus::getCode, codes)
                    .eq(EquipmentRealStatus::getStatus, EquipmentStatusEnum.FAULT.getType()));
            if (CollUtil.isNotEmpty(statusList)) {
                errorCodes.addAll(statusList.stream().map(EquipmentRealStatus::getCode).collect(Collectors.toSet()));
            }
            // Equipment is grouped by location, which is compared with process unit ids; the
            // location-not-null condition on the query keeps groupingBy from receiving a null key,
            // which it rejects.
            dataMap.putAll(equipmentList.stream().collect(Collectors.groupingBy(Equipment::getLocation)));
        }
        processUnitList.forEach(i -> {
            BaseDataRes dto = new BaseDataRes();
            dto.setName(i.getName());
            // Units with no equipment, or none at fault, get zero; equipment whose location
            // matches no listed unit is not reported.
            if (!dataMap.isEmpty() && dataMap.containsKey(i.getId())) {
                dto.setValue(dataMap.get(i.getId()).stream().filter(e -> errorCodes.contains(e.getCode())).count());
            } else {
                dto.setValue(Constants.ZERO.longValue());
            }
            dataList.add(dto);
        });
        if (CollUtil.isNotEmpty(dataList)) {
            dataList.sort(Comparator.comparing(BaseDataRes::getValue).reversed());
        }
        return dataList;
    }

    @Override
    public List<EquipStartStopRecordRes> queryStartStoRecord(String startTime, String endTime, String code) {
        // Returns exactly two entries, fault first and non-fault second; their data lists stay
        // unset when no record matches.
        List<EquipStartStopRecordRes> list = new ArrayList<>();
        List<StartStopDetailRes> unFaultDataList = new ArrayList<>();
        List<StartStopDetailRes> faultDataList = new ArrayList<>();
        Query query = new Query();
        EquipStartStopRecordRes faultData = new EquipStartStopRecordRes();
        EquipStartStopRecordRes unFaultData = new EquipStartStopRecordRes();
        faultData.setIfFault(CommonJudgeEnum.YES.getType());
        unFaultData.setIfFault(CommonJudgeEnum.NO.getType());
        // Records with ifManual YES, such as those created by save, are left out of both lists.
        query.addCriteria(Criteria.where("ifManual").ne(CommonJudgeEnum.YES.getType()));
        query.addCriteria(Criteria.where("code").is(code));
        // A record qualifies if it starts inside the window, ends inside the window, covers the
        // whole window, or is still open and started before the window.
        query.addCriteria(new Criteria().orOperator(
                Criteria.where("startTime").gte(startTime).lte(endTime),
                Criteria.where("endTime").gte(startTime).lte(endTime),
                Criteria.where("startTime").lte(startTime).andOperator(Criteria.where("endTime").gte(endTime)),
                Criteria.where("endTime").is(null).andOperator(Criteria.where("startTime").lte(startTime))));

        List<RunningRecordData> dataList = mongoTemplate.find(query, RunningRecordData.class,
                "equipment_running_record");
        if (CollUtil.isNotEmpty(dataList)) {
            dataList.forEach(i -> {
                StartStopDetailRes detail = new StartStopDetailRes();
                BeanUtils.copyProperties(i, detail);
                // A fault record goes to the fault list; when it carries startStopStatus, a copy
                // with that value as its status is also added to the non-fault list.
                if (i.getStatus().equals(EquipmentStatusEnum.FAULT.getType())) {
                    faultDataList.add(detail);
                    if (Objects.nonNull(i.getStartStopStatus())) {
                        StartStopDetailRes faultDetail = new StartStopDetailRes();
                        BeanUtils.copyProperties(detail, faultDetail);
                        faultDetail.setStatus(i.getStartStopStatus());
                        unFaultDataList.add(faultDetail);
                    }
                } else {
                    unFaultDataList.add(detail);
                }
            });
            // Sorting by the startTime strings gives time order because they share one fixed-width
            // pattern.
            faultDataList.sort(Comparator.comparing(StartStopDetailRes::getStartTime));
            unFaultDataList.sort(Comparator.comparing(StartStopDetailRes::getStartTime));
            faultData.setDataList(faultDataList);
            unFaultData.setDataList(unFaultDataList);
        }
        list.add(faultData);
        list.add(unFaultData);
        return list;
    }

    @Override
    public Boolean save(EquipFaultSaveReq req) {
        // Rejects a reversed range; equal start and end are rejected too.
        if (!req.getStartTime().isBefore(req.getEndTime())) {
            throw new UnifiedException(UnifiedExceptionEnum.TIME_SCOPE_ERROR);
        }
        // Stores a manual FAULT record with startStopStatus STOP and a duration in whole seconds,
        // so 10:00 to 10:30 gives 1800. The ifManual YES flag is what lets deleteById remove it
        // and what keeps it out of queryStartStoRecord.
        RunningRecordData data = mongoTemplate.save(RunningRecordData.builder()
                .code(req.getCode())
                .startTime(TimeUtils.format(req.getStartTime()))
                .endTime(TimeUtils.format(req.getEndTime()))
                .duration(ChronoUnit.SECONDS.between(req.getStartTime(), req.getEndTime()))
                .status(EquipmentStatusEnum.FAULT.getType())
                .ifManual(CommonJudgeEnum.YES.getType())
                .startStopStatus(EquipmentStatusEnum.STOP.getType())
                .faultReason(req.getFaultReason())
                .createTime(TimeUtils.format(LocalDateTime.now())).build(), "equipment_running_record");
        // MongoTemplate.save returns the stored object, so the result is true whenever no
        // exception is thrown.
        return !Objects.isNull(data);
    }

    @Override
    public Boolean update(EquipFaultEditReq req) {
        if (StringUtils.isBlank(req.getId())) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_NULL);
        }
        Query query = new Query();
        query.addCriteria(Criteria.where("_id").is(req.getId()));
        // The record is read first so that a missing id raises DATA_EMPTY instead of silently
        // updating nothing.
        RunningRecordData recordData = mongoTemplate.findOne(query, RunningRecordData.class,
                "equipment_running_record");
        if (Objects.isNull(recordData)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        Update update = new Update();
        // Only faultReason is changed; a blank reason clears it to null.
        update.set("faultReason", StringUtils.isNotBlank(req.getFaultReason()) ? req.getFaultReason() :
                null);
        UpdateResult updateResult = mongoTemplate.updateFirst(query, update, RunningRecordData.class);
        // MongoDB reports zero modified documents when the new value equals the stored one, so
        // resubmitting the same reason returns false.
        return updateResult.getModifiedCount() > 0;
    }

    @Override
    public EquipFaultDetailRes detail(String id) {
        RunningRecordData recordData = mongoTemplate.findOne(Query.query(Criteria.where("_id").is(id)),
                RunningRecordData.class, "equipment_running_record");
        if (Objects.isNull(recordData)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // Name and location name come from the equipment row with the record's code.
        EquipmentInfoRes info = equipmentService.detailByCode(recordData.getCode());
        return EquipFaultDetailRes.builder()
                .id(recordData.getId())
                .name(info.getName())
                .location(info.getLocationName())
                .startTime(recordData.getStartTime())
                .endTime(recordData.getEndTime())
                .duration(recordData.getDuration())
                .build();
    }

    @Override
    public Boolean deleteById(String id) {
        Query query = new Query();
        query.addCriteria(Criteria.where("_id").is(id));
        RunningRecordData recordData = mongoTemplate.findOne(query, RunningRecordData.class,
                "equipment_running_record");
        if (Objects.isNull(recordData)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // Only records marked ifManual YES may be removed; a record whose ifManual is null or any
        // other value raises NOT_MANUAL_DATA.
        if (Objects.nonNull(recordData.getIfManual())
                && recordData.getIfManual().equals(CommonJudgeEnum.YES.getType())) {
            DeleteResult result = mongoTemplate.remove(Query.query(new Criteria("_id").is(id)),
                    "equipment_running_record");
            return result.getDeletedCount() > 0;
        } else {
            throw new UnifiedException(UnifiedExceptionEnum.NOT_MANUAL_DATA);
        }
    }

    /**
     * @Description 驾驶舱——设备运行统计
     **/
    @Override
    public WarningRecordCockpitEquipmentStatisticDTO getWarningRecordCockpitEquipmentStatistic(RunningRecordReq req) {
        WarningRecordCockpitEquipmentStatisticDTO cockpitStatisticDTO = new WarningRecordCockpitEquipmentStatisticDTO();
        LambdaQueryWrapper<Equipment> queryWrapper = new LambdaQueryWrapper<>();
        //如果产线id不为空,根据产线id获取设备
        queryWrapper.eq(Objects.nonNull(req.getProductionLineId()),Equipment::getProductionLineId,req.getProductionLineId());
        // With no production line id the condition is skipped and every equipment row is counted,
        // enabled or not.
        List<Equipment> equipments = equipmentMapper.selectList(queryWrapper);
        // An empty list returns zeros and 0% at once, which also keeps the division below from
        // hitting zero.
        if (CollectionUtils.isEmpty(equipments)) {
            cockpitStatisticDTO.setFaultCount(0);
            cockpitStatisticDTO.setFaultRate("0%");
            cockpitStatisticDTO.setOfflineCount(0);
            cockpitStatisticDTO.setOfflineRate("0%");
            return cockpitStatisticDTO;
        }
        List<EquipmentRealStatus> realStatuses = equipmentRealStatusService.list();
        Map<String, EquipmentRealStatus> realStatusMap = new HashMap<>(16);
        if (CollectionUtil.isNotEmpty(realStatuses)) {
            realStatusMap.putAll(realStatuses.stream().collect(Collectors.toMap(EquipmentRealStatus::getCode,
                    Function.identity())));
        }
        // 赋值状态
        for (Equipment equipment : equipments) {
            // The real status overwrites the status on the loaded entities in memory only;
            // equipment without a real status row keeps the status it was loaded with.
            if (!realStatusMap.isEmpty() && realStatusMap.containsKey(equipment.getCode())) {
                equipment.setStatus(realStatusMap.get(equipment.getCode()).getStatus());
            }
        }
        long faultCount = equipments.stream().filter(t -> Objects.nonNull(t.getStatus()) && t.getStatus().equals(EquipmentStatusEnum.FAULT.getType())).count();
        long offlineCount = equipments.stream().filter(t -> Objects.nonNull(t.getStatus()) && t.getStatus().equals(EquipmentStatusEnum.OFFLINE.getType())).count();
        cockpitStatisticDTO.setFaultCount((int) faultCount);
        // Integer division truncates: 2 faults among 3 items gives 66%.
        cockpitStatisticDTO.setFaultRate((faultCount * 100 / equipments.size()) + "%");
        cockpitStatisticDTO.setOfflineCount((int) offlineCount);
        cockpitStatisticDTO.setOfflineRate((offlineCount * 100 / equipments.size()) + "%");
        return cockpitStatisticDTO;
    }

    /**
     * Adds the enable filter and leaves the area and name filters to loadQueryWrapper; false means
     * the user has no mining area.
     */
    private boolean buildFaultQueryWrapper(QueryWrapper<Equipment> queryWrapper,
                                           EquipmentFaultReq req, UserStaffDetailDTO detailInfo) {
        queryWrapper.lambda().eq(Equipment::getEnable, CommonJudgeEnum.YES.getType());
        return loadQueryWrapper(queryWrapper, detailInfo, req.getMiningAreaId(), req.getName());
    }

    private List<RunningRecordDTO> queryMongoPage(Integer ifManual, Set<String> codes, String startTime,
                                                  String endTime, int pageSize, int pageNumber,
                                                  DataStoreDTO<EquipmentFaultPageRes> dataStore) {
        // Counts the matching fault records first and stores the total on dataStore, then fetches
        // one page of them, newest start first.
        Criteria matchCriteria = new Criteria();
        Query query = new Query();
        matchCriteria.and("code").in(codes);
        if (StringUtils.isNotBlank(startTime) && StringUtils.isNotBlank(endTime)) {
            matchCriteria.and("startTime").gte(startTime).lte(endTime);
        }
        // A null ifManual returns both kinds; NO matches any record whose ifManual is not YES,
        // including records lacking the field.
        if (Objects.nonNull(ifManual)) {
            if (ifManual.equals(CommonJudgeEnum.YES.getType())) {
                matchCriteria.and("ifManual").is(CommonJudgeEnum.YES.getType());
            } else {
                matchCriteria.and("ifManual").ne(CommonJudgeEnum.YES.getType());
            }
        }
        matchCriteria.and("status").is(EquipmentStatusEnum.FAULT.getType());
        query.addCriteria(matchCriteria);
        long mongoCount = mongoTemplate.count(query, RunningRecordData.class, "equipment_running_record");
        dataStore.setTotal(mongoCount);
        // Page here only computes the skip: its offset is (pageNumber - 1) * pageSize, so page 3
        // of size 10 skips 20 records.
        Page<RunningRecordData> dataPage = new Page<>(pageNumber, pageSize, mongoCount);
        long offset = dataPage.offset();
        SkipOperation skip = Aggregation.skip(offset);
        LimitOperation limit = Aggregation.limit(pageSize);
        // Sorting comes before skip and limit, so each slice is taken from the newest-first order.
        AggregationResults<RunningRecordDTO> aggregate = mongoTemplate.aggregate(Aggregation.newAggregation(
                        project("_id", "code", "startTime", "endTime", "status", "duration", "createTime",
                                "ifManual", "faultReason"),
                        match(matchCriteria), sort(Sort.Direction.DESC, "startTime"), skip, limit)
                        .withOptions(AggregationOptions.builder().allowDiskUse(true).build()),
                "equipment_running_record", RunningRecordDTO.class);
        return aggregate.getMappedResults();
    }

    /**
     * Extends loadQueryWrapper with status, type, production line and mining area filters; it
     * returns false, meaning an empty result, when the user has no mining area or no equipment is
     * in the requested status.
     */
    private boolean buildQueryWrapper(QueryWrapper<Equipment> queryWrapper, RunningRecordReq req,
                                      UserStaffDetailDTO detailInfo, List<EquipmentRealStatus> realStatuses) {
        if (!loadQueryWrapper(queryWrapper, detailInfo, req.getMiningAreaId(), req.getName())) {
            return false;
        }
        if (Objects.nonNull(req.getStatus())) {
            // The status filter becomes a code list from the real status table, so equipment
            // without a real status row never matches a status filter, even OFFLINE, although the
            // lists show such equipment as OFFLINE.
            Set<String> codes = realStatuses.stream().filter(e ->
                    e.getStatus().equals(req.getStatus())).map(EquipmentRealStatus::getCode).collect(Collectors.toSet());
            if (CollectionUtil.isEmpty(realStatuses)) {
                return false;
            }
            if (codes.size() == Constants.ZERO) {
                return false;
            }
            queryWrapper.lambda().in(Equipment::getCode, codes);
        }
        if (Objects.nonNull(req.getType())) {
            // in with a single type acts as an equality test.
            queryWrapper.lambda().in(Equipment::getType, req.getType());
        }
        Collection<FacilityDTO> productLineList = facilityService.getProductLineByUserId(detailInfo.getTenantId(),
                detailInfo.getId());
        // Production lines narrow the query only when the user has some; an empty list adds no
        // restriction, whereas an empty mining area list below ends the query.
        if (CollectionUtil.isNotEmpty(productLineList)) {
            queryWrapper.lambda().in(Equipment::getProductionLineId, productLineList.stream()
                    .map(FacilityDTO::getId).collect(Collectors.toList()));
        }
        Collection<FacilityDTO> facilityList = facilityService.getMiningAreaByUserId(detailInfo.getTenantId(),
                detailInfo.getId());
        if (CollectionUtil.isNotEmpty(facilityList)) {
            queryWrapper.lambda().in(Equipment::getMiningAreaId, facilityList.stream()
                    .map(FacilityDTO::getId).collect(Collectors.toList()));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Restricts equipment to the caller's mining areas and returns false when there are none,
     * letting callers return an empty result without querying.
     */
    private boolean loadQueryWrapper(QueryWrapper<Equipment> queryWrapper,
                                     UserStaffDetailDTO detailInfo, String miningAreaId, String name) {
        Collection<FacilityDTO> facilities = facilityService.getMiningAreaByUserId(detailInfo.getTenantId(),
                detailInfo.getId());
        if (CollectionUtil.isEmpty(facilities)) {
            return false;
        }
        queryWrapper.lambda().in(Equipment::getMiningAreaId,
                facilities.stream().map(FacilityDTO::getId).collect(Collectors.toSet()));
        if (StringUtils.isNotBlank(miningAreaId)) {
            // The single id is matched against mining area, production line or location, wrapped
            // in and(...) so the or stays inside its own brackets and cannot bypass the other
            // conditions.
            queryWrapper.lambda().and(l -> l.eq(Equipment::getMiningAreaId, miningAreaId)
                    .or().eq(Equipment::getProductionLineId, miningAreaId)
                    .or().eq(Equipment::getLocation, miningAreaId));
        }
        if (StringUtils.isNotBlank(name)) {
            // like matches the name anywhere in the text.
            queryWrapper.lambda().like(Equipment::getName, name);
        }
        return true;
    }

    /**
     * Maps code to the stored duration row for one status; toMap without a merge function throws
     * if a code has two rows for that status.
     */
    private Map<String, EquipmentDuration> getDurationMap(List<String> codes, Integer status) {
        Map<String, EquipmentDuration> durationMap = new HashMap<>(16);
        QueryWrapper<EquipmentDuration> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().in(EquipmentDuration::getCode, codes)
                .eq(EquipmentDuration::getStatus, status);
        List<EquipmentDuration> durations = equipmentDurationService.list(queryWrapper);
        if (CollectionUtil.isNotEmpty(durations)) {
            durationMap.putAll(durations.stream().collect(Collectors.toMap(EquipmentDuration::getCode,
                    Function.identity())));
        }
        return durationMap;
    }

    /**
     * Finds records in the given status that have no endTime (is(null) matches a missing or a null
     * field) and keeps the first record per code when several are open.
     */
    private Map<String, RunningRecordData> getRunningRecordMap(List<String> codes, Integer type) {
        Map<String, RunningRecordData> recordMap = new HashMap<>(16);
        Query query = new Query();
        query.addCriteria(Criteria.where("code").in(codes));
        query.addCriteria(Criteria.where("status").is(type));
        query.addCriteria(Criteria.where("endTime").is(null));
        List<RunningRecordData> recordList = mongoTemplate.find(query, RunningRecordData.class,
                "equipment_running_record");
        if (CollectionUtil.isNotEmpty(recordList)) {
            recordMap.putAll(recordList.stream().collect(Collectors.toMap(RunningRecordData::getCode,
                    Function.identity(), (e1, e2) -> e1)));
        }
        return recordMap;
    }

    /**
     * Sums the seconds a code has spent RUNNING since dataTime: records ending at or after
     * dataTime, or still open, are fetched; each start is clipped to dataTime and each open end is
     * taken as now. Example: dataTime 08:00 and a record from 07:00 to 09:00 add 3600.
     */
    public Long queryData(String code, LocalDateTime dataTime) {

        Long[] duration = {Constants.ZERO.longValue()};
        // dataTime is formatted with Constants.DF and compared as a string against the stored
        // endTime, so both must use the same pattern.
        String time = Constants.DF.format(dataTime);
        Criteria criteria = new Criteria();
        criteria.and("code").is(code);
        criteria.and("status").is(EquipmentStatusEnum.RUNNING.getType());
        Criteria firstOperate =
                new Criteria().andOperator(Criteria.where("endTime").gte(time));
        // Second branch: open records (no endTime field), whatever their start; a start before
        // dataTime is clipped below.
        Criteria secondOperate =
                new Criteria().andOperator(Criteria.where("endTime").exists(false));
        criteria.andOperator(new Criteria().orOperator(firstOperate, secondOperate));
        List<WarningRecordTimeRes> dataList = mongoTemplate.find(Query.query(
                        criteria), WarningRecordTimeRes.class,
                "equipment_running_record");
        if (CollUtil.isNotEmpty(dataList)) {
            dataList.forEach(i -> {
                LocalDateTime startTime = LocalDateTime.parse(i.getStartTime(), Constants.DF);
                LocalDateTime factStartTime;
                if (startTime.isAfter(dataTime)) {
                    factStartTime = startTime;
                } else {
                    factStartTime = dataTime;
                }
                LocalDateTime factEndTime;
                if (StringUtils.isBlank(i.getEndTime())) {
                    factEndTime = LocalDateTime.now();
                } else {
                    factEndTime = LocalDateTime.parse(i.getEndTime(), Constants.DF);
                }
                Duration dur = Duration.between(factStartTime, factEndTime);
                duration[0] += dur.getSeconds();
            });
        }
        return duration[0];
    }
}
