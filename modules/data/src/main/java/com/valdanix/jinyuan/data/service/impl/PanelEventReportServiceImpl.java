/*
 * Stores and reads the event report rows of a cockpit panel through the MyBatis-Plus base service,
 * filtered by mining area. saveData inserts a new row or overwrites chosen fields of a stored one.
 * queryEventReport lists the rows of one area and date span, and deleteEventReport removes a row
 * by id. queryEventRecord returns one page of an area's rows within a report date range. Both
 * reads copy entity rows into response objects, and no state is kept between calls.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.data.domain.PanelEventReport;
import com.valdanix.jinyuan.data.dto.request.panelConf.EventRecordReq;
import com.valdanix.jinyuan.data.dto.request.panelConf.EventReportSaveReq;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.EventRecordDTO;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.EventReportListRes;
import com.valdanix.jinyuan.data.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.mapper.PanelEventReportMapper;
import com.valdanix.jinyuan.data.service.PanelEventReportService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * 事件上报 服务实现类
 *
 */
@Service
public class PanelEventReportServiceImpl extends ServiceImpl<PanelEventReportMapper, PanelEventReport> implements PanelEventReportService {

    @Override
    public Boolean saveData(EventReportSaveReq req) {
        // Starts from a fresh entity with no id, so saveOrUpdate inserts unless the request
        // carries an id.
        PanelEventReport dto = new PanelEventReport();
        if(Objects.nonNull(req.getId())){
            // With an id, the stored row is loaded and the fields below are written over it. An id
            // that matches no row raises DATA_EMPTY instead of quietly inserting a new row.
            dto = getById(req.getId());
            if(Objects.isNull(dto)){
                throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
            }
        }
        // These six fields are the only ones taken from the request; other stored fields of an
        // existing row keep their values.
        dto.setMiningAreaId(req.getMiningAreaId());
        dto.setDateSpanSign(req.getDateSpanSign());
        dto.setOrderField(req.getOrderField());
        dto.setReportDate(req.getReportDate());
        dto.setStatus(req.getStatus());
        dto.setName(req.getName());
        // saveOrUpdate inserts when the entity id is null and updates by id otherwise, and its
        // Boolean result is passed back unchanged.
        return saveOrUpdate(dto);
    }

    @Override
    public List<EventReportListRes> queryEventReport(String miningAreaId, Integer dateSpanSign) {
        List<EventReportListRes> dataList = new ArrayList<>();
        QueryWrapper<PanelEventReport> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(PanelEventReport::getDateSpanSign, dateSpanSign);
        queryWrapper.lambda().eq(PanelEventReport::getMiningAreaId, miningAreaId);
        List<PanelEventReport> list = list(queryWrapper);
        // No matching rows gives an empty list, never null.
        if(CollUtil.isNotEmpty(list)){
            list.forEach(i -> {
                EventReportListRes res = new EventReportListRes();
                // Spring copies each property whose name and type match from the entity to the
                // response.
                BeanUtils.copyProperties(i, res);
                dataList.add(res);
            });
        }
        return dataList;
    }

    @Override
    public Boolean deleteEventReport(Long id) {
        return removeById(id);
    }

    @Override
    public DataStoreDTO<EventRecordDTO> queryEventRecord(Pageable pageable, EventRecordReq req) {
        List<EventRecordDTO> dataList = new ArrayList<>();
        // Spring's Pageable counts pages from zero while the MyBatis-Plus Page counts from one,
        // hence the +1. For example, page 0 with size 10 becomes current page 1, which holds rows
        // 1 to 10.
        Page<PanelEventReport> page = new Page<>(pageable.getPageNumber() + 1,pageable.getPageSize());
        QueryWrapper<PanelEventReport> queryWrapper = new QueryWrapper<>();
        // Both bounds are inclusive: ge and le keep rows whose report date lies between the start
        // and end time.
        queryWrapper.lambda().ge(PanelEventReport::getReportDate, req.getStartTime()).le(PanelEventReport::getReportDate, req.getEndTime());
        queryWrapper.lambda().eq(PanelEventReport::getMiningAreaId, req.getMiningAreaId());
        // Rows come back in ascending orderField order, so that field sets the display order.
        queryWrapper.lambda().orderByAsc(PanelEventReport::getOrderField);
        // page() fills this same Page object with the records and the total count used below.
        this.page(page, queryWrapper);
        if(CollUtil.isNotEmpty(page.getRecords())){
            page.getRecords().forEach(i -> {
                EventRecordDTO record = new EventRecordDTO();
                record.setName(i.getName());
                record.setStatus(i.getStatus());
                // The record's create time is taken from the report date.
                record.setCreateTime(i.getReportDate());
                dataList.add(record);
            });
        }
        // The total is the count of every matching row, not only the rows on this page.
        return new DataStoreDTO<>(page.getTotal(), dataList);
    }
}
