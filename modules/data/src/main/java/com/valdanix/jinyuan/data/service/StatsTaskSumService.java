package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.StatsTaskSum;
import com.valdanix.jinyuan.data.dto.response.StatsTaskSumRes;
import com.valdanix.jinyuan.data.request.StatsTaskSearchDTO;

import java.util.List;

/**
 * 任务统计数据表 服务类
 */
public interface StatsTaskSumService extends IService<StatsTaskSum> {

    /**
     * 任务统计
     *
     * @param req 查询条件
     * @return
     */
    List<StatsTaskSumRes> statsTask(StatsTaskSearchDTO req);
}
