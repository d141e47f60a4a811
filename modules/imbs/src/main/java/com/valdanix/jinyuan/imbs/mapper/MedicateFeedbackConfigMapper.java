/*
 * MyBatis-Plus mapper for MedicateFeedbackConfig, relying only on inherited CRUD methods.
 */
package com.valdanix.jinyuan.imbs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.imbs.domain.MedicateFeedbackConfig;

public interface MedicateFeedbackConfigMapper extends BaseMapper<MedicateFeedbackConfig> {

}
