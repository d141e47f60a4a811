package com.valdanix.jinyuan.consumable.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.consumable.domain.ConsumableDepositoryConfig;

/**
 * 仓库配置  Mapper 接口
 *
 */
public interface ConsumableDepositoryConfigMapper extends BaseMapper<ConsumableDepositoryConfig> {

}
