package com.valdanix.jinyuan.consumable.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.consumable.domain.Consumable;

/**
 * 消耗品 Mapper 接口
 *
 */
public interface ConsumableMapper extends BaseMapper<Consumable> {

}
