/*
 * Gives ControlRule entities the generic MyBatis-Plus BaseMapper operations and adds no queries of
 * its own.
 */
package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.ControlRule;

public interface ControlRuleMapper extends BaseMapper<ControlRule> {

}
