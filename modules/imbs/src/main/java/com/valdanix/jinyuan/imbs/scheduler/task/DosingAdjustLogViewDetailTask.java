/*
 * Each hour, saves a not-yet-viewed popup entry for every mining area that had dosing adjust logs
 * in the previous full hour. genFeedBack loads the tenant's mining areas and counts each area's
 * logs in that window. For each area with a positive count, it saves one DosingAdjustLogViewDetail
 * holding the window bounds and the area's id and name.
 */
package com.valdanix.jinyuan.imbs.scheduler.task;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.imbs.domain.DosingAdjustLog;
import com.valdanix.jinyuan.imbs.domain.DosingAdjustLogViewDetail;
import com.valdanix.jinyuan.imbs.manager.JcssManagerService;
import com.valdanix.jinyuan.imbs.service.DosingAdjustLogService;
import com.valdanix.jinyuan.imbs.service.DosingAdjustLogViewDetailService;
import com.valdanix.jinyuan.imbs.service.TenantIdHolder;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 每小时为自控日志弹窗生成数据
 *
 */
@Component
@Slf4j
public class DosingAdjustLogViewDetailTask {

    @Resource
    private TenantIdHolder tenantIdHolder;
    @Resource
    private JcssManagerService jcssManagerService;
    @Resource
    private DosingAdjustLogViewDetailService dosingAdjustLogViewDetailService;
    @Resource
    private DosingAdjustLogService dosingAdjustLogService;

    /**
     * 每小时为有自控日志的矿区生成上一个小时的弹窗数据.
     */
    @Scheduled(cron = "1 0 0/1 * * ?")
    public void genFeedBack() {
        log.info("智能加药-自控日志-弹窗开始生成上一个小时的数据");
        //获取所有矿区
        Collection<FacilityDTO> miningAreas = jcssManagerService.getMiningArea(tenantIdHolder.get());
        if (CollUtil.isEmpty(miningAreas)) {
            log.error("没有查询到矿区");
            return;
        }
        LocalDateTime now = LocalDateTime.now();
        // The window covers the whole previous clock hour: at 14:00:01 it runs from 13:00 to
        // 14:00. At 00:00:01 the date comes from the shifted time, so the window starts at 23:00
        // of the previous day.
        LocalDateTime startTime = now.plusHours(-1).toLocalDate().atTime(now.plusHours(-1).getHour(), 0, 0);
        LocalDateTime endTime = now.toLocalDate().atTime(now.getHour(), 0, 0);
        for (FacilityDTO miningArea : miningAreas) {
            LambdaQueryWrapper<DosingAdjustLog> queryWrapper = Wrappers.lambdaQuery();
            queryWrapper.eq(DosingAdjustLog::getMiningAreaId, miningArea.getId());
            // Both bounds are inclusive, so a log stamped exactly on the hour counts in this
            // window and in the next one.
            queryWrapper.ge(DosingAdjustLog::getAdjustTime, startTime);
            queryWrapper.le(DosingAdjustLog::getAdjustTime, endTime);
            long count = dosingAdjustLogService.count(queryWrapper);
            // An area with no logs in the window gets no row and the loop moves on to the next
            // area.
            if (count <= 0) {
                log.error("矿区[{}]没有最新记录", miningArea.getName());
                continue;
            }
            DosingAdjustLogViewDetail viewDetail = new DosingAdjustLogViewDetail();
            viewDetail.setStartTime(startTime);
            viewDetail.setEndTime(endTime);
            viewDetail.setMiningAreaId(miningArea.getId());
            viewDetail.setMiningAreaName(miningArea.getName());
            viewDetail.setViewState(Boolean.FALSE);
            dosingAdjustLogViewDetailService.save(viewDetail);
        }
        log.info("智能加药-自控日志-弹窗结束生成上一个小时的数据");
    }

}
