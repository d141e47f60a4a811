/*
 * MyBatis-Plus mapper for depository rows, with one extra hand-written listing query.
 */
package com.valdanix.jinyuan.medicament.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.medicament.domain.MedicamentDepository;

import java.util.List;

import org.apache.ibatis.annotations.Select;

/**
* @Description: 存放药品库房Mapper
*/
public interface MedicamentDepositoryMapper extends BaseMapper<MedicamentDepository> {

    /**
     * IS_DELETED is aliased to deleted for property mapping. With no WHERE clause, deleted rows
     * are included, sorted by CODE ascending.
     */
    @Select("SELECT ID,CODE,NAME,PRINCIPAL_ID,MINING_AREA_ID,ADDRESS,REMARK,IS_DELETED AS deleted,DELETE_TIME,CREATE_TIME,CREATOR_ID,UPDATE_TIME,UPDATE_USER_ID " +
            "FROM basic_medicament_depository  ORDER BY CODE ASC")
    List<MedicamentDepository> selectByCode();
}
