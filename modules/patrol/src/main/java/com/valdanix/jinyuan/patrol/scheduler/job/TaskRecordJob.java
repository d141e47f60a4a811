/*
 * Generates patrol task records for the current tenant from enabled automatic task configs, and
 * closes records that are out of date. Two passes run over configs whose validity window contains
 * now, or which have no window. The first pass fires a config once its next trigger time has
 * passed. The second pass handles configs with an extra condition, which also fire when the bound
 * equipment's running hours exceed a threshold. Before a config issues new records, its older open
 * records are closed. Its reportTime is then set to the trigger time and saved. A final query
 * closes overdue unfinished records.
 */
package com.valdanix.jinyuan.patrol.scheduler.job;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.BooleanUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Lists;
import com.valdanix.jinyuan.equipment.ui.IRunningRecordFeignClient;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.patrol.api.ScheduleTeamInfoDTO;
import com.valdanix.jinyuan.patrol.domain.JobObject;
import com.valdanix.jinyuan.patrol.domain.TaskConfig;
import com.valdanix.jinyuan.patrol.domain.TaskConfigObject;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;
import com.valdanix.jinyuan.patrol.enums.TaskRecordStateEnum;
import com.valdanix.jinyuan.patrol.enums.TaskUserTypeEnum;
import com.valdanix.jinyuan.patrol.service.JobObjectService;
import com.valdanix.jinyuan.patrol.service.TaskConfigObjectService;
import com.valdanix.jinyuan.patrol.service.TaskConfigService;
import com.valdanix.jinyuan.patrol.service.TaskObjectService;
import com.valdanix.jinyuan.patrol.service.TaskRecordService;
import com.valdanix.jinyuan.patrol.service.TenantIdHolder;
import com.valdanix.jinyuan.patrol.service.impl.TaskConfigServiceImpl;
import com.valdanix.jinyuan.patrol.service.impl.TaskRecordServiceImpl;
import com.valdanix.jinyuan.patrol.util.TimeUtils;
import com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeanUtils;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Spring bean whose single scheduled method does all the work; getNextDay only serves it.
 */
@Slf4j
@Component
public class TaskRecordJob {

	/**
	 * Type code used twice: as the record type matched by the overdue-close query, and as the
	 * first argument to transferHour for the runtime threshold of the second pass.
	 */
	private static final int ASSIGN_TYPE = 2;

	@Resource
	private TenantIdHolder tenantIdHolder;
	@Resource
	private TaskConfigService taskConfigService;
	@Resource
	private TaskRecordService taskRecordService;
	
	@Resource
	private TaskConfigObjectService taskConfigObjectService;

	@Resource
	private ICustomFormFeignClient customFormFeignClient;
	
	@Resource
	private TaskObjectService taskObjectService;
	
	@Resource
	private IRunningRecordFeignClient runningRecordFeignClient;
	@Resource
	private JobObjectService jobObjectService;
	
	/**
	 * Runs every five minutes on the async executor. Runs are serialized, so a run that starts
	 * while a slow one is still in progress waits for it to finish.
	 */
	@Async
	@Scheduled(cron = "0 0/5 * * * ?")
	public synchronized void dealAlarmAuto() {
		log.info("--------------开始处理任务触发定时器------------------");
		// 处理已截至的
		// 获取所有开启的策略
		// 获取各策略对应的最新的任务计划-必须处于有效期

		// 获取应该触发任务的时间-与任务计划最后的执行时间进行比对-<= now 则应该触发任务
		// 生成任务
		LocalDateTime now = LocalDateTime.now();
		// Every config query below is filtered by this tenant, and both remote lookups receive it.
		String tenantId = tenantIdHolder.get();
		// 获取人员详情信息集合
		Map<String, List<CustomRpcDTO>> cMap = customFormFeignClient.getMap(tenantId).getData();
		// 获取作业对象集合
		Map<Long, List<JobObject>> jMap = jobObjectService.list(new LambdaQueryWrapper<JobObject>()
				.eq(JobObject::getTenantId, tenantId)
				).stream().collect(Collectors.groupingBy(JobObject :: getId));
		
		// A config with only one of startTime or endTime set matches neither branch of the window
		// condition and is never picked up here.
		List<TaskConfig> taskConfigOne = taskConfigService.list(new LambdaQueryWrapper<TaskConfig>()
				.eq(TaskConfig::getTenantId, tenantId)
				.eq(TaskConfig::getIsExtraCondition, 0) // 不触发条件
				.and(w -> w.and(timeRange -> timeRange.le(TaskConfig::getStartTime, now)
						.ge(TaskConfig::getEndTime, now))
						.or(noTime -> noTime.isNull(TaskConfig::getStartTime).isNull(TaskConfig::getEndTime))
						)
				.eq(TaskConfig::getType, 1) // 自动  同只做自动
				.eq(TaskConfig::getState, 1) // 开启状态
				);
		for (TaskConfig config : taskConfigOne) {
			// 触发时间如果已经处于开始和结束时间之间，则应该生成任务
			if (config.getReportTime() == null && config.getTriggerTime() == null) {
				continue;
			}
			LocalDateTime triggerTime = TaskConfigServiceImpl.deduceNextTriggerTime(config);
			
			// Strictly after: a trigger of 08:00 does not fire on a run at exactly 08:00, only on
			// the 08:05 run.
			if (now.isAfter(triggerTime)) {
					// 已下发任务需截至
					List<TaskRecord> recordsUnRelive = taskRecordService.list(new LambdaQueryWrapper<TaskRecord>()
						.eq(TaskRecord::getTaskConfigId, config.getId()) // 本次计划生成的任务
						.ne(TaskRecord::getState, TaskRecordStateEnum.YWC.getCode()) // 未完成
						.isNull(TaskRecord::getEndTime) // 未截止
					);
					// The config's earlier records that are not completed and have no end time are
					// marked SX and given the new trigger time as their end time, before the new
					// record is built.
					if (CollUtil.isNotEmpty(recordsUnRelive)) {
						for (TaskRecord t : recordsUnRelive) {
							t.setEndTime(triggerTime);
							t.setState(TaskRecordStateEnum.SX.getCode());
						}
						taskRecordService.saveOrUpdateBatch(recordsUnRelive);
					}
				// 生成任务
				TaskRecord record = new TaskRecord();
				// Shift-staffed configs create one record per matching shift instead of a single
				// record.
				if (TaskUserTypeEnum.PBRY.getCode().equals(config.getUserType())) {
					List<ScheduleTeamInfoDTO> scheduleInfo = Lists.newArrayList();
					// 班组自动取巡检人员(取班组人员管理人员)
					List<ScheduleTeamInfoDTO> scheduleInfoNow = customFormFeignClient.getDetail(tenantId, config.getMiningAreaId(),config.getProductionLineId(),config.getBusinessTypeId(), TimeUtils.format(LocalDate.now())).getData();
					// 获取当前时间的前一天
					List<ScheduleTeamInfoDTO> scheduleInfoYes = customFormFeignClient.getDetail(tenantId, config.getMiningAreaId(),config.getProductionLineId(),config.getBusinessTypeId(), TimeUtils.format(LocalDate.now().minusDays(1l))).getData();

					// Yesterday's schedule is included so an overnight shift that began yesterday
					// can still cover a trigger time early today.
					scheduleInfo.addAll(scheduleInfoNow);
					scheduleInfo.addAll(scheduleInfoYes);
					
					
			        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd");
					// A record is created for each shift entry whose window contains the trigger
					// time, so several entries can each produce one.
					for (ScheduleTeamInfoDTO info : scheduleInfo) {
						// 根据日期+时间将字符串转成日期
						LocalDateTime startTime = LocalDateTime.parse(info.getTime() + " " + info.getStartTime(),
								DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
						LocalDateTime endTime = null;
						// 判断是否跨天
						if (BooleanUtil.isTrue(info.getAcrossDay())) {
							// 跨天
							String endTimeStr = getNextDay(info.getTime(),df);
							endTime = LocalDateTime.parse(endTimeStr + " " + info.getEndTime(),
									DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
						} else {
							endTime = LocalDateTime.parse(info.getTime() + " " + info.getEndTime(),
									DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
						}
						// Both bounds are inclusive: a trigger exactly at the shift start or end
						// still generates a record.
						if (triggerTime.isBefore(startTime) || triggerTime.isAfter(endTime)) {
							// 若触发时间不在班次内，则不生成任务
							continue;
						}
						// 若触发时间在班次内，则生成任务
						BeanUtils.copyProperties(config, record);
						// After all same-named config properties are copied, the handler is taken
						// from the shift's patrol person rather than from the config.
						record.setUserId(info.getPatrolPeopleId()); // 处理人
						record.setStartTime(triggerTime); 
						record.setEndTime(null);
						record.setTaskConfigId(config.getId()); // 所属计划
						record.setCreateTime(now);
						record.setUpdateTime(now);
						record.setStartValidTime(config.getStartTime()); // 存的是计划的有效期
						record.setEndValidTime(config.getEndTime()); // 存的是计划的有效期
						record.setShiftId(info.getShiftId());// 班次子表id
						record.setJobModel(config.getJobModel());
						// The id copied from the config is cleared; the config's id goes into
						// taskConfigId instead.
						record.setId(null);
						record.setExecuteTerminal(config.getExecuteTerminal());
						record.setMiningAreaId(config.getMiningAreaId());
						record.setProductionLineId(config.getProductionLineId());
						record.setSupportTransfer(config.getSupportTransfer());
						record.setState(TaskRecordStateEnum.WWC.getCode());
						// Deadline is the start time plus the hours that transferHour derives from
						// the config's rate and count.
						record.setDeadLine(record.getStartTime().plusHours(TaskConfigServiceImpl.transferHour(config.getRate(), config.getCount())));
						record.setMineIds(config.getMiningAreaId());
						log.error("prepare gen task , shiftId:{}, record:{}", info.getShiftId(), record);
						taskRecordService.genTaskRecord(config, cMap, record);
					}
				}else {
					// Non-shift configs get one record assigned to the config's own userId.
					BeanUtils.copyProperties(config, record);
					record.setUserId(config.getUserId()); // 处理人
					record.setStartTime(triggerTime);// 若为自动任务则取下发时间
					record.setEndTime(null);
					record.setTaskConfigId(config.getId()); // 所属计划
					record.setCreateTime(now);
					record.setUpdateTime(now);
					record.setStartValidTime(config.getStartTime()); // 存的是计划的有效期
					record.setEndValidTime(config.getEndTime()); // 存的是计划的有效期
					record.setJobModel(config.getJobModel());
					record.setId(null);
					record.setExecuteTerminal(config.getExecuteTerminal());
					record.setMiningAreaId(config.getMiningAreaId());
					record.setProductionLineId(config.getProductionLineId());
					record.setSupportTransfer(config.getSupportTransfer());
					record.setState(TaskRecordStateEnum.WWC.getCode());
					record.setDeadLine(record.getStartTime().plusHours(TaskConfigServiceImpl.transferHour(config.getRate(), config.getCount())));
					record.setMineIds(config.getMiningAreaId());
					
					taskRecordService.genTaskRecord(config, cMap, record);
				}
				// 更新最后生成的触发时间
				config.setReportTime(triggerTime);
				// Runs whenever the trigger time has passed, even if no shift matched and no
				// record was generated.
				taskConfigService.saveOrUpdate(config);
			}
		}
		
		// 附带条件，执行持续时间触发条件
		List<TaskConfig> taskConfigTwo = taskConfigService.list(new LambdaQueryWrapper<TaskConfig>()
				.eq(TaskConfig::getTenantId, tenantId)
				.eq(TaskConfig::getIsExtraCondition, 1) // 附带触发条件
				.and(w -> w.and(timeRange -> timeRange.le(TaskConfig::getStartTime, now)
						.ge(TaskConfig::getEndTime, now))
						.or(noTime -> noTime.isNull(TaskConfig::getStartTime).isNull(TaskConfig::getEndTime))
				)
				.eq(TaskConfig::getType, 1) // 自动 同只做自动
				.eq(TaskConfig::getState, 1) // 开启状态
				);
		// Same eligibility as the first pass, but for configs with the extra condition flag set.
		for (TaskConfig config : taskConfigTwo) {
			// 触发时间如果已经处于开始和结束时间之间，则应该生成任务
			if (config.getReportTime() == null && config.getTriggerTime() == null) {
				continue;
			}
			LocalDateTime triggerTime = TaskConfigServiceImpl.deduceNextTriggerTime(config);
			// Stays 0 when there is no previous report time, no top-level object, no matching job
			// object, or no relation code, leaving only the time trigger able to fire.
			Long runTime = 0l;
			if (config.getReportTime() != null) {
				// 上次触发时间不为空
				// 查询当前作业对象最大的集合
				List<TaskConfigObject> taskConfigObjects = taskConfigObjectService.list(new LambdaQueryWrapper<TaskConfigObject>()
						.eq(TaskConfigObject::getTaskConfigId, config.getId())
						.isNull(TaskConfigObject::getParentId)
						);
				// Only the first top-level object (parentId null) of the config is checked for a
				// bound device.
				if (CollUtil.isNotEmpty(taskConfigObjects)) {
					TaskConfigObject configObject = taskConfigObjects.get(0);
					if (jMap.containsKey(configObject.getJobObjectId())) {
						JobObject jobObject = jMap.get(configObject.getJobObjectId()).get(0);
						// The duration query runs from the last report time to now, for the device
						// whose code is stored on the job object.
						if (StringUtils.hasText(jobObject.getRelationCode())) {
							// 绑定了生产设备 获取设备在该段时间的运行时长
							runTime = runningRecordFeignClient.getDuration(1, 
									config.getReportTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), 
									now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), jobObject.getRelationCode()).getData();
							// Integer division by 3600 truncates, so 7199 becomes 1 hour.
							runTime = runTime / 60l / 60l; // 转小时
						}
					}
				}
			}
			// Fires when running hours strictly exceed the threshold from
			// transferHour(ASSIGN_TYPE, extraDay), or when the trigger time has passed, whichever
			// comes first.
			if (runTime > TaskConfigServiceImpl.transferHour(ASSIGN_TYPE, config.getExtraDay()) || now.isAfter(triggerTime)) {
				// 处理已截至的
				List<TaskRecord> recordsUnRelive = taskRecordService.list(new LambdaQueryWrapper<TaskRecord>()
						.eq(TaskRecord::getTaskConfigId, config.getId()) // 本次计划生成的任务
						.ne(TaskRecord::getState, TaskRecordStateEnum.YWC.getCode()) // 未完成
						.isNull(TaskRecord::getEndTime) // 未截止
						);
				// Open records of this config are closed as in the first pass, with the deduced
				// trigger time as their end time even when the runtime condition caused the
				// firing.
				if (CollUtil.isNotEmpty(recordsUnRelive)) {
					for (TaskRecord t : recordsUnRelive) {
						t.setEndTime(triggerTime);
						t.setState(TaskRecordStateEnum.SX.getCode());
					}
					taskRecordService.saveOrUpdateBatch(recordsUnRelive);
				}

				// 满足生成条件后生成任务
				TaskRecord record = new TaskRecord();
			
				// Shift matching here checks now, not the trigger time, because records of this
				// pass start at now.
				if (TaskUserTypeEnum.PBRY.getCode().equals(config.getUserType())) {
					// 班组自动
					List<ScheduleTeamInfoDTO> scheduleInfo = Lists.newArrayList();
					// 班组自动取巡检人员(取班组人员管理人员)
					List<ScheduleTeamInfoDTO> scheduleInfoNow = customFormFeignClient.getDetail(tenantId, config.getMiningAreaId(),config.getProductionLineId(),config.getBusinessTypeId(), TimeUtils.format(LocalDate.now())).getData();
					// 获取当前时间的前一天
					List<ScheduleTeamInfoDTO> scheduleInfoYes = customFormFeignClient.getDetail(tenantId, config.getMiningAreaId(),config.getProductionLineId(),config.getBusinessTypeId(), TimeUtils.format(LocalDate.now().minusDays(1l))).getData();

					scheduleInfo.addAll(scheduleInfoNow);
					scheduleInfo.addAll(scheduleInfoYes);
			        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd");

					for (ScheduleTeamInfoDTO info : scheduleInfo) {
						// 根据日期+时间将字符串转成日期
						LocalDateTime startTime = LocalDateTime.parse(info.getTime() + " " + info.getStartTime(),
								DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
						LocalDateTime endTime = null;
						// 判断是否跨天
						if (BooleanUtil.isTrue(info.getAcrossDay())) {
							// 跨天
							String endTimeStr = getNextDay(info.getTime(),df);
							endTime = LocalDateTime.parse(endTimeStr + " " + info.getEndTime(),
									DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
						} else {
							endTime = LocalDateTime.parse(info.getTime() + " " + info.getEndTime(),
									DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
						}
						// Inclusive bounds as in the first pass, but compared against the current
						// time.
						if (now.isBefore(startTime) || now.isAfter(endTime)) {
							// 若当前时间不在班次内，则不生成任务
							continue;
						}
						// 若当前时间在班次内，则生成任务
						BeanUtils.copyProperties(config, record);
						record.setUserId(info.getPatrolPeopleId()); // 处理人
						// Start time is now. No deadline is set in this pass, so these records
						// have no deadline set here.
						record.setStartTime(now);
						record.setEndTime(null);
						record.setTaskConfigId(config.getId());
						record.setCreateTime(now);
						record.setUpdateTime(now);
						record.setStartValidTime(config.getStartTime());
						record.setEndValidTime(config.getEndTime());
						record.setShiftId(info.getShiftId());
						record.setJobModel(config.getJobModel());
						record.setId(null);
						record.setExecuteTerminal(config.getExecuteTerminal());
						record.setMiningAreaId(config.getMiningAreaId());
						record.setProductionLineId(config.getProductionLineId());
						record.setSupportTransfer(config.getSupportTransfer());
						record.setState(TaskRecordStateEnum.WWC.getCode());
						record.setMineIds(config.getMiningAreaId());
						// Shift id is stored so each generated record can be tied back to its
						// shift entry.
						log.error("extra prepare gen task , shiftId:{}, record:{}", info.getShiftId(), record);
						taskRecordService.genTaskRecord(config, cMap, record);
					}
				}else {
					BeanUtils.copyProperties(config, record);
					record.setUserId(config.getUserId()); // 处理人
					record.setStartTime(now);
					record.setEndTime(null);
					record.setTaskConfigId(config.getId());
					record.setCreateTime(now);
					record.setUpdateTime(now);
					record.setStartValidTime(config.getStartTime());
					record.setEndValidTime(config.getEndTime());
					record.setJobModel(config.getJobModel());
					record.setId(null);
					record.setExecuteTerminal(config.getExecuteTerminal());
					record.setMiningAreaId(config.getMiningAreaId());
					record.setProductionLineId(config.getProductionLineId());
					record.setSupportTransfer(config.getSupportTransfer());
					record.setState(TaskRecordStateEnum.WWC.getCode());
					// Same field setup as the shift branch, with the config's own userId as
					// handler and no shift id.
					record.setMineIds(config.getMiningAreaId());
					// 其他类型
					taskRecordService.genTaskRecord(config, cMap, record);
				}
				// 更新最后生成的触发时间
				config.setReportTime(triggerTime);
				// Storing the trigger time in reportTime also moves the start of the next run's
				// duration query window.
				taskConfigService.saveOrUpdate(config);
			}
		}
		
		// 处理已过截止时间且未完成的任务
		LambdaQueryWrapper<TaskRecord> wrapper = new LambdaQueryWrapper<TaskRecord>()
				.isNull(TaskRecord::getEndTime) // 尚未截止
				.eq(TaskRecord::getType, ASSIGN_TYPE)
				.lt(TaskRecord::getDeadLine, LocalDateTime.now())
				.in(TaskRecord::getState, TaskRecordServiceImpl.UN_FINISH_STATES)
				;
		// Candidates are records of type ASSIGN_TYPE with no end time, a deadline already past and
		// a state in UN_FINISH_STATES.
		List<TaskRecord> waitCloseTasks = taskRecordService.list(wrapper);
		// 关闭任务
		if (CollUtil.isNotEmpty(waitCloseTasks)) {
			// Each is marked SX with the current time as end time, then all are saved in one
			// batch.
			for (TaskRecord t : waitCloseTasks) {
				t.setEndTime(LocalDateTime.now());
				t.setState(TaskRecordStateEnum.SX.getCode());
			}
			taskRecordService.saveOrUpdateBatch(waitCloseTasks);
		}

		log.info("--------------结束处理任务触发定时器------------------");
	}
	
	/**
	 * Parses the shift date with the given pattern, adds one day and formats it back. LocalDate
	 * handles month and year rollover; text not matching the pattern raises
	 * DateTimeParseException.
	 */
	private String getNextDay(String time, DateTimeFormatter df) {
		LocalDate dateParam = LocalDate.parse(time,df);
		LocalDate nextDay = dateParam.plusDays(1);
		return nextDay.format(df);
	}
}
