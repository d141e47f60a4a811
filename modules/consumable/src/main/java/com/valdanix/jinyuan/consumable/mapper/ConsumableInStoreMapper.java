package com.valdanix.jinyuan.consumable.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.consumable.domain.ConsumableInStore;

/**
 * 消耗品入库 Mapper 接口
 *
 */
public interface ConsumableInStoreMapper extends BaseMapper<ConsumableInStore> {

}
