/*
 * Gives BaseMapper CRUD over EquipFactor and adds one query listing product line IDs.
 */
package com.valdanix.jinyuan.config.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.config.domain.EquipFactor;

import java.util.List;

public interface EquipFactorMapper extends BaseMapper<EquipFactor> {

    List<String> queryProductLineIds();

}
