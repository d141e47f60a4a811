/*
 * Queries stored instrument data reports and maps them to response objects, either as one page or
 * as a full list. Both public methods use buildWrapper to add the filter conditions and
 * populatedList to copy entity fields and add the instrument type name. The paged query sorts
 * newest first in SQL, while the list query sorts oldest first in memory after mapping.
 */
package com.valdanix.jinyuan.blockchain.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.blockchain.domain.InstrumentDataReport;
import com.valdanix.jinyuan.blockchain.dto.request.instrumentDataReport.InstrumentDataReportReq;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.InstrumentDataDayReportRes;
import com.valdanix.jinyuan.blockchain.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.blockchain.enums.TimeSpanEnum;
import com.valdanix.jinyuan.blockchain.mapper.InstrumentDataReportMapper;
import com.valdanix.jinyuan.blockchain.service.InstrumentDataReportService;
import com.valdanix.jinyuan.blockchain.support.Constants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class InstrumentDataReportServiceImpl extends ServiceImpl<InstrumentDataReportMapper, InstrumentDataReport>
        implements InstrumentDataReportService {

    @Override
    public DataStoreDTO<InstrumentDataDayReportRes> pageList(Pageable pageable, InstrumentDataReportReq req) {
        // Spring's Pageable numbers pages from zero and MyBatis-Plus Page numbers them from one,
        // so a request for page 0 becomes page 1.
        final Page<InstrumentDataReport> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<InstrumentDataReport> queryWrapper = new QueryWrapper<>();
        List<InstrumentDataDayReportRes> dataList = new ArrayList<>();
        buildWrapper(req, queryWrapper);
        queryWrapper.lambda().orderByDesc(InstrumentDataReport::getDataTime);

        // 执行分页查询
        this.page(page, queryWrapper);
        // A non-empty page carries the query's overall total, not only the number of rows on this
        // page. An empty page reports a total of 0.
        if (CollUtil.isNotEmpty(page.getRecords())) {
            populatedList(dataList, page.getRecords());
            return new DataStoreDTO<>(page.getTotal(), dataList);
        }
        return new DataStoreDTO<>(0L, dataList);
    }

    @Override
    public List<InstrumentDataDayReportRes> queryDataList(InstrumentDataReportReq req) {
        QueryWrapper<InstrumentDataReport> queryWrapper = new QueryWrapper<>();
        List<InstrumentDataDayReportRes> dataList = new ArrayList<>();
        buildWrapper(req, queryWrapper);

        populatedList(dataList, this.list(queryWrapper));
        // Rows are sorted ascending by data time only after mapping, because the SQL here has no
        // order clause.
        dataList.sort(Comparator.comparing(InstrumentDataDayReportRes::getDataTime));
        return dataList;
    }

    private void populatedList(List<InstrumentDataDayReportRes> dataList, List<InstrumentDataReport> list) {
        list.forEach(i -> {
            InstrumentDataDayReportRes res = new InstrumentDataDayReportRes();
            // Properties with matching names and types are copied first, and the type name is then
            // derived from the copied instrumentType code.
            BeanUtils.copyProperties(i, res);
            res.setInstrumentTypeName(InstrumentTypeEnum.getNameByType(res.getInstrumentType()));
            dataList.add(res);
        });
    }

    /**
     * Optional filters are skipped when blank or empty. The report type and both times are always
     * read, so a null type throws a NullPointerException.
     */
    private void buildWrapper(InstrumentDataReportReq req, QueryWrapper<InstrumentDataReport> queryWrapper) {

        // 仪表编码
        if (StringUtils.isNotBlank(req.getInstrumentCode())) {
            queryWrapper.lambda().eq(InstrumentDataReport::getInstrumentCode, req.getInstrumentCode());
        }

        // 矿区编码集合
        if (CollUtil.isNotEmpty(req.getMiningAreaCodes())) {
            queryWrapper.lambda().in(InstrumentDataReport::getMiningAreaCode, req.getMiningAreaCodes());
        }

        // 关键字
        if (StringUtils.isNotBlank(req.getKeywords())) {
            // The three keyword matches sit inside one nested and-group, so their ORs cannot
            // loosen the code, area, type and time conditions around them.
            queryWrapper.lambda().and(l -> l
                    .like(InstrumentDataReport::getMiningAreaName, req.getKeywords())
                    .or()
                    .like(InstrumentDataReport::getProductLineName, req.getKeywords())
                    .or()
                    .like(InstrumentDataReport::getInstrumentName, req.getKeywords())
            );
        }

        // 报表类型
        queryWrapper.lambda().eq(InstrumentDataReport::getType, req.getType());

        // Monthly reports compare dataTime with the yyyy-MM-dd strings produced by
        // toLocalDate().toString(). Every other type compares it with the full start and end
        // formatted by Constants.DF.
        if (req.getType().equals(TimeSpanEnum.MONTH.getType())) {
            // 月度 查询起止时间
            queryWrapper.lambda()
                    .ge(InstrumentDataReport::getDataTime, req.getStartTime().toLocalDate().toString())
                    .le(InstrumentDataReport::getDataTime, req.getEndTime().toLocalDate().toString());
        } else {
            // 非月度 查询起止时间
            queryWrapper.lambda()
                    .ge(InstrumentDataReport::getDataTime, Constants.DF.format(req.getStartTime()))
                    .le(InstrumentDataReport::getDataTime, Constants.DF.format(req.getEndTime()));
        }
    }
}
