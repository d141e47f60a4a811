/*
 * Declares the PanelData service contract on MyBatis-Plus IService, which already supplies generic
 * CRUD for the entity. Writes go through saveData with a PanelDataSaveReq. Most reads share one
 * PaneConfDataReq and return a flat list, String-to-String maps, or PanelData lists grouped under
 * keys.
 */
package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.PanelData;
import com.valdanix.jinyuan.data.dto.request.panelConf.PaneConfDataReq;
import com.valdanix.jinyuan.data.dto.request.panelConf.PanelConfReq;
import com.valdanix.jinyuan.data.dto.request.panelConf.PanelDataSaveReq;
import com.valdanix.jinyuan.data.dto.response.panelConf.PanelDataRes;

import java.util.List;
import java.util.Map;

public interface PanelDataService extends IService<PanelData> {

    Boolean saveData(PanelDataSaveReq panelDataSaveReq);

    List<PanelDataRes> queryPanelConf(PanelConfReq panelConfReq);

    List<PanelData> queryPanelDataByParams(PaneConfDataReq paneConfDataReq);

    Map<String, String> queryPanelKv(PaneConfDataReq paneConfDataReq);

    Map<String, String> queryPanelDate(PaneConfDataReq paneConfDataReq);

    Map<String, List<PanelData>> queryPanelDataMiningAreaMap(PaneConfDataReq paneConfDataReq);

    Map<String, List<PanelData>> queryPanelDataMiningAreaDateMap(PaneConfDataReq paneConfDataReq);

    Map<String, List<PanelData>> queryDataByMiningAreaProductLineMap(PaneConfDataReq paneConfDataReq);

    /**
     * The only grouping keyed by Integer instead of String, so lookups on its result need Integer
     * keys.
     */
    Map<Integer, List<PanelData>> queryDataByMiningAreaProductLineInOutMap(PaneConfDataReq paneConfDataReq);

    Map<String, List<PanelData>> queryDataByMiningAreaProductLineDateMap(PaneConfDataReq paneConfDataReq);
}
