/*
 * Every ten minutes at second 0, calls TaskConfigService.circleTaskMsg; where async support is
 * enabled, @Async moves the call off the scheduler thread onto an executor.
 */
package com.valdanix.jinyuan.patrol.scheduler.job;

import com.valdanix.jinyuan.patrol.service.TaskConfigService;

import jakarta.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class CircleTaskMsgJob {

    @Resource
    private TaskConfigService taskConfigService;

    @Async
    @Scheduled(cron = "0 0/10 * * * ?")
    public void circleTaskMsgJob() {
        taskConfigService.circleTaskMsg();
    }
}
