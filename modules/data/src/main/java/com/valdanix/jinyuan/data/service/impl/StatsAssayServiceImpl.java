/*
 * Pages assay statistics by turning a Spring Data Pageable into an offset and limit for two custom
 * mapper queries, one for the rows and one for the total count.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.StatsAssay;
import com.valdanix.jinyuan.data.dto.AssayStatsDto;
import com.valdanix.jinyuan.data.mapper.StatsAssayMapper;
import com.valdanix.jinyuan.data.request.AssayStatsReq;
import com.valdanix.jinyuan.data.request.StatsAssaySearchDto;
import com.valdanix.jinyuan.data.service.StatsAssayService;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 化验员信息表 服务实现类
 * </p>
 */
@Service
public class StatsAssayServiceImpl extends ServiceImpl<StatsAssayMapper, StatsAssay> implements StatsAssayService {

    @Override
    public Page<AssayStatsDto> searchStatsAssay(AssayStatsReq req, Pageable pageable) {
        int pageSize = pageable.getPageSize();
        // Pageable page numbers start at 0, so page 2 with size 20 gives offset 40.
        int offset = pageable.getPageNumber() * pageSize;
        StatsAssaySearchDto search = StatsAssaySearchDto.builder()
                .timeType(req.getTimeType().name())
                .startTime(req.getStartTime())
                .endTime(req.getEndTime())
                .assayUser(req.getAssayUser())
                .functionType(req.getFunctionType())
                .miningAreaId(req.getMiningAreaId())
                .offset(offset)
                .limit(pageSize)
                .build();
        // Both queries take the same search object, so the rows and the total are filtered
        // identically.
        List<AssayStatsDto> contents = baseMapper.searchStatsAssay(search);
        Long total = baseMapper.countStatsAssay(search);
        // A null count is reported as a total of 0.
        return new PageImpl<>(contents, pageable, Optional.ofNullable(total).orElse(0L));
    }
}
