/*
 * Declares the MyBatis-Plus service for instrument data day reports, offering one query in both
 * paged and unpaged form.
 */
package com.valdanix.jinyuan.blockchain.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.blockchain.domain.InstrumentDataReport;
import com.valdanix.jinyuan.blockchain.dto.request.instrumentDataReport.InstrumentDataReportReq;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.InstrumentDataDayReportRes;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 仪表累积流量上链明细日数据报表 服务类
 * </p>
 *
 */
public interface InstrumentDataReportService extends IService<InstrumentDataReport> {
    /**
     * Returns one page wrapped in a DataStoreDTO; queryDataList takes the same request without a
     * Pageable and returns a plain list.
     */
    DataStoreDTO<InstrumentDataDayReportRes> pageList(Pageable pageable, InstrumentDataReportReq instrumentDataReportReq);

    List<InstrumentDataDayReportRes> queryDataList(InstrumentDataReportReq instrumentDataReportReq);

}
