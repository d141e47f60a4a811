/*
 * Declares the MyBatis-Plus service for daily cumulative flow reports and settlement reports;
 * every query method receives the requesting user's staff details alongside its request object.
 */
package com.valdanix.jinyuan.blockchain.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.blockchain.domain.CumulativeFlowDayReport;
import com.valdanix.jinyuan.blockchain.dto.request.SettlementReportReq;
import com.valdanix.jinyuan.blockchain.dto.request.cumulativeFlow.CumulativeFlowReportReq;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.CumulativeFlowDayReportRes;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.SettlementReportListRes;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.SettlementReportRes;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface CumulativeFlowDayReportService extends IService<CumulativeFlowDayReport> {

    /**
     * Paged variant: returns one DataStoreDTO page for the given Pageable, while queryDataList
     * takes the same request type and returns a plain list instead.
     */
    DataStoreDTO<CumulativeFlowDayReportRes> pageList(Pageable pageable, CumulativeFlowReportReq dataCollectReportReq, UserStaffDetailDTO user);

    List<CumulativeFlowDayReportRes> queryDataList(CumulativeFlowReportReq cumulativeFlowReportReq, UserStaffDetailDTO user);

    /**
     * Returns a single SettlementReportRes, whereas exportSettlementList takes the same two
     * arguments and returns a list of SettlementReportListRes rows.
     */
    SettlementReportRes querySettlementList(SettlementReportReq settlementReportReq, UserStaffDetailDTO user);

    List<SettlementReportListRes> exportSettlementList(SettlementReportReq settlementReportReq, UserStaffDetailDTO user);

}
