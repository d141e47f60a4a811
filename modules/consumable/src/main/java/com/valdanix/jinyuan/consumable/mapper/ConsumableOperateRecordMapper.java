package com.valdanix.jinyuan.consumable.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.consumable.domain.ConsumableOperateRecord;

/**
 * 消耗品操作记录 Mapper 接口
 *
 */
public interface ConsumableOperateRecordMapper extends BaseMapper<ConsumableOperateRecord> {

}
