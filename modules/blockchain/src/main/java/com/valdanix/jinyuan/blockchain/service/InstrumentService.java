package com.valdanix.jinyuan.blockchain.service;

import com.valdanix.jinyuan.blockchain.domain.BlockChainInstrument;
import com.valdanix.jinyuan.blockchain.dto.request.blockchain.UpChainPushDTO;
import com.valdanix.jinyuan.equipment.api.DeviceFactorRelateDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.InstrumentResetDTO;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * Instrument lookups, mostly returning maps keyed by code.
 */
public interface InstrumentService {

    Map<String, InstrumentInfoRes> getInstrumentInfoMap(String code, Integer type, String name);

    Map<String, List<DeviceFactorRelateDTO>> queryInstrumentFactorMap(List<String> instrumentCodeList);

    /**
     * The instrument code is a string while the two time bounds are LocalDateTime values.
     */
    List<InstrumentResetDTO> getInstrumentReset(String code, LocalDateTime startTime, LocalDateTime endTime);

    Map<String, InstrumentInfoRes> queryInstrumentCodeMap(List<String> instrumentList);

    /**
     * Builds the push payload for one time range from the configured on-chain instruments and fills
     * the cumulative flow map.
     */
    List<UpChainPushDTO> queryUpChainPushData(String startTime, String endTime, Long uploadTime, Map<String, String> cumulativeFlowMap, List<BlockChainInstrument> instruments);
}
