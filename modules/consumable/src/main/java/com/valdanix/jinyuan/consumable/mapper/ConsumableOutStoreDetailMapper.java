/*
 * Mapper for out-store detail rows, adding a daily out-stock total query beside BaseMapper's
 * generic CRUD.
 */
package com.valdanix.jinyuan.consumable.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockTotalRes;
import com.valdanix.jinyuan.consumable.domain.ConsumableOutStoreDetail;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 消耗品出库明细 Mapper 接口
 *
 */
public interface ConsumableOutStoreDetailMapper extends BaseMapper<ConsumableOutStoreDetail> {

    /**
     * The mapped statement binds the string as "date", and results use the same
     * ConsumableOutStockTotalRes type as the in-stock query.
     */
    List<ConsumableOutStockTotalRes> queryOutStockDayTotal(@Param("date")String date);
}
