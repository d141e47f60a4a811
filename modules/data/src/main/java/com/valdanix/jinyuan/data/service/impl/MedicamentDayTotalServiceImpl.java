/*
 * Builds the report queries for daily medicament totals, one paged and one for export. Both copy
 * the mining area, the time window and the name of the time type enum into a ReportSearchReq and
 * hand it to the mapper's own SQL. The paged path adds an offset and a limit and runs a separate
 * count with the same search object. The export path adds an id list and no paging.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.MedicamentDayTotal;
import com.valdanix.jinyuan.data.dto.MedicamentDayTotalDTO;
import com.valdanix.jinyuan.data.mapper.MedicamentDayTotalMapper;
import com.valdanix.jinyuan.data.request.ReportSearchReq;
import com.valdanix.jinyuan.data.request.ReportTotalExportReq;
import com.valdanix.jinyuan.data.request.ReportTotalReq;
import com.valdanix.jinyuan.data.service.MedicamentDayTotalService;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 药剂数据日统计 服务实现类
 * </p>
 */
@Service
public class MedicamentDayTotalServiceImpl extends ServiceImpl<MedicamentDayTotalMapper, MedicamentDayTotal> implements MedicamentDayTotalService {

    /**
     * Converts the Spring page into SQL paging. For example, page 2 with size 10 gives offset 20
     * and limit 10. The same search object also goes to the count query, so rows and total are
     * filtered alike.
     */
    @Override
    public Page<MedicamentDayTotalDTO> queryMedicamentTotalPage(ReportTotalReq req, Pageable pageable) {
        // A null time type in the request throws a NullPointerException at .name() before any
        // query runs.
        int pageSize = pageable.getPageSize();
        ReportSearchReq searchReq = ReportSearchReq.builder()
                .miningAreaId(req.getMiningAreaId())
                .startTime(req.getStartTime())
                .endTime(req.getEndTime())
                .timeType(req.getTimeType().name())
                .offset(pageable.getPageNumber() * pageSize)
                .limit(pageSize)
                .build();
        List<MedicamentDayTotalDTO> dataList = baseMapper.queryMedicamentTotalPage(searchReq);
        Long total = baseMapper.countMedicamentTotal(searchReq);
        // A null count becomes 0, so an empty result still gives a valid page with total 0.
        return new PageImpl<>(dataList, pageable, Optional.ofNullable(total).orElse(0L));
    }

    @Override
    public List<MedicamentDayTotalDTO> queryMedicamentList(ReportTotalExportReq req) {
        // Sets neither offset nor limit, so the export is not paged. It also passes the caller's
        // ids, which the paged query does not.
        ReportSearchReq searchReq = ReportSearchReq.builder()
                .miningAreaId(req.getMiningAreaId())
                .startTime(req.getStartTime())
                .endTime(req.getEndTime())
                .timeType(req.getTimeType().name())
                .ids(req.getIds())
                .build();
        return baseMapper.queryMedicamentList(searchReq);
    }
}
