/*
 * Each subclass handles one job type. The scheduler calls prepared before execute and marks the
 * job failed when execute throws.
 */
package com.valdanix.jinyuan.data.scheduler.executor;

import com.valdanix.jinyuan.data.domain.BackJob;

/**
 * 后台任务执行器: 按任务类型(BackJobTypeEnum的值)执行一条后台任务
 */
public abstract class BaseBackJobExecutor {

    /**
     * 支持的任务类型
     */
    public abstract Integer supportType();

    /**
     * 执行任务
     */
    public abstract void execute(BackJob backJob);

    /**
     * 任务所需的数据是否已就绪, 未就绪的任务留待下次执行
     */
    public boolean prepared(BackJob backJob) {
        return true;
    }
}
