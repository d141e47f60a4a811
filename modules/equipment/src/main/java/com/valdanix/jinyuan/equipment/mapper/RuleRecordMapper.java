package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.RuleRecord;

/**
 * <p>
  * 规则调控日志表 Mapper 接口
 * </p>
 */
public interface RuleRecordMapper extends BaseMapper<RuleRecord> {

}
