/*
 * Declares event report operations for PanelEventReport on top of IService's generic CRUD: save
 * from an EventReportSaveReq, list by mining area id and Integer dateSpanSign, delete by Long id,
 * and a paged record query.
 */
package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.data.domain.PanelEventReport;
import com.valdanix.jinyuan.data.dto.request.panelConf.EventRecordReq;
import com.valdanix.jinyuan.data.dto.request.panelConf.EventReportSaveReq;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.EventRecordDTO;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.EventReportListRes;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface PanelEventReportService extends IService<PanelEventReport> {
    Boolean saveData(EventReportSaveReq eventReportSaveReq);

    List<EventReportListRes> queryEventReport(String miningAreaId, Integer dateSpanSign);

    Boolean deleteEventReport(Long id);

    /**
     * Pages with a Spring Data Pageable and returns a DataStoreDTO wrapper rather than a plain
     * list.
     */
    DataStoreDTO<EventRecordDTO> queryEventRecord(Pageable pageable, EventRecordReq eventRecordReq);
}
