package com.valdanix.jinyuan.consumable.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.consumable.domain.PurchaseConsumableDetail;

/**
 * 申购单详情 Mapper 接口
 *
 */
public interface PurchaseConsumableDetailMapper extends BaseMapper<PurchaseConsumableDetail> {

}
