/*
 * Declares panel queries scoped to a mining area or a product line: an introduction text for a
 * mining area, real-time in/out water, the latest dosing prediction records and dosing prediction
 * control entries.
 */
package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.dto.response.cockpit.JkInoutWaterRealRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.DosingPredictionControlResDTO;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.DosingPredictionRecordResDTO;

import java.util.List;

public interface MonitorWarnPanelQueryService {


    /**
     * Returns the introduction for the given mining area id as a plain String.
     */
    String queryMiningAreaIntroduce(String miningAreaId);

    /**
     * 企业用水量
     * @param miningAreaId
     * @param productLineId
     * @return
     */
    JkInoutWaterRealRes queryInoutWaterReal(String miningAreaId, String productLineId);

    /**
     * 批次最近预测记录
     *
     * @param productLineId
     * @return List<DosingPredictionRecordResDTO>
     */
    List<DosingPredictionRecordResDTO> latestPredictionRecord(String productLineId);

    /**
     * @param productLineId
     * @return List<DosingPredictionControlResDTO>
     */
    List<DosingPredictionControlResDTO> queryDosageModel(String productLineId);
}
