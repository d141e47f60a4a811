/*
 * Maps third-party warnings onto WarningReceiveRecordReq and hands each one to
 * WarningReceiveDataService, which does the storing and status handling. AK measuring points go
 * through receiveData and AI alarms through receiveAiData. Records are handled one at a time in
 * list order with no batching, so if one fails partway, the earlier records have already been
 * passed on. Neither method keeps state between calls.
 */
package com.valdanix.jinyuan.warning.service.impl;

import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordDTO;
import com.valdanix.jinyuan.warning.dto.request.WarningReceiveRecordReq;
import com.valdanix.jinyuan.warning.dto.thirdpart.AkWarningPushCollData;
import com.valdanix.jinyuan.warning.dto.thirdpart.AkWarningPushDTO;
import com.valdanix.jinyuan.warning.enums.WarningSourceEnum;
import com.valdanix.jinyuan.warning.enums.WarningStatusEnum;
import com.valdanix.jinyuan.warning.service.ThirdPartWarningService;
import com.valdanix.jinyuan.warning.service.WarningReceiveDataService;
import com.valdanix.jinyuan.warning.support.Constants;
import com.valdanix.jinyuan.warning.util.TimeUtils;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Turns warnings pushed or pulled from third parties into received warning data: AK (安康) device
 * measuring points and reviewed AI alarms.
 */
@Slf4j
@Service
public class ThirdPartWarningServiceImpl implements ThirdPartWarningService {

    /**
     * Alarm grade of an AK measuring point that is no warning.
     */
    private static final String AK_NORMAL = "正常";

    @Resource
    private WarningReceiveDataService warningReceiveDataService;

    /**
     * Each measuring point becomes one warning of its main device: a normal grade relieves it, any
     * other grade raises it at that level.
     */
    @Override
    public Boolean syncAkWarningData(AkWarningPushDTO dto) {
        // Every measuring point is sent on its own, so a push of three points makes three
        // receiveData calls. The method returns true whatever those calls did, unless one of them
        // throws.
        for (AkWarningPushCollData data : dto.getCollDataList()) {
            WarningReceiveRecordReq req = new WarningReceiveRecordReq();
            req.setSource(WarningSourceEnum.EQUIPMENT_AK.getType());
            // Only the exact normal grade text counts as relieved; any other grade, including a
            // null one, raises a warning.
            boolean normal = AK_NORMAL.equals(data.getAlarmGradeStr());
            req.setStatus(normal ? WarningStatusEnum.RELIEVE_WARN.getType() : WarningStatusEnum.WARN.getType());
            req.setCode(data.getItemCode());
            req.setName(data.getDeviceName());
            // With no acquisition time the current time is used; otherwise the instant is read in
            // the server's default time zone before it is formatted with Constants.DF.
            LocalDateTime time = data.getAcqDateTime() == null ? LocalDateTime.now()
                    : LocalDateTime.ofInstant(data.getAcqDateTime().toInstant(), ZoneId.systemDefault());
            req.setDataTime(Constants.DF.format(time));
            // The description is the item name followed directly by the grade text with no
            // separator. The warning level is left null on relief, so a relieved point carries no
            // level.
            req.setDescription(data.getItemName() + data.getAlarmGradeStr());
            req.setThirdPartNum(data.getRecordLab());
            req.setWarningLevel(normal ? null : data.getAlarmGradeStr());
            req.setWarningValue(data.getResult() == null ? null : String.valueOf(data.getResult()));
            req.setWarningUnit(data.getUnit());
            req.setWarningFactorName(data.getItemName());
            warningReceiveDataService.receiveData(req);
        }
        return true;
    }

    /**
     * Each alarm becomes one AI warning of its camera; an alarm with an end time arrives relieved.
     */
    @Override
    public void syncAIWarningData(List<AiAlarmRecordDTO> data) {
        for (AiAlarmRecordDTO alarm : data) {
            WarningReceiveRecordReq req = new WarningReceiveRecordReq();
            req.setSource(WarningSourceEnum.AI.getType());
            // An alarm counts as active only while it has no end time; once the source reports an
            // end, it is received as relieved.
            req.setStatus(alarm.getEndTime() == null ? WarningStatusEnum.WARN.getType() : WarningStatusEnum.RELIEVE_WARN.getType());
            req.setCode(alarm.getChannelNum());
            req.setName(alarm.getChannelNum());
            // Start falls back to the alarm's own datetime when no start time is given. The data
            // time is the end time for a finished alarm, or else that start, so it marks the
            // latest known moment.
            LocalDateTime start = alarm.getStartTime() != null ? alarm.getStartTime() : alarm.getDatetime();
            req.setDataTime(TimeUtils.format(alarm.getEndTime() != null ? alarm.getEndTime() : start));
            req.setStartTime(TimeUtils.format(start));
            req.setEndTime(TimeUtils.format(alarm.getEndTime()));
            req.setThirdPartNum(alarm.getId());
            req.setPics(alarm.getCapturedImageFileIdList());
            req.setBoxMap(alarm.getBoxMap());
            // Scene type is the violation code's code, or null without one. The description reuses
            // it and becomes an empty string rather than "null" when there is none.
            req.setSceneType(alarm.getViolationCode() == null ? null : alarm.getViolationCode().getCode());
            req.setChannelType(alarm.getChannelType() == null ? null : Integer.valueOf(alarm.getChannelType()));
            req.setDescription(Objects.toString(req.getSceneType(), ""));
            warningReceiveDataService.receiveAiData(req);
        }
    }
}
