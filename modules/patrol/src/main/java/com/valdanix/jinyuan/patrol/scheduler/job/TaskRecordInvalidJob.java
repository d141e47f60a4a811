/*
 * Every five minutes, marks open task records as state SX once a deadline has passed. All
 * TaskConfigs are loaded and indexed by id. Each TaskRecord not already YWC or SX is checked
 * against its endTime, its endValidTime and, when its config sets cycleLimit, the end of the hour,
 * day, week, month, quarter or year that contains its createTime. All loaded records are then
 * written back in one batch.
 */
package com.valdanix.jinyuan.patrol.scheduler.job;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Maps;
import com.valdanix.jinyuan.patrol.domain.TaskConfig;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;
import com.valdanix.jinyuan.patrol.enums.TaskRecordStateEnum;
import com.valdanix.jinyuan.patrol.service.TaskConfigService;
import com.valdanix.jinyuan.patrol.service.TaskRecordService;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class TaskRecordInvalidJob {


    @Resource
    private TaskRecordService taskRecordService;
    @Resource
    private TaskConfigService taskConfigService;

    @Async
    @Scheduled(cron = "0 0/5 * * * ?")
    public void taskRecordInvalid() {
        log.info("-------------------------开始处理失效任务-----------------------------");
        List<TaskConfig> configs = taskConfigService.list();
        Map<Long, TaskConfig> configMap = Maps.uniqueIndex(configs, TaskConfig::getId);
        LocalDateTime now = LocalDateTime.now();
        List<TaskRecord> records = taskRecordService.list(new LambdaQueryWrapper<TaskRecord>()
                .ne(TaskRecord::getState, TaskRecordStateEnum.YWC.getCode())
                .ne(TaskRecord::getState, TaskRecordStateEnum.SX.getCode()));
        for (TaskRecord record : records) {
            // Both time checks only ever set SX, so the else-if just avoids a repeated assignment;
            // a null time never counts as passed.
            if (record.getEndTime() != null && now.isAfter(record.getEndTime())) {
                // 超过了执行结束时间，则设置为失效
                record.setState(TaskRecordStateEnum.SX.getCode());
            } else if (record.getEndValidTime() != null && now.isAfter(record.getEndValidTime())) {
                // 超过了有效时间，则设置为失效
                record.setState(TaskRecordStateEnum.SX.getCode());
            }

            // A record whose config id is absent from the map, or whose config has no cycleLimit,
            // gets no period check.
            TaskConfig config = configMap.get(record.getTaskConfigId());
            if (Objects.nonNull(config) && Objects.nonNull(config.getCycleLimit())) {
                LocalDateTime cycleLimitTime = cycleLimitTime(config.getCycleLimit(), record.getCreateTime());
                if (LocalDateTime.now().isAfter(cycleLimitTime)) {
                    record.setState(TaskRecordStateEnum.SX.getCode());
                }
            }
        }
        // Writes every loaded record, including those whose state did not change in this run.
        taskRecordService.saveOrUpdateBatch(records);
        log.info("-------------------------结束处理失效任务-----------------------------");
    }

    /**
     * Returns the last second of the period chosen by cycleLimit that contains time: 1 hour, 2
     * day, 3 week ending Sunday, 4 quarter, 5 month, 6 year. Any other value gives
     * LocalDateTime.MAX, which no current time passes, so such records never expire by period.
     */
    private static LocalDateTime cycleLimitTime(Integer cycleLimit, LocalDateTime time) {
        if (Objects.equals(cycleLimit, 1)) {
            // 当前小时结束时间
            return LocalDateTime.of(time.toLocalDate(), LocalTime.of(time.getHour(), 59, 59));
        }
        LocalTime endOfDay = LocalTime.of(23, 59, 59);
        if (Objects.equals(cycleLimit, 2)) {
            // 当天结束时间
            return LocalDateTime.of(time.toLocalDate(), endOfDay);
        }
        // getDayOfWeek runs from Monday 1 to Sunday 7, so a Wednesday (3) moves 4 days ahead to
        // Sunday 23:59:59.
        if (Objects.equals(cycleLimit, 3)) {
            // 本周结束时间
            return LocalDateTime.of(time.toLocalDate().plusDays(7 - time.getDayOfWeek().getValue()), endOfDay);
        }
        // Example: May gives ceil(5/3.0)*3 = 6 months after January 1, which is July 1, and one
        // day back is June 30 23:59:59; December gives 12 months, the next January 1, so December
        // 31.
        if (Objects.equals(cycleLimit, 4)) {
            // 本季度结束时间（下一季度第一天的前一天）
            LocalDate day = LocalDate.of(time.getYear(), 1, 1).plusMonths((int) (Math.ceil(time.getMonthValue() / 3.0) * 3));
            return LocalDateTime.of(day, endOfDay).minusDays(1);
        }
        // Example: February 2024 moves to March 1, and one day back is February 29.
        if (Objects.equals(cycleLimit, 5)) {
            // 本月结束时间（下个月第一天的前一天）
            LocalDate day = LocalDate.of(time.getYear(), time.getMonthValue(), 1).plusMonths(1);
            return LocalDateTime.of(day, endOfDay).minusDays(1);
        }
        if (Objects.equals(cycleLimit, 6)) {
            // 本年结束时间（下一年第一天的前一天）
            LocalDate day = LocalDate.of(time.getYear() + 1, 1, 1);
            return LocalDateTime.of(day, endOfDay).minusDays(1);
        }
        return LocalDateTime.MAX;
    }

    /**
     * Prints the period end for each of the six cycleLimit values, computed from the current time.
     */
    public static void main(String[] args) {
        System.out.println(cycleLimitTime(1, LocalDateTime.now()));
        System.out.println(cycleLimitTime(2, LocalDateTime.now()));
        System.out.println(cycleLimitTime(3, LocalDateTime.now()));
        System.out.println(cycleLimitTime(4, LocalDateTime.now()));
        System.out.println(cycleLimitTime(5, LocalDateTime.now()));
        System.out.println(cycleLimitTime(6, LocalDateTime.now()));
    }
}
