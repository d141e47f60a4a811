package com.valdanix.jinyuan.warning.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.warning.api.InstrumentWarnJudgeRes;
import com.valdanix.jinyuan.warning.api.WarnSettingRes;
import com.valdanix.jinyuan.warning.domain.WarningSetting;
import com.valdanix.jinyuan.warning.dto.request.WarningSettingSaveReq;
import com.valdanix.jinyuan.warning.dto.response.WarningSettingDetailRes;

import java.util.List;
import java.util.Map;

/**
 * Alarm thresholds of instruments and the checks of readings against them.
 */
public interface WarningSettingService extends IService<WarningSetting> {

    /**
     * Saves the thresholds of one instrument, creating them when the instrument has none.
     */
    Boolean update(WarningSettingSaveReq req);

    WarningSettingDetailRes detail(String instrumentCode, UserStaffDetailDTO userInfo);

    /**
     * Whether the reading crosses any threshold of the instrument; false when it has none.
     */
    Boolean judgeIfWarn(Double val, String code);

    /**
     * judgeIfWarn for each instrument code and reading of the map.
     */
    List<InstrumentWarnJudgeRes> judgeInstrumentsWarn(Map<String, Object> dataMap);

    /**
     * Threshold response form for an instrument; detailByCode gives the stored entity.
     */
    WarnSettingRes queryThresholdSetting(String code);

    /**
     * The entity itself. InstrumentDataServiceImpl treats a null result as no thresholds and still
     * returns readings.
     */
    WarningSetting detailByCode(String code);
}
