/*
 * MyBatis-Plus mapper for out-store detail rows, plus one query returning daily out-store totals
 * for a date string.
 */
package com.valdanix.jinyuan.medicament.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStockTotalRes;
import com.valdanix.jinyuan.medicament.domain.MedicamentOutStoreDetail;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* @Description: 药品出库记录详情Mapper
*/
public interface MedicamentOutStoreDetailMapper extends BaseMapper<MedicamentOutStoreDetail> {

    List<MedicamentOutStockTotalRes> queryOutStockDayTotal(@Param("date") String date);

}
