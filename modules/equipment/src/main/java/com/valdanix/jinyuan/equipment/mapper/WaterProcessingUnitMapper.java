package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.WaterProcessingUnit;

/**
 * <p>
 * 水处理装置 Mapper 接口
 * </p>
 */
public interface WaterProcessingUnitMapper extends BaseMapper<WaterProcessingUnit> {

}
