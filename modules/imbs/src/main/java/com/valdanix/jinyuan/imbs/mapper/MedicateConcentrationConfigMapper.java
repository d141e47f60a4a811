/*
 * MyBatis-Plus mapper for MedicateConcentrationConfig, with only the inherited CRUD methods.
 */
package com.valdanix.jinyuan.imbs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.imbs.domain.MedicateConcentrationConfig;

public interface MedicateConcentrationConfigMapper extends BaseMapper<MedicateConcentrationConfig> {

}
