package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.PurchaseEquipment;

/**
 * <p>
  * 采购设备表 Mapper 接口
 * </p>
 */
public interface PurchaseEquipmentMapper extends BaseMapper<PurchaseEquipment> {

}
