package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.PanelWarnRecord;
import com.valdanix.jinyuan.data.dto.request.panelConf.WarnRecordSaveReq;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.WarnRecordListRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.WarningRecordPageRes;

import java.util.List;
import java.util.Set;

/**
 * Service for panel warning records, with CRUD inherited from IService.
 */
public interface PanelWarnRecordService extends IService<PanelWarnRecord> {

    Boolean saveData(WarnRecordSaveReq warnRecordSaveReq);

    List<WarnRecordListRes> queryWarnRecord(Integer source, String miningAreaId);

    Boolean deleteWarnRecord(Long id);

    /**
     * Takes a set of mining area ids and an Integer source, so one call can cover
     * several areas.
     */
    List<WarningRecordPageRes> queryWarnRecordList(Set<String> miningAreaIds, Integer source);
}
