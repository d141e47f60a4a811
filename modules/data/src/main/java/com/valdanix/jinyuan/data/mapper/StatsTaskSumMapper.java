package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.StatsTaskSum;

/**
 * <p>
 * 化验任务工作量统计表 Mapper 接口
 * </p>
 *
 */
public interface StatsTaskSumMapper extends BaseMapper<StatsTaskSum> {

}
