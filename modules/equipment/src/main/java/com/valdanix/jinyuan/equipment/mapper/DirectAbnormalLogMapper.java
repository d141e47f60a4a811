package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.DirectAbnormalLog;

/**
 * <p>
 * 穿透升预警 Mapper 接口
 * </p>
 */
public interface DirectAbnormalLogMapper extends BaseMapper<DirectAbnormalLog> {

}
