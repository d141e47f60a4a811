package com.valdanix.jinyuan.imbs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.imbs.domain.DosingAdjustLog;

/**
 * <p>
 * 变更日志记录表 Mapper 接口
 * </p>
 *
 */
public interface DosingAdjustLogMapper extends BaseMapper<DosingAdjustLog> {

}
