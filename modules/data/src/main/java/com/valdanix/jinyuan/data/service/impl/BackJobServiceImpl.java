/*
 * Stores background jobs and moves them through their statuses. Jobs start as CREATED with a
 * run-after time, and the scheduler picks the due CREATED ones. Start, finish, fail and expire
 * each set the status, plus timestamps where relevant, and write the row by id. resetFail returns
 * failed jobs with retries left to CREATED, and rerun queues one job for each given day and type.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.BackJob;
import com.valdanix.jinyuan.data.dto.BackJobDTO;
import com.valdanix.jinyuan.data.enums.BackJobStatusEnum;
import com.valdanix.jinyuan.data.mapper.BackJobMapper;
import com.valdanix.jinyuan.data.service.BackJobService;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 后台任务队列: 创建 -> 执行中 -> 成功/失败(可重试)/失效
 * </p>
 */
@Service
public class BackJobServiceImpl extends ServiceImpl<BackJobMapper, BackJob> implements BackJobService {

    /**
     * 未指定时的最大重试次数
     */
    private static final int DEFAULT_MAX_RETRY_TIME = 3;

    /**
     * Stored on every job as its module tag.
     */
    private static final String MODULES = "data";

    @Override
    public void saveBackJob(List<BackJobDTO> jobDTOS) {
        LocalDateTime now = LocalDateTime.now();
        List<BackJob> jobs = new ArrayList<>();
        // All jobs in the batch share one timestamp. A missing run-after means due immediately, a
        // missing max retry count becomes 3, and retryTime starts at 0.
        jobDTOS.forEach(dto -> jobs.add(BackJob.builder()
                .businessDay(dto.getBusinessDay())
                .type(dto.getType())
                .modules(MODULES)
                .status(BackJobStatusEnum.CREATED.getValue())
                .retryTime(0)
                .maxRetryTime(Optional.ofNullable(dto.getMaxRetryTime()).orElse(DEFAULT_MAX_RETRY_TIME))
                .runAfter(Optional.ofNullable(dto.getRunAfter()).orElse(now))
                .extraData(dto.getExtraData())
                .build()));
        saveBatch(jobs);
    }

    @Override
    public List<BackJob> listWaitExecuteStatsJobs() {
        // Due means CREATED with run-after at or before now; the oldest business day comes first,
        // and ties go by id.
        return list(new LambdaQueryWrapper<BackJob>()
                .eq(BackJob::getStatus, BackJobStatusEnum.CREATED.getValue())
                .le(BackJob::getRunAfter, LocalDateTime.now())
                .orderByAsc(BackJob::getBusinessDay)
                .orderByAsc(BackJob::getId));
    }

    @Override
    public void expireBackJob(BackJob backJob) {
        updateStatus(backJob, BackJobStatusEnum.EXPIRED);
    }

    @Override
    public void finishBackJob(BackJob backJob) {
        backJob.setLastRunEnd(LocalDateTime.now());
        updateStatus(backJob, BackJobStatusEnum.SUCCESS);
    }

    @Override
    public void startRunJob(BackJob backJob) {
        backJob.setLastRunStart(LocalDateTime.now());
        // Counts started runs, treating null as 0, so the first run sets it to 1 before execution.
        backJob.setRetryTime(Optional.ofNullable(backJob.getRetryTime()).orElse(0) + 1);
        updateStatus(backJob, BackJobStatusEnum.RUNNING);
    }

    @Override
    public void failBackJob(BackJob backJob) {
        backJob.setLastRunEnd(LocalDateTime.now());
        updateStatus(backJob, BackJobStatusEnum.FAILED);
    }

    /**
     * 未用完重试次数的失败任务重新排队
     */
    @Override
    public void resetFail() {
        // With the default limit of 3, a job that failed on its first or second run is requeued,
        // while one that failed on its third stays FAILED. retryTime is never reset.
        list(new LambdaQueryWrapper<BackJob>().eq(BackJob::getStatus, BackJobStatusEnum.FAILED.getValue()))
                .stream()
                .filter(job -> Optional.ofNullable(job.getRetryTime()).orElse(0)
                        < Optional.ofNullable(job.getMaxRetryTime()).orElse(DEFAULT_MAX_RETRY_TIME))
                .forEach(job -> updateStatus(job, BackJobStatusEnum.CREATED));
    }

    /**
     * 今天是否已生成昨天的任务
     */
    @Override
    public boolean todayJobGenerated() {
        // Any job for yesterday counts, whatever its type, including one queued through rerun.
        return count(new LambdaQueryWrapper<BackJob>().eq(BackJob::getBusinessDay, LocalDate.now().minusDays(1))) > 0;
    }

    @Override
    public void rerun(List<LocalDate> localDate, List<Integer> jobTypes) {
        List<BackJobDTO> jobs = new ArrayList<>();
        // Every day is paired with every type, so 2 days and 3 types queue 6 jobs; existing jobs
        // for the same pair are not checked.
        localDate.forEach(day -> jobTypes.forEach(type -> jobs.add(new BackJobDTO(day, type))));
        saveBackJob(jobs);
    }

    /**
     * 没有执行中的任务时才可执行
     */
    @Override
    public boolean judgeJobExecute() {
        // Any RUNNING row blocks execution, whatever its type or day.
        return count(new LambdaQueryWrapper<BackJob>().eq(BackJob::getStatus, BackJobStatusEnum.RUNNING.getValue())) == 0;
    }

    private void updateStatus(BackJob backJob, BackJobStatusEnum status) {
        backJob.setStatus(status.getValue());
        // Fields set on the job just before this call are written together with the status in one
        // update.
        updateById(backJob);
    }
}
