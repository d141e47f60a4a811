/*
 * Queries dosing-adjustment view-detail rows by mining area, optional time bounds and view state,
 * either paged or as a full list, and updates view state through the mapper. Both query paths
 * share one wrapper builder, so their filters and ordering stay identical.
 */
package com.valdanix.jinyuan.imbs.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.imbs.domain.DosingAdjustLogViewDetail;
import com.valdanix.jinyuan.imbs.dto.request.DosingAdjustLogViewDetailSearchReq;
import com.valdanix.jinyuan.imbs.mapper.DosingAdjustLogViewDetailMapper;
import com.valdanix.jinyuan.imbs.service.DosingAdjustLogViewDetailService;

import java.util.List;
import java.util.Objects;

import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class DosingAdjustLogViewDetailServiceImpl extends ServiceImpl<DosingAdjustLogViewDetailMapper, DosingAdjustLogViewDetail> implements DosingAdjustLogViewDetailService {

    @Override
    public DataStoreDTO<DosingAdjustLogViewDetail> page(DosingAdjustLogViewDetailSearchReq req, Pageable pageable) {
        LambdaQueryWrapper<DosingAdjustLogViewDetail> queryWrapper = getWrapper(req);

        Page<DosingAdjustLogViewDetail> page = new Page<>();
        // Spring's Pageable counts pages from 0 while the MyBatis-Plus Page counts from 1, so page
        // 0 maps to current 1.
        page.setCurrent(pageable.getPageNumber() + 1);
        page.setSize(pageable.getPageSize());

        // The call fills this same Page object with the total and the records, which are then
        // copied into the DataStoreDTO.
        this.page(page, queryWrapper);

        DataStoreDTO<DosingAdjustLogViewDetail> dto = new DataStoreDTO<>();
        dto.setTotal(page.getTotal());
        dto.setRows(page.getRecords());

        return dto;
    }

    private LambdaQueryWrapper<DosingAdjustLogViewDetail> getWrapper(DosingAdjustLogViewDetailSearchReq req) {
        LambdaQueryWrapper<DosingAdjustLogViewDetail> queryWrapper = Wrappers.lambdaQuery();

        queryWrapper.in(DosingAdjustLogViewDetail::getMiningAreaId, req.getMiningAreaId());

        // Null criteria are skipped. With both bounds set, a row's window must start at or after
        // the start time and end at or before the end time.
        if (Objects.nonNull(req.getStartTime())) {
            queryWrapper.ge(DosingAdjustLogViewDetail::getStartTime, req.getStartTime());
        }
        if (Objects.nonNull(req.getEndTime())) {
            queryWrapper.le(DosingAdjustLogViewDetail::getEndTime, req.getEndTime());
        }
        if (Objects.nonNull(req.getViewState())) {
            queryWrapper.eq(DosingAdjustLogViewDetail::getViewState, req.getViewState());
        }

        // Newest first; callers such as the newest-data lookup take element 0 as the latest
        // window.
        queryWrapper.orderByDesc(DosingAdjustLogViewDetail::getStartTime);
        return queryWrapper;
    }

    @Override
    public List<DosingAdjustLogViewDetail> list(DosingAdjustLogViewDetailSearchReq req) {
        LambdaQueryWrapper<DosingAdjustLogViewDetail> wrapper = getWrapper(req);
        return this.list(wrapper);
    }

    @Override
    public void updateViewState(DosingAdjustLogViewDetailSearchReq req) {
        // Delegates to a custom mapper statement that takes the whole request.
        baseMapper.updateViewState(req);
    }
}
