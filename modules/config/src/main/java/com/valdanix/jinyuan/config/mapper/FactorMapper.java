/*
 * MyBatis-Plus mapper supplying generic CRUD for Factor rows.
 */
package com.valdanix.jinyuan.config.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.config.domain.Factor;

public interface FactorMapper extends BaseMapper<Factor> {
}
