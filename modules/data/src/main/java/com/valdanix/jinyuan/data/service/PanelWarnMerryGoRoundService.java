/*
 * Declares operations on PanelWarnMerryGoRound entries beyond IService CRUD: save from a request,
 * list and delete, plus a separate real-time warning query.
 */
package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.PanelWarnMerryGoRound;
import com.valdanix.jinyuan.data.dto.request.panelConf.WarnMerryGoRoundSaveReq;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.WarnMerryGoRoundRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.WarningRecordRes;

import java.util.List;

public interface PanelWarnMerryGoRoundService extends IService<PanelWarnMerryGoRound> {

    Boolean saveData(WarnMerryGoRoundSaveReq warnMerryGoRoundSaveReq);

    List<WarnMerryGoRoundRes> queryWarnMerryGoRound(String miningAreaId);

    /**
     * Deletion is by Long id and reports its outcome as a Boolean.
     */
    Boolean deleteWarnMerryGoRound(Long id);

    /**
     * Real-time warnings for a mining area, returned as WarningRecordRes rather than the saved
     * carousel entries.
     */
    List<WarningRecordRes> queryRealWarn(String miningAreaId);
}
