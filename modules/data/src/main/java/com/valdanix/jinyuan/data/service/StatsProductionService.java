package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.StatsProduction;
import com.valdanix.jinyuan.data.dto.ProductionStatsSearchDto;
import com.valdanix.jinyuan.data.request.ProductionStatsReq;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 *  生产统计服务
 */
public interface StatsProductionService extends IService<StatsProduction> {
    /**
     * 按条件查询指定时间内的产品汇总
     * @param productionStatsReq
     * @param pageable
     * @param miningAreaIds
     * @return org.springframework.data.domain.Page<com.valdanix.jinyuan.data.dto.ProductionStatsSearchDto>
     */
    Page<ProductionStatsSearchDto> searchStatsProduction(ProductionStatsReq productionStatsReq, Pageable pageable, List<String> miningAreaIds);

    /**
     * 按条件查询指定时间内的产品汇总
     * @param productionStatsReq
     * @return java.util.List<com.valdanix.jinyuan.data.dto.ProductionStatsSearchDto>
     */
    List<ProductionStatsSearchDto> searchStatsProductionList(ProductionStatsReq productionStatsReq);
    /**
     * 指定日期生产统计
     *
     * @param dateTime
     * @param productLineId
     * @return void
     */
    void productionStats(LocalDate dateTime, String productLineId);
}
