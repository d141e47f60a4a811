package com.valdanix.jinyuan.consumable.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.consumable.domain.PurchaseConsumable;

/**
 * 消耗品申购 Mapper 接口
 *
 */
public interface PurchaseConsumableMapper extends BaseMapper<PurchaseConsumable> {

}
