/*
 * MyBatis-Plus mapper for in-store detail rows, plus one query returning daily totals in the
 * out-store total result type.
 */
package com.valdanix.jinyuan.medicament.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStockTotalRes;
import com.valdanix.jinyuan.medicament.domain.MedicamentInStoreDetail;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* @Description: 药品入库记录详情Mapper
*/
public interface MedicamentInStoreDetailMapper extends BaseMapper<MedicamentInStoreDetail> {

    List<MedicamentOutStockTotalRes> queryInStockDayTotal(@Param("date") String date);
}
