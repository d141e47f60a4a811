/*
 * Declares a setter from StationWarnTotalReq and a per-process-unit read of PanelKvDTO pairs, on
 * IService CRUD for PanelWarnStationTotal.
 */
package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.PanelWarnStationTotal;
import com.valdanix.jinyuan.data.dto.request.panelConf.PanelKvDTO;
import com.valdanix.jinyuan.data.dto.request.panelConf.StationWarnTotalReq;

import java.util.List;

public interface PanelWarnStationTotalService extends IService<PanelWarnStationTotal> {

    Boolean setWarnStationTotal(StationWarnTotalReq stationWarnTotalReq);

    /**
     * Keyed by one process unit id, with no time range.
     */
    List<PanelKvDTO> queryWarnStationTotal(String processUnitId);
}
