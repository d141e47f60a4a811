package com.valdanix.jinyuan.blockchain.service;

import com.valdanix.jinyuan.blockchain.dto.response.sds.FactorDataDTO;

import java.util.List;

public interface SdsDataService {

    /**
     * Fetches history values for the listed factors of a single device, in the sort order
     * passed in.
     */
    List<FactorDataDTO> getHisDataByDeviceCode(String deviceCode, List<String> factorCodeList, String startTime, String endTime, String sort);
}
