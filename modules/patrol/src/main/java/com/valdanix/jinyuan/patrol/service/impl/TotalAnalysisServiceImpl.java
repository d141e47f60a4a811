/*
 * Builds a task summary for three business types found by name: production patrol ("生产巡检"),
 * maintenance ("保养") and repair ("维修"). For each of these types present among the tenant's
 * business types, a count query (getJi) sets the type's total. Then one list of records in the
 * time range (getAllTask), grouped by type id, supplies counts of unfinished, YWC and SX records.
 * Both queries narrow by mine id with the same match against the comma-joined mine ids column.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.valdanix.jinyuan.patrol.domain.BusinessType;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;
import com.valdanix.jinyuan.patrol.dto.TaskPageDTO;
import com.valdanix.jinyuan.patrol.dto.response.TaskTotalDTO;
import com.valdanix.jinyuan.patrol.enums.TaskRecordStateEnum;
import com.valdanix.jinyuan.patrol.service.BusinessTypeService;
import com.valdanix.jinyuan.patrol.service.TaskRecordService;
import com.valdanix.jinyuan.patrol.service.TotalAnalysisService;
import com.valdanix.jinyuan.patrol.util.EnumUtils;

import jakarta.annotation.Resource;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class TotalAnalysisServiceImpl implements TotalAnalysisService {

    @Resource
    private BusinessTypeService businessTypeService;

    @Resource
    private TaskRecordService taskRecordService;

    /**
     * Tenant id read from the UMS_TENANT_ID property; it scopes the business type lookup and
     * getAllTask.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenant;

    /**
     * For a type name with no business type, its fields are never set, so they keep whatever
     * defaults TaskTotalDTO has.
     */
    @Override
    public TaskTotalDTO queryTaskTotal(String startTime, String endTime, String mineId) {
        TaskTotalDTO result = new TaskTotalDTO();
        //获取所有类型
        List<BusinessType> businessTypes = businessTypeService.list(new LambdaQueryWrapper<BusinessType>().eq(BusinessType::getTenantId, tenant));
        // Types with a null or blank name are dropped; if several types share a name, only the
        // first in the list's order is used below.
        Map<String, List<BusinessType>> bMap = businessTypes.stream().filter(e -> StringUtils.hasText(e.getName())).collect(Collectors.groupingBy(BusinessType::getName));
        //获取时间范围内所有任务
        List<TaskPageDTO> allTask = getAllTask(startTime, endTime, mineId);
        // Records without a type id are dropped; the key is the child type id whenever getAllTask
        // found one.
        Map<Long, List<TaskPageDTO>> aMap = allTask.stream().filter(e -> e.getBusinessTypeId() != null).collect(Collectors.groupingBy(TaskPageDTO::getBusinessTypeId));
        if (bMap.containsKey("生产巡检")) {
            // The total comes from a separate count query that matches the id against either the
            // record's type id or its child type id.
            result.setPlanPatrolNum(getJi(startTime, endTime, bMap.get("生产巡检").get(0).getId(), mineId));
            if (aMap.containsKey(bMap.get("生产巡检").get(0).getId())) {
                // Counts records whose raw state code is in UN_FINISH_STATES; the long count is
                // narrowed to int.
                result.setPatrollingNum((int) aMap.get(bMap.get("生产巡检").get(0).getId()).stream().filter(e -> TaskRecordServiceImpl.UN_FINISH_STATES.contains(e.getStateInt())).count());
                result.setPatrolReportNum((int) aMap.get(bMap.get("生产巡检").get(0).getId()).stream().filter(e -> TaskRecordStateEnum.YWC.getCode().equals(e.getStateInt())).count());
                result.setPatrolExpireNum((int) aMap.get(bMap.get("生产巡检").get(0).getId()).stream().filter(e -> TaskRecordStateEnum.SX.getCode().equals(e.getStateInt())).count());
            } else {
                // No record in the range is grouped under this type id, so all three state counts
                // are zero.
                result.setPatrollingNum(0);
                result.setPatrolReportNum(0);
                result.setPatrolExpireNum(0);
            }
        }
        // Same steps as the patrol block, for the type named "保养".
        if (bMap.containsKey("保养")) {
            result.setMaintainNum(getJi(startTime, endTime, bMap.get("保养").get(0).getId(), mineId));
            if (aMap.containsKey(bMap.get("保养").get(0).getId())) {
                result.setMaintainingNum((int) aMap.get(bMap.get("保养").get(0).getId()).stream().filter(e -> TaskRecordServiceImpl.UN_FINISH_STATES.contains(e.getStateInt())).count());
                result.setMaintainReportNum((int) aMap.get(bMap.get("保养").get(0).getId()).stream().filter(e -> TaskRecordStateEnum.YWC.getCode().equals(e.getStateInt())).count());
                result.setMaintainExpireNum((int) aMap.get(bMap.get("保养").get(0).getId()).stream().filter(e -> TaskRecordStateEnum.SX.getCode().equals(e.getStateInt())).count());
            } else {
                result.setMaintainingNum(0);
                result.setMaintainReportNum(0);
                result.setMaintainExpireNum(0);
            }
        }
        // Same steps again, for the type named "维修".
        if (bMap.containsKey("维修")) {
            result.setRepairNum(getJi(startTime, endTime, bMap.get("维修").get(0).getId(), mineId));
            if (aMap.containsKey(bMap.get("维修").get(0).getId())) {
                result.setRepairingNum((int) aMap.get(bMap.get("维修").get(0).getId()).stream().filter(e -> TaskRecordServiceImpl.UN_FINISH_STATES.contains(e.getStateInt())).count());
                result.setRepairReportNum((int) aMap.get(bMap.get("维修").get(0).getId()).stream().filter(e -> TaskRecordStateEnum.YWC.getCode().equals(e.getStateInt())).count());
                result.setRepairExpireNum((int) aMap.get(bMap.get("维修").get(0).getId()).stream().filter(e -> TaskRecordStateEnum.SX.getCode().equals(e.getStateInt())).count());
            } else {
                result.setRepairingNum(0);
                result.setRepairReportNum(0);
                result.setRepairExpireNum(0);
            }
        }
        return result;
    }

    /**
     * Loads the tenant's records created in the range and turns each into a TaskPageDTO with both
     * a raw and a described state.
     */
    public List<TaskPageDTO> getAllTask(String startTime, String endTime, String mineId) {
        List<TaskPageDTO> infos = Lists.newArrayList();
        LambdaQueryWrapper<TaskRecord> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TaskRecord::getTenantId, tenant);
        // Start and end strings go straight into a BETWEEN, so both bounds are inclusive.
        wrapper.between(TaskRecord::getCreateTime, startTime, endTime);
        // With a null or blank mineId no mine condition is added and all mines are counted.
        if (StringUtils.hasText(mineId)) {
            // Matches the id as a whole element of the comma-joined mine ids, so id "1" does not
            // match records holding "11" or "21".
            wrapper.and(w -> w.eq(TaskRecord::getMineIds, mineId)
                .or().likeRight(TaskRecord::getMineIds, mineId + ",")
                .or().likeLeft(TaskRecord::getMineIds, "," + mineId)
                .or().like(TaskRecord::getMineIds, "," + mineId + ","));
        }
        List<TaskRecord> record = taskRecordService.list(wrapper);
        for (TaskRecord tRecord : record) {
            TaskPageDTO dto = new TaskPageDTO();
            BeanUtils.copyProperties(tRecord, dto);
            // The raw code is kept in stateInt before state is overwritten with its description,
            // because queryTaskTotal filters on the code.
            dto.setStateInt(tRecord.getState());
            // A child type id replaces the type id, so a record with type 5 and child type 9 is
            // grouped under 9 and missed by a lookup of 5.
            if (tRecord.getBusinessTypeChildId() != null){
                dto.setBusinessTypeId(tRecord.getBusinessTypeChildId());
            }
            dto.setState(EnumUtils.codeToDesc(TaskRecordStateEnum.class, tRecord.getState()));
            infos.add(dto);
        }
        return infos;
    }

    /**
     * Counts records created in the range whose type id or child type id equals businessId.
     */
    public Integer getJi(String startTime, String endTime, Long businessId, String mineId) {
        LambdaQueryWrapper<TaskRecord> wrapper = new LambdaQueryWrapper<>();
        wrapper.between(TaskRecord::getCreateTime, startTime, endTime);
        if (StringUtils.hasText(mineId)) {
            wrapper.and(w -> w.eq(TaskRecord::getMineIds, mineId)
                .or().likeRight(TaskRecord::getMineIds, mineId + ",")
                .or().likeLeft(TaskRecord::getMineIds, "," + mineId)
                .or().like(TaskRecord::getMineIds, "," + mineId + ","));
        }
        // Wrapping the OR in and(...) keeps it grouped, so it cannot widen the time and mine
        // conditions.
        wrapper.and(e -> e.eq(TaskRecord::getBusinessTypeId, businessId).or(x -> x.eq(TaskRecord::getBusinessTypeChildId, businessId)));
        // Math.toIntExact throws ArithmeticException if the count exceeds the int range.
        return Math.toIntExact(taskRecordService.count(wrapper));
    }
}
