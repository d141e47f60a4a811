/*
 * Exposes DeviceFactorRelate rows only through inherited MyBatis-Plus BaseMapper methods and
 * declares no custom statements.
 */
package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.DeviceFactorRelate;

public interface DeviceFactorRelateMapper extends BaseMapper<DeviceFactorRelate> {
}
