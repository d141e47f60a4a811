package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.PurchaseEquipmentDetail;

/**
 * <p>
  * 采购设备明细表 Mapper 接口
 * </p>
 */
public interface PurchaseEquipmentDetailMapper extends BaseMapper<PurchaseEquipmentDetail> {

}
