/*
 * Rebuilds one day of assay statistics. It fetches the list from the lab service and copies each
 * entry into a StatsAssay row stamped with that day. It then deletes the day's existing rows and
 * batch-inserts the new ones in one transaction. A failed call throws before anything is deleted.
 */
package com.valdanix.jinyuan.data.scheduler.executor;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.jinyuan.data.domain.BackJob;
import com.valdanix.jinyuan.data.domain.StatsAssay;
import com.valdanix.jinyuan.data.enums.BackJobTypeEnum;
import com.valdanix.jinyuan.data.service.StatsAssayService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.lab.api.AssayStatsDto;
import com.valdanix.jinyuan.lab.api.RestResponse;
import com.valdanix.jinyuan.lab.ui.AssayStatsFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 化验日统计任务: 取化验服务某天的化验统计, 替换当天的统计行
 */
@Slf4j
@Component
public class StatsAssayBackJobExecutor extends BaseBackJobExecutor {

    @Resource
    private AssayStatsFeignClient assayStatsFeignClient;

    @Resource
    private StatsAssayService statsAssayService;

    @Override
    public Integer supportType() {
        return BackJobTypeEnum.STATS_ASSAY_TYPE.getValue();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void execute(BackJob backJob) {
        // The business day is formatted with Constants.DTF and parsed back with the same formatter
        // in executeDay. Because the call goes through this rather than the Spring proxy,
        // executeDay's own annotation is not applied here; the transaction of execute covers it.
        executeDay(Constants.DTF.format(backJob.getBusinessDay()));
    }

    /**
     * 某天(yyyy-MM-dd)的化验统计; 化验服务不可用时抛出, 当天原有统计保留
     */
    @Transactional(rollbackFor = Exception.class)
    public void executeDay(String day) {
        log.info("开始执行{}日期的化验统计", day);
        RestResponse<List<AssayStatsDto>> res = assayStatsFeignClient.assayStats(day);
        if (res == null || !Constants.ZERO.equals(res.getResult())) {
            // When the response itself is null, the message ends with "null".
            throw new IllegalStateException("获取化验统计失败: " + Optional.ofNullable(res).map(RestResponse::getMsg).orElse(null));
        }
        LocalDate assayDay = LocalDate.parse(day, Constants.DTF);
        // Null data becomes an empty list, so the day's rows are still deleted and nothing is
        // inserted.
        List<StatsAssay> rows = Optional.ofNullable(res.getData()).orElse(List.of()).stream().map(dto -> {
            StatsAssay row = new StatsAssay();
            BeanUtils.copyProperties(dto, row);
            // Set after the property copy, so it always overrides any copied value.
            row.setAssayDay(assayDay);
            return row;
        }).collect(Collectors.toList());
        statsAssayService.remove(new LambdaQueryWrapper<StatsAssay>().eq(StatsAssay::getAssayDay, assayDay));
        statsAssayService.saveBatch(rows);
    }
}
