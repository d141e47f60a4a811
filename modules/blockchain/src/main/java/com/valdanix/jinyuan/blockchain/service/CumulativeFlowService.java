/*
 * Declares the MyBatis-Plus service for current cumulative flow values, with a query by end time,
 * batch and time-based updates, and initialization for a time and code.
 */
package com.valdanix.jinyuan.blockchain.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.blockchain.domain.CumulativeFlow;
import com.valdanix.jinyuan.blockchain.dto.response.blockchain.UpChainDataDTO;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.CumulativeFlowDTO;
import com.valdanix.jinyuan.blockchain.dto.response.sds.FactorDataDTO;
import com.valdanix.jinyuan.equipment.api.DeviceFactorRelateDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 累积流量变量当前值表 服务类
 * </p>
 *
 */
public interface CumulativeFlowService extends IService<CumulativeFlow> {

    List<CumulativeFlowDTO> queryCumulativeFlow(String endTime);

    /**
     * Combines history data, a nested per-instrument factor map and an instrument-code map for one
     * flow date into a String-to-String result map.
     */
    Map<String, String> queryCumulativeFlowMap(Map<String, List<FactorDataDTO>> hisDataMap,  Map<String, Map<String, DeviceFactorRelateDTO>> instrumentFactorMap, Map<String, InstrumentInfoRes> instrumentCodeMap, String flowDate);

    Boolean updBatchFlow(List<UpChainDataDTO> upChainDataDTOList, LocalDateTime time);

    Boolean updCumulativeFlow(LocalDateTime time);

    Map<String, CumulativeFlow> queryFlowMap();

    /**
     * Its map argument has the same String-to-String shape that queryCumulativeFlowMap returns.
     */
    Boolean updCurrentPeriodCumulativeFlow(Map<String, String> flowValueMap, LocalDateTime upTime);

    Boolean initCumulativeFlow(LocalDateTime calTime, String code);

}
