/*
 * Drives the back-job queue on two schedules. Daily at half past midnight, it requeues failed jobs
 * that still have retries left. Then, unless some job for yesterday already exists, it creates one
 * job for yesterday for each job type that has an executor bean. One minute after each round ends
 * (the first round 30 seconds after start-up), it runs the due queued jobs one by one through the
 * executor matched by type, while BackJobService records each start, success or failure.
 */
package com.valdanix.jinyuan.data.scheduler;

import com.valdanix.jinyuan.data.domain.BackJob;
import com.valdanix.jinyuan.data.dto.BackJobDTO;
import com.valdanix.jinyuan.data.enums.BackJobTypeEnum;
import com.valdanix.jinyuan.data.scheduler.executor.BaseBackJobExecutor;
import com.valdanix.jinyuan.data.service.BackJobService;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 后台任务调度: 每天生成前一天各类统计任务, 并把排队的任务交给支持其类型的执行器
 */
@Slf4j
@Component
public class BackJobScheduler {

    @Resource
    private BackJobService backJobService;

    @Resource
    private List<BaseBackJobExecutor> executors;

    /**
     * 生成昨天的各类任务(已生成则跳过), 失败的任务重新排队
     */
    @Scheduled(cron = "0 30 0 * * ?")
    public void generateJobs() {
        // Runs before the generated check, so failed jobs are requeued on every daily run even
        // when yesterday's jobs already exist.
        backJobService.resetFail();
        if (backJobService.todayJobGenerated()) {
            return;
        }
        Map<Integer, BaseBackJobExecutor> executorMap = executorMap();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Types without an executor get no job here, so scheduled generation never feeds the
        // expire branch of executeJobs.
        backJobService.saveBackJob(Arrays.stream(BackJobTypeEnum.values())
                .filter(type -> executorMap.containsKey(type.getValue()))
                .map(type -> new BackJobDTO(yesterday, type.getValue()))
                .collect(Collectors.toList()));
    }

    /**
     * 执行排队的任务: 无执行器的任务失效, 数据未就绪的留待下次
     */
    @Scheduled(fixedDelay = 60000L, initialDelay = 30000L)
    public void executeJobs() {
        // The whole round is skipped while any job is marked running.
        if (!backJobService.judgeJobExecute()) {
            return;
        }
        Map<Integer, BaseBackJobExecutor> executorMap = executorMap();
        for (BackJob job : backJobService.listWaitExecuteStatsJobs()) {
            BaseBackJobExecutor executor = executorMap.get(job.getType());
            if (executor == null) {
                backJobService.expireBackJob(job);
                continue;
            }
            if (!executor.prepared(job)) {
                continue;
            }
            // startRunJob bumps the retry count before execution. The catch turns any exception
            // into FAILED, so the remaining jobs in the loop still run.
            backJobService.startRunJob(job);
            try {
                executor.execute(job);
                backJobService.finishBackJob(job);
            } catch (Exception e) {
                log.error("后台任务{}执行失败", job.getId(), e);
                backJobService.failBackJob(job);
            }
        }
    }

    private Map<Integer, BaseBackJobExecutor> executorMap() {
        // Keyed by supportType; when two executors claim the same type, the first in the injected
        // list wins.
        return executors.stream().collect(Collectors.toMap(BaseBackJobExecutor::supportType, Function.identity(), (a, b) -> a));
    }
}
