package com.valdanix.jinyuan.warning.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;
import com.valdanix.jinyuan.warning.api.InstrumentWarnJudgeRes;
import com.valdanix.jinyuan.warning.api.WarnSettingRes;
import com.valdanix.jinyuan.warning.domain.WarningAlarmSetting;
import com.valdanix.jinyuan.warning.domain.WarningSetting;
import com.valdanix.jinyuan.warning.dto.request.WarningSettingSaveReq;
import com.valdanix.jinyuan.warning.dto.response.WarningSettingDetailRes;
import com.valdanix.jinyuan.warning.enums.ConditionEnum;
import com.valdanix.jinyuan.warning.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.warning.enums.WarningSourceEnum;
import com.valdanix.jinyuan.warning.exception.UnifiedException;
import com.valdanix.jinyuan.warning.mapper.WarningSettingMapper;
import com.valdanix.jinyuan.warning.service.WarningAlarmSettingService;
import com.valdanix.jinyuan.warning.service.WarningSettingService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * Instrument thresholds. Level I is the outer band and level II the inner one: the level I lower
 * bound may not lie above the level II lower bound, nor the level II upper bound above the level I
 * upper bound.
 */
@Service
public class WarningSettingServiceImpl extends ServiceImpl<WarningSettingMapper, WarningSetting> implements WarningSettingService {

    @Resource
    private IInstrumentFeignClient instrumentFeignClient;

    @Resource
    private WarningAlarmSettingService warningAlarmSettingService;

    @Override
    public Boolean update(WarningSettingSaveReq req) {
        // A bound with a condition but no threshold, or the reverse, is rejected; each bound has
        // its own error code.
        checkPair(req.getOneMinCondition(), req.getOneMinThreshold(), UnifiedExceptionEnum.ONE_MIN_EMPTY);
        checkPair(req.getOneMaxCondition(), req.getOneMaxThreshold(), UnifiedExceptionEnum.ONE_MAX_EMPTY);
        checkPair(req.getTwoMinCondition(), req.getTwoMinThreshold(), UnifiedExceptionEnum.TWO_MIN_EMPTY);
        checkPair(req.getTwoMaxCondition(), req.getTwoMaxThreshold(), UnifiedExceptionEnum.TWO_MAX_EMPTY);
        checkOrder(req.getOneMinThreshold(), req.getOneMaxThreshold(), UnifiedExceptionEnum.ONE_MIN_ERROR);
        checkOrder(req.getTwoMinThreshold(), req.getTwoMaxThreshold(), UnifiedExceptionEnum.TWO_MIN_ERROR);
        checkOrder(req.getOneMinThreshold(), req.getTwoMinThreshold(), UnifiedExceptionEnum.ONE_TWO_MIN_ERROR);
        checkOrder(req.getTwoMaxThreshold(), req.getOneMaxThreshold(), UnifiedExceptionEnum.ONE_TWO_MAX_ERROR);
        // The row is found by instrument code, not by id. The request's properties are then copied
        // over it, null values included, since Spring's BeanUtils copies nulls too.
        WarningSetting setting = detailByCode(req.getInstrumentCode());
        if (setting == null) {
            setting = new WarningSetting();
        }
        BeanUtils.copyProperties(req, setting);
        return saveOrUpdate(setting);
    }

    private static void checkPair(Integer condition, Double threshold, UnifiedExceptionEnum error) {
        // Throws when exactly one of the two is null, so both null (bound not set) and both
        // present pass.
        if (Objects.isNull(condition) != Objects.isNull(threshold)) {
            throw new UnifiedException(error);
        }
    }

    private static void checkOrder(Double lower, Double upper, UnifiedExceptionEnum error) {
        // Only a lower value strictly greater than the upper one fails, so equal values are
        // allowed.
        if (lower != null && upper != null && lower > upper) {
            throw new UnifiedException(error);
        }
    }

    @Override
    public WarningSettingDetailRes detail(String instrumentCode, UserStaffDetailDTO userInfo) {
        WarningSettingDetailRes res = new WarningSettingDetailRes();
        WarningSetting setting = detailByCode(instrumentCode);
        if (setting != null) {
            BeanUtils.copyProperties(setting, res);
        }
        // Only the first instrument the query returns is used for names and unit. With no match
        // those fields stay unset and no popover switches are read.
        List<InstrumentInfoRes> instruments = instrumentFeignClient.queryInstrumentList(instrumentCode, null, null).getData();
        if (CollUtil.isNotEmpty(instruments)) {
            InstrumentInfoRes instrument = instruments.get(0);
            res.setName(instrument.getName());
            res.setMiningAreaName(instrument.getMiningAreaName());
            res.setProductionLineName(instrument.getProductionLineName());
            res.setProcessUnitName(instrument.getProcessUnitName());
            res.setInstrumentUnit(instrument.getInstrumentUnit());
            // Popover switches come from the monitor-data alarm setting of the instrument's mining
            // area. With false, getOne takes one row without throwing when several match.
            WarningAlarmSetting alarmSetting = warningAlarmSettingService.getOne(Wrappers.<WarningAlarmSetting>lambdaQuery()
                    .eq(WarningAlarmSetting::getMiningAreaId, instrument.getMiningAreaId())
                    .eq(WarningAlarmSetting::getSource, WarningSourceEnum.MONITOR_DATA.getType()), false);
            if (alarmSetting != null) {
                res.setOneCockpitPopover(alarmSetting.getOneCockpitPopover());
                res.setTwoCockpitPopover(alarmSetting.getTwoCockpitPopover());
            }
        }
        return res;
    }

    @Override
    public Boolean judgeIfWarn(Double val, String code) {
        WarningSetting s = detailByCode(code);
        // No setting or no value means no warning.
        if (s == null || val == null) {
            return false;
        }
        return crosses(val, s.getOneMinCondition(), s.getOneMinThreshold())
                || crosses(val, s.getOneMaxCondition(), s.getOneMaxThreshold())
                || crosses(val, s.getTwoMinCondition(), s.getTwoMinThreshold())
                || crosses(val, s.getTwoMaxCondition(), s.getTwoMaxThreshold());
    }

    /**
     * Maps the stored condition type to a comparison; an unset bound or an unknown condition type
     * never crosses. Example: LESS_THAN with threshold 3 gives true for 2.5 and false for 3, while
     * EQUAL_OR_LESS_THAN gives true for 3.
     */
    private static boolean crosses(double val, Integer condition, Double threshold) {
        if (condition == null || threshold == null) {
            return false;
        }
        if (ConditionEnum.LESS_THAN.getType().equals(condition)) {
            return val < threshold;
        }
        if (ConditionEnum.EQUAL_OR_LESS_THAN.getType().equals(condition)) {
            return val <= threshold;
        }
        if (ConditionEnum.GREATER_THAN.getType().equals(condition)) {
            return val > threshold;
        }
        return ConditionEnum.EQUAL_OR_GREATER_THAN.getType().equals(condition) && val >= threshold;
    }

    @Override
    public List<InstrumentWarnJudgeRes> judgeInstrumentsWarn(Map<String, Object> dataMap) {
        List<InstrumentWarnJudgeRes> list = new ArrayList<>();
        dataMap.forEach((code, value) -> {
            InstrumentWarnJudgeRes res = new InstrumentWarnJudgeRes();
            res.setCode(code);
            // Values are parsed from their text form, so a number or a numeric string works and
            // other text throws NumberFormatException. A null value is not judged and yields
            // false. Each code costs one detailByCode query.
            res.setIfWarn(value != null && judgeIfWarn(Double.valueOf(value.toString()), code));
            list.add(res);
        });
        return list;
    }

    @Override
    public WarnSettingRes queryThresholdSetting(String code) {
        WarningSetting setting = detailByCode(code);
        if (setting == null) {
            // No setting gives null, not an empty result.
            return null;
        }
        WarnSettingRes res = new WarnSettingRes();
        BeanUtils.copyProperties(setting, res);
        return res;
    }

    @Override
    public WarningSetting detailByCode(String code) {
        // With false, getOne returns one row without throwing when several share the code, and
        // null when none do.
        return getOne(Wrappers.<WarningSetting>lambdaQuery().eq(WarningSetting::getInstrumentCode, code), false);
    }
}
