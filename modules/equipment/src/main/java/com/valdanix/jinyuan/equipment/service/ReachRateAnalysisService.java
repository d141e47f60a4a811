/*
 * Declares reach-rate analysis on top of the MyBatis-Plus service for ReachRateAnalysis. It offers
 * a table of rates for a mining area and product line over a string date range, and chart series
 * built from a ReachRateLineReq.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.ReachRateAnalysis;
import com.valdanix.jinyuan.equipment.dto.request.ReachRateLineReq;
import com.valdanix.jinyuan.equipment.dto.response.ChartMulitRes;
import com.valdanix.jinyuan.equipment.dto.response.ReachRateRes;
import java.util.List;

public interface ReachRateAnalysisService extends IService<ReachRateAnalysis> {

    List<ReachRateRes> queryReachRate(String miningAreaId, String productLineId, String startDate, String endDate);

    List<ChartMulitRes> queryReachRateLine(ReachRateLineReq req);
}
