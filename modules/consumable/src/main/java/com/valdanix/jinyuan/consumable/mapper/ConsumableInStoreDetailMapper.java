/*
 * Mapper for in-store detail rows, adding a daily in-stock total query beside BaseMapper's generic
 * CRUD.
 */
package com.valdanix.jinyuan.consumable.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockTotalRes;
import com.valdanix.jinyuan.consumable.domain.ConsumableInStoreDetail;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 消耗品入库明细 Mapper 接口
 *
 */
public interface ConsumableInStoreDetailMapper extends BaseMapper<ConsumableInStoreDetail> {

    List<ConsumableOutStockTotalRes> queryInStockDayTotal(@Param("date")String dat);
}
