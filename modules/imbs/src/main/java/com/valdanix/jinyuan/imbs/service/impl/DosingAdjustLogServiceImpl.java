/*
 * Reports whether the latest hourly dosing-adjustment log window for a mining area exists and has
 * been viewed. It first looks for the view-detail row covering exactly the previous full clock
 * hour. Failing that, it falls back to the area's most recent row, and failing that, it reports no
 * data. Results go into a DosingAdjustLogNewestDTO whose flags tell the caller which case applied.
 */
package com.valdanix.jinyuan.imbs.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.imbs.domain.DosingAdjustLog;
import com.valdanix.jinyuan.imbs.domain.DosingAdjustLogViewDetail;
import com.valdanix.jinyuan.imbs.dto.request.DosingAdjustLogViewDetailSearchReq;
import com.valdanix.jinyuan.imbs.dto.response.DosingAdjustLogNewestDTO;
import com.valdanix.jinyuan.imbs.mapper.DosingAdjustLogMapper;
import com.valdanix.jinyuan.imbs.service.DosingAdjustLogService;
import com.valdanix.jinyuan.imbs.service.DosingAdjustLogViewDetailService;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class DosingAdjustLogServiceImpl extends ServiceImpl<DosingAdjustLogMapper, DosingAdjustLog> implements DosingAdjustLogService {

    @Resource
    private DosingAdjustLogViewDetailService dosingAdjustLogViewDetailService;

    @Override
    public DosingAdjustLogNewestDTO getNewestData(DosingAdjustLogViewDetailSearchReq req) {

        LocalDateTime now = LocalDateTime.now();
        // Start is the top of the hour taken from now minus one hour, so the date rolls back too.
        // At 14:37 the window is 13:00 to 14:00, and at 00:20 it runs from 23:00 of the previous
        // day to 00:00 today.
        LocalDateTime startTime = now.plusHours(-1).toLocalDate().atTime(now.plusHours(-1).getHour(), 0, 0);
        LocalDateTime endTime = now.toLocalDate().atTime(now.getHour(), 0, 0);

        DosingAdjustLogNewestDTO dosingAdjustLogNewestDTO = new DosingAdjustLogNewestDTO();

        LambdaQueryWrapper<DosingAdjustLogViewDetail> wrapper = Wrappers.lambdaQuery(DosingAdjustLogViewDetail.class);
        wrapper.eq(DosingAdjustLogViewDetail::getMiningAreaId, req.getMiningAreaId());
        // Both bounds are matched by equality, so only a row whose window is exactly that hour
        // counts as newest.
        wrapper.eq(DosingAdjustLogViewDetail::getStartTime, startTime);
        wrapper.eq(DosingAdjustLogViewDetail::getEndTime, endTime);

        // getOne expects at most one matching row for the area and hour.
        DosingAdjustLogViewDetail detail = dosingAdjustLogViewDetailService.getOne(wrapper);

        if (Objects.isNull(detail)) {
            //没有整点数据，查看是否有数据
            dosingAdjustLogNewestDTO.setIsView(Boolean.FALSE);
            dosingAdjustLogNewestDTO.setIsNewest(Boolean.FALSE);

            DosingAdjustLogViewDetailSearchReq detailSearchReq = new DosingAdjustLogViewDetailSearchReq();
            detailSearchReq.setMiningAreaId(req.getMiningAreaId());

            // The view-detail list query orders by start time descending, so element 0 below is
            // the area's latest window, not the current hour.
            List<DosingAdjustLogViewDetail> list = dosingAdjustLogViewDetailService.list(detailSearchReq);
            if (CollUtil.isEmpty(list)) {
                dosingAdjustLogNewestDTO.setHasData(Boolean.FALSE);
            } else {
                dosingAdjustLogNewestDTO.setHasData(Boolean.TRUE);
                dosingAdjustLogNewestDTO.setIsView(list.get(0).getViewState());
                dosingAdjustLogNewestDTO.setStartTime(list.get(0).getStartTime());
                dosingAdjustLogNewestDTO.setEndTime(list.get(0).getEndTime());
            }
        } else {
            dosingAdjustLogNewestDTO.setHasData(Boolean.TRUE);
            dosingAdjustLogNewestDTO.setIsNewest(Boolean.TRUE);
            dosingAdjustLogNewestDTO.setIsView(detail.getViewState());
            dosingAdjustLogNewestDTO.setStartTime(detail.getStartTime());
            dosingAdjustLogNewestDTO.setEndTime(detail.getEndTime());
        }

        return dosingAdjustLogNewestDTO;
    }
}
