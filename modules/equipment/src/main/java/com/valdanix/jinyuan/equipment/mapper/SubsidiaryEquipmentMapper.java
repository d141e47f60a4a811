package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.SubsidiaryEquipment;

/**
 * <p>
 * Mapper 接口
 * </p>
 */
public interface SubsidiaryEquipmentMapper extends BaseMapper<SubsidiaryEquipment> {

}
