/*
 * Queries instrument running data without extending IService, so it declares no entity of its own.
 * One paged query takes a request object, the tenant and the staff member. The time-bounded
 * queries take an instrument code, a factor code and a LocalDateTime start and end, returning
 * either a full list or a page. A separate request drives multi-series analysis, and queryByCode
 * returns one result per instrument code.
 */
package com.valdanix.jinyuan.equipment.service;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentRunningDataRes;
import com.valdanix.jinyuan.equipment.dto.request.DataAnalysisReq;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentRunningDataPageReq;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentRunningDataPageRes;
import com.valdanix.jinyuan.equipment.dto.response.SdsHisDataRes;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.domain.Pageable;

public interface InstrumentRunningDataService {


    /**
     * tenantId is passed separately even though a UserStaffDetailDTO is also supplied.
     */
    DataStoreDTO<InstrumentRunningDataPageRes> queryRunningData(Pageable pageable, InstrumentRunningDataPageReq pageReq, String tenantId, UserStaffDetailDTO userStaff);

    /**
     * instrumentCode comes before factorCode here, while queryRunningDataPage takes factorCode
     * before code; both are Strings, so a swapped call still compiles.
     */
    List<SdsHisDataRes> queryRunningDataByTime(String instrumentCode, String factorCode, LocalDateTime startTime, LocalDateTime endTime);

    DataStoreDTO<SdsHisDataRes> queryRunningDataPage(Pageable pageable, String factorCode, String code, LocalDateTime startTime, LocalDateTime endTime);

    /**
     * Returns nested lists of SdsHisDataRes rather than a single series.
     */
    List<List<SdsHisDataRes>> queryDataAnalysis(DataAnalysisReq dataAnalysisReq);

    InstrumentRunningDataRes queryByCode(String instrumentCode);
}
