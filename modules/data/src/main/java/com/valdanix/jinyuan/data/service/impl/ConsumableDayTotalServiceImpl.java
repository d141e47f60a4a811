/*
 * Serves consumable usage statistics by building a ReportSearchReq from the request and handing it
 * to ConsumableDayTotalMapper queries. The page query adds offset and limit, fetches rows and a
 * total count, cleans three name fields per row and wraps everything in a Spring PageImpl. The
 * export query adds the selected ids instead and returns the mapper rows directly.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.ConsumableDayTotal;
import com.valdanix.jinyuan.data.dto.response.ConsumableTotalDTO;
import com.valdanix.jinyuan.data.mapper.ConsumableDayTotalMapper;
import com.valdanix.jinyuan.data.request.ReportSearchReq;
import com.valdanix.jinyuan.data.request.ReportTotalExportReq;
import com.valdanix.jinyuan.data.request.ReportTotalReq;
import com.valdanix.jinyuan.data.service.ConsumableDayTotalService;
import com.valdanix.jinyuan.data.util.StringRepeatUtils;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * @className: ConsumableDayTotalServiceImpl
 * @description: 耗材日统计接口的实现类
 */
@Service
public class ConsumableDayTotalServiceImpl extends ServiceImpl<ConsumableDayTotalMapper, ConsumableDayTotal> implements ConsumableDayTotalService {

    /**
     * 分页查询耗材领用使用统计
     *
     * @param req      : 查询条件
     * @param pageable : 分页规则
     * @return : Page<ConsumableTotalDTO>
     */
    @Override
    public Page<ConsumableTotalDTO> queryConsumableTotalPage(ReportTotalReq req, Pageable pageable) {
        // 获取分页起始位置
        int pageSize = pageable.getPageSize();
        // Zero-based page number times page size, e.g. page 2 of size 20 starts at row 40.
        int offset = pageable.getPageNumber() * pageSize;

        // A null time type makes the name() call throw NullPointerException here.
        ReportSearchReq searchReq = ReportSearchReq.builder()
                .miningAreaId(req.getMiningAreaId()).startTime(req.getStartTime())
                .endTime(req.getEndTime())
                .timeType(req.getTimeType().name())
                .offset(offset)
                .limit(pageSize)
                .build();


        List<ConsumableTotalDTO> dataList = baseMapper.queryConsumableTotalPage(searchReq);
        // The count uses the same search request as the rows, and a null count is reported as a
        // total of 0.
        Long total = getBaseMapper().countConsumableTotal(searchReq);
        // 再进行去重
        dataList.stream().forEach(t -> {
            // Each of the three name strings is replaced by the result of
            // StringRepeatUtils.removeRepeatItem.
            t.setUserNames(StringRepeatUtils.removeRepeatItem(t.getUserNames()));
            t.setInUserNames(StringRepeatUtils.removeRepeatItem(t.getInUserNames()));
            t.setWarehouseNames(StringRepeatUtils.removeRepeatItem(t.getWarehouseNames()));
        });
        return new PageImpl<>(dataList, pageable, Optional.ofNullable(total).orElse(0L));
    }

    /**
     * 根据条件和数据id集合查询耗材领用使用统计相关 Excel 列表报表数据
     *
     * @param req : 查询条件
     * @return : List<ConsumableTotalDTO>
     */
    @Override
    public List<ConsumableTotalDTO> queryConsumableList(ReportTotalExportReq req) {
        // No offset or limit is set, so the list is bounded only by the filters and ids, and the
        // name clean-up of the page query is not applied.
        ReportSearchReq searchReq = ReportSearchReq.builder()
                .miningAreaId(req.getMiningAreaId())
                .startTime(req.getStartTime())
                .endTime(req.getEndTime())
                .timeType(req.getTimeType().name())
                .ids(req.getIds())
                .build();

        return baseMapper.queryConsumableList(searchReq);
    }
}
