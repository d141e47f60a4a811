/*
 * MyBatis-Plus mapper for MedicateFeedback, with only inherited CRUD methods.
 */
package com.valdanix.jinyuan.imbs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.imbs.domain.MedicateFeedback;

public interface MedicateFeedbackMapper extends BaseMapper<MedicateFeedback> {

}
