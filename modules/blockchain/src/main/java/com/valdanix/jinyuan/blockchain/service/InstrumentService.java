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

    Map<String, InstrumentInfoRes> getInstrumentInfoMap(String userId, Integer type, String productLineCode);

    Map<String, List<DeviceFactorRelateDTO>> queryInstrumentFactorMap(List<String> instrumentCodeList);

    /**
     * The start time is a string while the other two bounds are LocalDateTime values.
     */
    List<InstrumentResetDTO> getInstrumentReset(String startTime, LocalDateTime time, LocalDateTime localDateTime);

    Map<String, InstrumentInfoRes> queryInstrumentCodeMap(List<String> instrumentList);

    /**
     * Builds the push payload for one tenant from the configured on-chain instruments and an
     * instrument id map.
     */
    List<UpChainPushDTO> queryUpChainPushData(String time, String startTime, Long tenantId, Map<String, String> instrumentIdMap, List<BlockChainInstrument> blockChainInstrumentList);
}
