/*
 * Declares point configuration operations for PanelPointConf beyond IService CRUD, including a
 * save from PointConfSaveReq and a filtered list lookup.
 */
package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.PanelPointConf;
import com.valdanix.jinyuan.data.dto.request.panelConf.PointConfSaveReq;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.InstrumentRealInfoRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.PointConfRes;

import java.util.List;

public interface PanelPointConfService extends IService<PanelPointConf> {

    Boolean setPointConf(PointConfSaveReq pointConfSaveReq);

    /**
     * Filters are passed as separate Integer or String arguments, each of which can be null at the
     * call site.
     */
    List<PointConfRes> queryPointConf(Integer layerType, String pointCode, Integer relationType);

    /**
     * Real-time instrument info for one process unit code.
     */
    List<InstrumentRealInfoRes> getRealData(String processUnitCode);
}
