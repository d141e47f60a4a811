/*
 * Declares station warning rank operations for PanelWarnStationRank beyond IService CRUD, with
 * queryWarnStationRank overloaded on a mining area id or a set of process unit ids.
 */
package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.PanelWarnStationRank;
import com.valdanix.jinyuan.data.dto.request.panelConf.StationWarnRankSaveReq;
import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.StationWarnRankListRes;

import java.util.List;
import java.util.Set;

public interface PanelWarnStationRankService extends IService<PanelWarnStationRank> {

    Boolean saveData(StationWarnRankSaveReq stationWarnRankSaveReq);

    List<StationWarnRankListRes> queryWarnStationRank(String miningAreaId);

    Boolean deleteWarnStationRank(Long id);

    /**
     * Overload of the String version; a bare null argument would not compile, because it matches
     * both.
     */
    List<DataListRes> queryWarnStationRank(Set<String> processUnitIds);
}
