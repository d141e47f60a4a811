/*
 * Adds one lookup to DosingPumpCondition CRUD that maps condition data into ConditionSelRes items.
 */
package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.DosingPumpCondition;
import com.valdanix.jinyuan.equipment.dto.response.ConditionSelRes;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
  * 粉药设备条件表 Mapper 接口
 * </p>
 */
public interface DosingPumpConditionMapper extends BaseMapper<DosingPumpCondition> {
    /**
     * The caller supplies a table name, which the statement reads under the key tableName.
     */
    List<ConditionSelRes> queryConditionSel(@Param("tableName") String tableName);
}
