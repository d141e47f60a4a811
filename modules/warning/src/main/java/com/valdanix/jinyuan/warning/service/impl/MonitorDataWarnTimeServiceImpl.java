package com.valdanix.jinyuan.warning.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.warning.domain.MonitorDataWarnTime;
import com.valdanix.jinyuan.warning.mapper.MonitorDataWarnTimeMapper;
import com.valdanix.jinyuan.warning.service.MonitorDataWarnTimeService;

import java.time.LocalDateTime;

import org.springframework.stereotype.Service;

/**
 * One row per instrument code holding when its reading first crossed the level I and level II
 * thresholds in the current run of crossings.
 */
@Service
public class MonitorDataWarnTimeServiceImpl extends ServiceImpl<MonitorDataWarnTimeMapper, MonitorDataWarnTime>
        implements MonitorDataWarnTimeService {

    /**
     * The stored row, or an empty one (no start times) when the code has none.
     */
    @Override
    public MonitorDataWarnTime getByCode(String code) {
        // With false, several rows for a code give the first instead of an error.
        MonitorDataWarnTime warnTime = getOne(Wrappers.<MonitorDataWarnTime>lambdaQuery().eq(MonitorDataWarnTime::getCode, code), false);
        // This placeholder has no id, so saveOrUpdate inserts it as a new row.
        return warnTime != null ? warnTime : MonitorDataWarnTime.builder().code(code).build();
    }

    @Override
    public void setTimeByCode(String code, LocalDateTime start, LocalDateTime end) {
        MonitorDataWarnTime warnTime = getByCode(code);
        warnTime.setLevelOneStartTime(start);
        // The second time argument is stored as the level two start.
        warnTime.setLevelTwoStartTime(end);
        saveOrUpdate(warnTime);
    }

    @Override
    public void cleanTimeByCode(String code) {
        // Removes the whole row; getByCode then returns an empty one.
        remove(Wrappers.<MonitorDataWarnTime>lambdaQuery().eq(MonitorDataWarnTime::getCode, code));
    }
}
