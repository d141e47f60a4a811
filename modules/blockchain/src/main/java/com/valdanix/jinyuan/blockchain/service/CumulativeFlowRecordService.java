package com.valdanix.jinyuan.blockchain.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.blockchain.domain.CumulativeFlowRecord;

import java.time.LocalDateTime;
import java.util.List;

/**
 * <p>
 * 累积流量变量当前值的精确记录表 服务类
 * </p>
 *
 */
public interface CumulativeFlowRecordService extends IService<CumulativeFlowRecord> {

    /**
     * 根据范围查询记录
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return {@link List}<{@link CumulativeFlowRecord}>
     */
    List<CumulativeFlowRecord> queryRecord(LocalDateTime startTime, LocalDateTime endTime);
}
