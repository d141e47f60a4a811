/*
 * Runs the patrol of one job object within a task: start opens a relational patrol record, end
 * closes it and marks the matching task objects and their children as over, and verificationRecord
 * finds a staff member's still-open patrol. A patrol counts as open while its end time is null,
 * and start, end and verificationRecord all rely on that rule. GPS points for a patrol live in the
 * MongoDB collection "gps_data", keyed by patrolRecordId. start must run before end for the same
 * patrol, since end measures duration from the stored start time.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.patrol.domain.TaskObject;
import com.valdanix.jinyuan.patrol.domain.TaskPatrolRecord;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;
import com.valdanix.jinyuan.patrol.dto.GpsDataDTO;
import com.valdanix.jinyuan.patrol.dto.TaskPatrolRecordDetailDTO;
import com.valdanix.jinyuan.patrol.enums.TaskRecordStateEnum;
import com.valdanix.jinyuan.patrol.mapper.TaskPatrolRecordMapper;
import com.valdanix.jinyuan.patrol.service.TaskObjectService;
import com.valdanix.jinyuan.patrol.service.TaskPatrolRecordService;
import com.valdanix.jinyuan.patrol.service.TaskRecordService;
import com.valdanix.jinyuan.patrol.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description 巡检任务业务层接口实现层
 */
@Service
public class TaskPatrolRecordServiceImpl extends ServiceImpl<TaskPatrolRecordMapper, TaskPatrolRecord> implements TaskPatrolRecordService {

    @Resource
    private TaskRecordService taskRecordService;

    @Resource
    private TaskObjectService taskObjectService;

    /**
     * Used only for GPS points; they are stored in MongoDB, not in the MyBatis-Plus tables.
     */
    @Resource
    private MongoTemplate mongoTemplate;

    /**
     * Opens a patrol after three checks: the task exists, the object is next in order when the
     * task is ordered, and the object has no patrol record yet. It returns the saved record copied
     * into a DTO.
     */
    @Override
    @Transactional
    public TaskPatrolRecordDetailDTO start(String tenantId, Long taskId, Long jobObjectId, Double startLon, Double startLat, Integer formSrc, String address) {
        TaskRecord taskRecord = taskRecordService.getById(taskId);
        if (taskRecord == null) {
            throw new IllegalArgumentException("任务不存在");
        }
        //判断是否按顺序巡检
        if (taskRecord.getIsSort() == 1){
            //判断是否为未完成的第一个对象
            List<TaskObject> taskObjectUnfinish = taskObjectService.list(
                    new LambdaQueryWrapper<TaskObject>()
                            .eq(TaskObject::getIsOver,0)
                            .eq(TaskObject::getTenantId,tenantId)
                            .eq(TaskObject::getTaskRecordId,taskId)
                            .orderByAsc(TaskObject::getIsSort)
                            .isNull(TaskObject::getParentId)
            );
            // An empty list means every top-level object of the task is already over, so no patrol
            // can start.
            if (CollUtil.isEmpty(taskObjectUnfinish)) {
                throw new IllegalArgumentException("任务已结束");
            }
            // Only the unfinished top-level object with the lowest sort value may start, so
            // objects are patrolled strictly in sort order.
            if (!jobObjectId.equals(taskObjectUnfinish.get(0).getJobObjectId()))
                throw new IllegalArgumentException("请按顺序巡查");
        }

        //判断巡检状态
        if (count(
                new LambdaQueryWrapper<TaskPatrolRecord>()
                .eq(TaskPatrolRecord::getTenantId, tenantId)
                .eq(TaskPatrolRecord::getTaskRecordId,taskId)
                .eq(TaskPatrolRecord::getJobObjectId,jobObjectId)
                .isNull(TaskPatrolRecord::getEndTime)) > 0) {
            throw new IllegalArgumentException("该作业对象巡检未结束");

        }
        //已完成
        if (count(
                new LambdaQueryWrapper<TaskPatrolRecord>()
                        .eq(TaskPatrolRecord::getTenantId, tenantId)
                        .eq(TaskPatrolRecord::getTaskRecordId,taskId)
                        .eq(TaskPatrolRecord::getJobObjectId,jobObjectId)) > 0) {
            // This is reached only when no open record exists, so a match here is an ended patrol.
            // Together the two checks allow one patrol record per task and job object. The open
            // check runs first so an unfinished patrol gets its own message.
            throw new IllegalArgumentException("该对象已完成巡查");

        }

        // The new record has no id, so saveOrUpdate inserts it. Its end fields stay null, which
        // marks it open for the checks above and for verificationRecord.
        TaskPatrolRecord entry = new TaskPatrolRecord();
        entry.setTenantId(tenantId);
        entry.setTaskRecordId(taskId);
        entry.setJobObjectId(jobObjectId);
        entry.setStartTime(LocalDateTime.now());
        entry.setStartLatitude(startLat);
        entry.setStartLongitude(startLon);
        entry.setFormSrc(formSrc);
        entry.setStartAddress(address);
        this.saveOrUpdate(entry);
        TaskPatrolRecordDetailDTO result = new TaskPatrolRecordDetailDTO();
        BeanUtils.copyProperties(entry,result);
        return result;
    }

    /**
     * Closes a patrol: it sets the end time, position and duration, then marks the job object's
     * task objects and all their child objects as over in one transaction.
     */
    @Override
    @Transactional
    public TaskPatrolRecordDetailDTO end(Long taskPatrolId, Double endLon, Double endLat, String address) {
        // The same timestamp is used for the end time, the duration and every overTime set below,
        // so they agree exactly.
        LocalDateTime now = LocalDateTime.now();
        TaskPatrolRecord record = this.getById(taskPatrolId);
        if (record == null) {
            throw new IllegalArgumentException("巡查记录不存在");
        }
        long durationSecond = record.getStartTime().until(now, ChronoUnit.SECONDS);
        record.setEndTime(now);
        record.setEndLatitude(endLat);
        record.setEndLongitude(endLon);
        //分钟为单位
        String duration = Constants.DECIMAL_FORMAT.format((double)durationSecond / TimeUnit.MINUTES.toSeconds(1));
        // The duration is stored in minutes. For example, 150 seconds gives 150 / 60 = 2.5, which
        // is formatted with Constants.DECIMAL_FORMAT and parsed back, so the stored value is
        // rounded to that pattern.
        record.setDuration(Double.parseDouble(duration));
        record.setEndAddress(address);
        this.saveOrUpdate(record);

        // This matches every task object row for this job object in the task, with no parentId
        // condition.
        List<TaskObject> taskObjects = taskObjectService.list(
                new LambdaQueryWrapper<TaskObject>()
                        .eq(TaskObject::getTaskRecordId,record.getTaskRecordId())
                        .eq(TaskObject::getJobObjectId,record.getJobObjectId())
                        .eq(TaskObject::getTenantId,record.getTenantId())
        );

        //更新子表数据
        Map<Long, List<TaskObject>> taskChildMap = taskObjectService.list(
                new LambdaQueryWrapper<TaskObject>()
                        .eq(TaskObject::getTaskRecordId,record.getTaskRecordId())
                        .eq(TaskObject::getTenantId,record.getTenantId())
                        .isNotNull(TaskObject::getParentId)
        ).stream().collect(Collectors.groupingBy(TaskObject::getParentId));


        // Collects parent and child objects so they are written in a single batch.
        List<TaskObject> chageList = Lists.newArrayList();
        for (TaskObject t : taskObjects) {
            t.setOverTime(now);
            t.setIsOver(1);
            chageList.add(t);
            // Children are grouped by their parent's TaskObject id. The isNotNull filter above
            // keeps null keys out of groupingBy, which rejects them.
            if (taskChildMap.containsKey(t.getId())){
                List<TaskObject> child = taskChildMap.get(t.getId());
                for (TaskObject t1 : child) {
                    t1.setOverTime(now);
                    t1.setIsOver(1);
                    chageList.add(t1);
                }
            }
        }

        taskObjectService.saveOrUpdateBatch(chageList);

        TaskPatrolRecordDetailDTO result = new TaskPatrolRecordDetailDTO();
        BeanUtils.copyProperties(record,result);
        return result;
    }

    /**
     * Appends one GPS point as a document in "gps_data". The method always returns true once the
     * insert returns.
     */
    @Override
    @Transactional
    public Boolean addLocation(GpsDataDTO gpsDataDTO) {
        mongoTemplate.insert(gpsDataDTO,"gps_data");
        return true;
    }

    /**
     * Returns every point whose patrolRecordId equals the given id. No sort is applied.
     */
    @Override
    public List<GpsDataDTO> getGps(Long taskPatrolId) {
        Query query = new Query();
        query.addCriteria(Criteria.where("patrolRecordId").is(taskPatrolId));
        return mongoTemplate.find(query, GpsDataDTO.class, "gps_data");
    }

    /**
     * Finds the open patrol of the given staff member. It returns an empty DTO, with all fields
     * null, when there is none.
     */
    @Override
    public TaskPatrolRecordDetailDTO verificationRecord(UserStaffDetailDTO userInfo) {
        LocalDateTime now = LocalDateTime.now();

        TaskPatrolRecordDetailDTO result = new TaskPatrolRecordDetailDTO();
        //判断是否在生效时间内
        List<TaskRecord> taskRecords = taskRecordService.list(
                new LambdaQueryWrapper<TaskRecord>()
                        .eq(TaskRecord::getUserId,userInfo.getStaffId())
                        .and(e -> e.and(b -> b.le(TaskRecord::getStartValidTime,now)
                                        .ge(TaskRecord::getEndValidTime,now))
                                    .or(a -> a.isNull(TaskRecord::getStartValidTime)
                                                .isNull(TaskRecord::getEndValidTime)))
                        .and(e -> e.in(TaskRecord::getState, TaskRecordStateEnum.JXZ.code(),TaskRecordStateEnum.WWC.code())));
        // The task filter keeps tasks in the JXZ or WWC state that are valid now. A task is valid
        // now when now lies within its valid window or when both bounds are null.
        if (CollUtil.isNotEmpty(taskRecords)){
            Map<Long, List<TaskRecord>> recordIdMap = taskRecords.stream().filter(e -> e.getId() != null).collect(Collectors.groupingBy(TaskRecord::getId));
            List<Long> taskRecordIds = taskRecords.stream().map(e -> e.getId()).collect(Collectors.toList());

            // Open patrols across all matching tasks. When several exist, the first one in query
            // order is used, since no ordering is set.
            List<TaskPatrolRecord> patrolRecords = list(new LambdaQueryWrapper<TaskPatrolRecord>()
                    .in(TaskPatrolRecord::getTaskRecordId,taskRecordIds)
                    .isNull(TaskPatrolRecord::getEndTime));
            if (CollUtil.isNotEmpty(patrolRecords)){
                BeanUtils.copyProperties(patrolRecords.get(0),result);
                // The task id comes from the patrol record, which was selected by one of the
                // queried task ids, so the map holds an entry for it.
                result.setJobModel(recordIdMap.get(result.getTaskRecordId()).get(0).getJobModel());
            }
        }
        return result;
    }
}
