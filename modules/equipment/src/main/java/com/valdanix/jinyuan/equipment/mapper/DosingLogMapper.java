package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.DosingLog;

/**
 * <p>
 * 自动化加药日志 Mapper 接口
 * </p>
 */
public interface DosingLogMapper extends BaseMapper<DosingLog> {

}
