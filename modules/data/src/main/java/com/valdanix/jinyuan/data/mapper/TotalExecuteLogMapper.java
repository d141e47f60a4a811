package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.TotalExecuteLog;

/**
 * <p>
 * 统计指令记录表 Mapper 接口
 * </p>
 *
 */
public interface TotalExecuteLogMapper extends BaseMapper<TotalExecuteLog> {

}
