package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.ControlLog;

/**
 * <p>
 * 调控日志表 Mapper 接口
 * </p>
 */
public interface ControlLogMapper extends BaseMapper<ControlLog> {

}
