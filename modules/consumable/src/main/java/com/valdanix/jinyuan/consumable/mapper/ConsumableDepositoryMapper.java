/*
 * Mapper for depository rows, taking generic CRUD from BaseMapper and adding one annotated listing
 * of the whole table.
 */
package com.valdanix.jinyuan.consumable.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.consumable.domain.ConsumableDepository;

import java.util.List;

import org.apache.ibatis.annotations.Select;

/**
 * 消耗品仓库 Mapper 接口
 *
 */
public interface ConsumableDepositoryMapper extends BaseMapper<ConsumableDepository> {

    /**
     * The statement has no WHERE clause, so it returns every row, and IS_DELETED is aliased to
     * deleted so it fills the entity property of that name.
     */
    @Select("SELECT " +
            "ID,CODE,NAME,PRINCIPAL_ID,MINING_AREA_ID,ADDRESS,REMARK,IS_DELETED AS deleted," +
            "DELETE_TIME,CREATE_TIME,CREATOR_ID,UPDATE_TIME,UPDATE_USER_ID " +
            "FROM basic_consumable_depository  ORDER BY CODE ASC")
    List<ConsumableDepository> selectByCode();

}
