package com.valdanix.jinyuan.consumable.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.consumable.domain.ConsumableType;

/**
 * 消耗品类别 Mapper 接口
 *
 */
public interface ConsumableTypeMapper extends BaseMapper<ConsumableType> {

}
