/*
 * Declares two hourly-sum queries that take the same BusinessDataReq, one returning dosage rows
 * and the other water yield rows.
 */
package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.domain.WaterYieldHourSum;
import com.valdanix.jinyuan.data.dto.request.BusinessDataReq;

import java.util.List;

public interface BusinessDataService {
    List<DosageHourSum> queryDosageHourDataList(BusinessDataReq req);

    List<WaterYieldHourSum> queryWaterYieldHourDataList(BusinessDataReq req);
}
