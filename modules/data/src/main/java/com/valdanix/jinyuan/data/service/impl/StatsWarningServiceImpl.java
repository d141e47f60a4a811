/*
 * Pages warning statistics through two mapper calls that share one search DTO. searchStatsEvent
 * returns the rows for a single page using offset and limit, and countStatsEvent returns the
 * overall total; both are wrapped into a Spring PageImpl.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.StatsWarning;
import com.valdanix.jinyuan.data.dto.WarningStatsSearchDto;
import com.valdanix.jinyuan.data.enums.TimeTypeEnum;
import com.valdanix.jinyuan.data.mapper.StatsWarningMapper;
import com.valdanix.jinyuan.data.request.StatsWarningSearchDto;
import com.valdanix.jinyuan.data.request.WarningStatsReq;
import com.valdanix.jinyuan.data.service.StatsWarningService;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 【预警管理】数据统计结果表 服务实现类
 * </p>
 *
 */
@Service
public class StatsWarningServiceImpl extends ServiceImpl<StatsWarningMapper, StatsWarning> implements StatsWarningService {
    @Override
    public Page<WarningStatsSearchDto> searchStatsAssay(WarningStatsReq req, Pageable pageable) {
        int pageSize = pageable.getPageSize();
        // The offset is derived from the zero-based page number. For example, pageNumber 2 with
        // pageSize 20 gives offset 40.
        int offset = pageable.getPageNumber() * pageSize;

        // CUSTOM is mapped to the DAY code for statsTimeType, while timeType keeps the request
        // enum's name, so the mapper receives both forms.
        Integer statsTimeType = Objects.equals(req.getTimeType(), TimeTypeEnum.CUSTOM) ? TimeTypeEnum.DAY.getCode() : req.getTimeType().getCode();
        StatsWarningSearchDto search = StatsWarningSearchDto
                .builder()
                .miningAreaId(req.getMiningAreaId())
                .productLineId(req.getProductLineId())
                .processUnitId(req.getProcessUnitId())
                .startTime(req.getStartTime())
                .endTime(req.getEndTime())
                .timeType(req.getTimeType().name())
                .statsTimeType(statsTimeType)
                .offset(offset)
                .limit(pageSize)
                .build();
        List<WarningStatsSearchDto> contents = getBaseMapper().searchStatsEvent(search);

        // A null count is treated as 0 when the page is built.
        Long total = getBaseMapper().countStatsEvent(search);
        return new PageImpl<>(
                contents,
                pageable,
                Optional.ofNullable(total).orElse(0L));
    }

}
