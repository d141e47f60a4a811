/*
 * Serves reach-rate totals for a mining area, production lines, type and time range, as a page or
 * as a full list. Each method copies the request filters into a ReachRateSearchReq and hands it to
 * the mapper, which does all of the querying.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.ReachRateAnalysis;
import com.valdanix.jinyuan.data.dto.request.ReachRateTotalReq;
import com.valdanix.jinyuan.data.dto.response.ReachRateTotalDTO;
import com.valdanix.jinyuan.data.mapper.ReachRateAnalysisMapper;
import com.valdanix.jinyuan.data.request.ReachRateSearchReq;
import com.valdanix.jinyuan.data.request.ReachRateTotalExportReq;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.service.ReachRateAnalysisService;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class ReachRateAnalysisServiceImpl extends ServiceImpl<ReachRateAnalysisMapper, ReachRateAnalysis> implements ReachRateAnalysisService {


    @Resource
    private ReachRateAnalysisMapper reachRateAnalysisMapper;
    @Resource
    private FacilityService facilityService;


    @Override
    public Page<ReachRateTotalDTO> queryReachRateTotalPage(ReachRateTotalReq req, Pageable pageable) {
        int pageSize = pageable.getPageSize();
        // Page numbers are zero-based, so page 2 with size 20 starts at offset 40.
        int offset = pageable.getPageNumber() * pageSize;
        // The time type is passed by enum name, so the request must carry a non-null time type or
        // name() throws.
        ReachRateSearchReq searchReq = ReachRateSearchReq.builder()
                .miningAreaId(req.getMiningAreaId())
                .productLineIds(req.getProductLineIds())
                .type(req.getType())
                .startTime(req.getStartTime())
                .endTime(req.getEndTime())
                .timeType(req.getTimeType().name())
                .offset(offset)
                .limit(pageSize)
                .build();
        // Rows and total come from two separate mapper queries built from the same search object.
        List<ReachRateTotalDTO> dataList = reachRateAnalysisMapper.queryReachRateTotalPage(searchReq);
        Long total = reachRateAnalysisMapper.countReachRateTotal(searchReq);
        // A null count from the mapper is treated as zero, giving an empty page total.
        return new PageImpl<>(dataList, pageable, Optional.ofNullable(total).orElse(0L));
    }


    @Override
    public List<ReachRateTotalDTO> queryReachRateList(ReachRateTotalExportReq req) {
        // The export variant adds an optional id filter and sets no offset or limit, then runs the
        // same mapper query as queryReachRateData.
        ReachRateSearchReq searchReq = ReachRateSearchReq.builder()
                .miningAreaId(req.getMiningAreaId())
                .productLineIds(req.getProductLineIds())
                .type(req.getType())
                .startTime(req.getStartTime())
                .endTime(req.getEndTime())
                .timeType(req.getTimeType().name())
                .ids(req.getIds())
                .build();
        return reachRateAnalysisMapper.queryReachRateData(searchReq);
    }


    @Override
    public List<ReachRateTotalDTO> queryReachRateData(ReachRateTotalReq req) {
        // Builds the same filters as the paged query but without offset and limit, so all matching
        // rows are returned.
        ReachRateSearchReq searchReq = ReachRateSearchReq.builder()
                .miningAreaId(req.getMiningAreaId())
                .productLineIds(req.getProductLineIds())
                .type(req.getType())
                .startTime(req.getStartTime())
                .endTime(req.getEndTime())
                .timeType(req.getTimeType().name())
                .build();
        return reachRateAnalysisMapper.queryReachRateData(searchReq);
    }
}
