package com.valdanix.jinyuan.consumable.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.consumable.domain.ConsumableOutStore;

/**
 * 消耗品出库 Mapper 接口
 *
 */
public interface ConsumableOutStoreMapper extends BaseMapper<ConsumableOutStore> {

}
