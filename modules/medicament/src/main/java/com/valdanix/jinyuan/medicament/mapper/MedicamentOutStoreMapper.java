package com.valdanix.jinyuan.medicament.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.medicament.domain.MedicamentOutStore;

import org.apache.ibatis.annotations.Select;

/**
* @Description: 药品出库记录Mapper
*/
public interface MedicamentOutStoreMapper extends BaseMapper<MedicamentOutStore> {

    /**
     * 通过出库code查询退库量
     * @param outStoreCode
     * @return
     */
    @Select("select count(*) from serv_medicament_return where OUT_STORE_CODE = #{outStoreCode} and IS_REVOKE = 0")
    int queryReturnNum(String outStoreCode);

}
