package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.DeviceFactorRelate;

/**
 * <p>
 * 仪器-因子-报警定义配置表 Mapper 接口
 * </p>
 *
 */
public interface DeviceFactorRelateMapper extends BaseMapper<DeviceFactorRelate> {

}
