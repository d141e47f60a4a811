package com.valdanix.jinyuan.warning.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.warning.domain.EmergencyPlan;

/**
 * Table access for EmergencyPlan.
 */
public interface EmergencyPlanMapper extends BaseMapper<EmergencyPlan> {
}
