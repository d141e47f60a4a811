/*
 * Declares water quality monitor operations for PanelWaterQualityMonitor beyond IService CRUD: a
 * save from WaterQualityMonitorSaveReq and reads filtered by product line and Integer factor type.
 */
package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.PanelWaterQualityMonitor;
import com.valdanix.jinyuan.data.dto.request.panelConf.PanelKvDTO;
import com.valdanix.jinyuan.data.dto.request.panelConf.WaterQualityMonitorSaveReq;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.OutWaterDataAnalysisRes;

import java.util.List;
import java.util.Set;

public interface PanelWaterQualityMonitorService extends IService<PanelWaterQualityMonitor> {

    Boolean saveData(WaterQualityMonitorSaveReq waterQualityMonitorSaveReq);

    /**
     * Returns PanelKvDTO pairs, whereas queryOutWaterAnalysis returns OutWaterDataAnalysisRes rows
     * for the same factor type argument.
     */
    List<PanelKvDTO> queryWaterQualityMonitor(String productLineId, Integer factorType);

    /**
     * Takes a set of product line ids, while queryWaterQualityMonitor takes only one.
     */
    List<OutWaterDataAnalysisRes> queryOutWaterAnalysis(Set<String> productLineIds, Integer factorType);
}
