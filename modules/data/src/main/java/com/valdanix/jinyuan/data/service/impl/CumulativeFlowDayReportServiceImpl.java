/*
 * Returns the cumulative-flow daily report rows that a user may see. queryDataList asks
 * buildQueryWrapper to fill a MyBatis-Plus query. That query is limited to the mining areas
 * FacilityService returns for the user and adds optional filters. queryDataList then runs the
 * query and passes the entities to assemblyData, which copies each one into a response and
 * normalises the flow value and time text. No state is kept between calls apart from the injected
 * FacilityService.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.NumberUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.data.domain.CumulativeFlowDayReport;
import com.valdanix.jinyuan.data.dto.request.CumulativeFlowReportReq;
import com.valdanix.jinyuan.data.dto.response.CumulativeFlowDayReportRes;
import com.valdanix.jinyuan.data.mapper.CumulativeMapper;
import com.valdanix.jinyuan.data.service.CumulativeFlowDayReportService;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class CumulativeFlowDayReportServiceImpl extends ServiceImpl<CumulativeMapper, CumulativeFlowDayReport> implements CumulativeFlowDayReportService {

    @Resource
    private FacilityService facilityService;

    /**
     * Threshold for cumulative flow values; values above it are reduced to their remainder modulo
     * this number before rounding.
     */
    private static final Integer MAX_VAL = 10000000;

    @Override
    public List<CumulativeFlowDayReportRes> queryDataList(CumulativeFlowReportReq req, String userId) {
        List<CumulativeFlowDayReportRes> dataList = new ArrayList<>();
        QueryWrapper<CumulativeFlowDayReport> queryWrapper = new QueryWrapper<>();
        //构建查询条件
        if (!this.buildQueryWrapper(req, userId, queryWrapper)) {
            return dataList;
        }
        List<CumulativeFlowDayReport> list = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            this.assemblyData(dataList, list);
        }
        return dataList;
    }

    /**
     * Fills queryWrapper in place and returns whether a query should run at all. All filters are
     * ANDed. Keywords and name each become a bracketed OR group of LIKE matches over three
     * columns. The time range includes both ends, and rows come back newest first.
     */
    private boolean buildQueryWrapper(CumulativeFlowReportReq req, String userId,
                                      QueryWrapper<CumulativeFlowDayReport> queryWrapper) {
        Collection<FacilityDTO> miningAreas = this.facilityService.getMiningAreaByUserId(userId);
        if (CollUtil.isEmpty(miningAreas)) {
            return false;
        }
        List<String> miningAreaIds = miningAreas.stream().map(FacilityDTO::getId).collect(Collectors.toList());
        //矿区id
        queryWrapper.lambda().in(CumulativeFlowDayReport::getMiningAreaId, miningAreaIds);
        //关键字
        if (StringUtils.isNotBlank(req.getKeywords())) {
            queryWrapper.lambda()
                    .and(l -> l.like(CumulativeFlowDayReport::getInstrumentCode, req.getKeywords())
                            .or().like(CumulativeFlowDayReport::getMiningAreaCode, req.getKeywords())
                            .or().like(CumulativeFlowDayReport::getProductLineCode, req.getKeywords()));
        }
        //生产线
        if (CollUtil.isNotEmpty(req.getProductLineIds())) {
            queryWrapper.lambda().in(CumulativeFlowDayReport::getProductLineId, req.getProductLineIds());
        }
        //名称(仪表名称、矿区名称、产线名称)
        if (StringUtils.isNotBlank(req.getName())) {
            queryWrapper.lambda()
                    .and(l -> l.like(CumulativeFlowDayReport::getProductLineName, req.getName())
                            .or().like(CumulativeFlowDayReport::getMiningAreaName, req.getName())
                            .or().like(CumulativeFlowDayReport::getInstrumentName, req.getName()));
        }
        //时间
        queryWrapper.lambda().ge(CumulativeFlowDayReport::getDataTime, req.getStartTime())
                .le(CumulativeFlowDayReport::getDataTime, req.getEndTime());

        //order
        queryWrapper.lambda().orderByDesc(CumulativeFlowDayReport::getDataTime);
        return true;
    }

    private void assemblyData(List<CumulativeFlowDayReportRes> dataList, List<CumulativeFlowDayReport> list) {
        list.forEach(i -> {
            CumulativeFlowDayReportRes res = new CumulativeFlowDayReportRes();
            // copyProperties fills the same-named compatible fields, including the raw flow string
            // that the rounding below may overwrite.
            BeanUtils.copyProperties(i, res);
            // A blank flow string is left as copied. Any other value is rounded half-up to a whole
            // number, so 123.5 gives 124. The rounding reads the response field, so a value
            // already reduced below is reused.
            if (StringUtils.isNotBlank(i.getCumulativeFlow())) {
                // Values above MAX_VAL keep only the remainder: 12345678.6 becomes 2345678.6,
                // which rounds to 2345679.
                if (Double.parseDouble(i.getCumulativeFlow()) > MAX_VAL) {
                    res.setCumulativeFlow(NumberUtil.round(Double.parseDouble(i.getCumulativeFlow()) % MAX_VAL, 0).toString());
                }
                //四舍五入为整数
                res.setCumulativeFlow(NumberUtil.round(Double.parseDouble(res.getCumulativeFlow()), 0).toString());
            }
            // The data time is turned into text through the shared Constants.DF formatter.
            res.setDataTime(Constants.DF.format(i.getDataTime()));
            dataList.add(res);
        });
    }

}
