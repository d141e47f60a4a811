package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.MonthTotalReport;
import com.valdanix.jinyuan.data.dto.request.AnalysisReportSaveReq;
import com.valdanix.jinyuan.data.dto.request.MonthReportUpdReq;
import com.valdanix.jinyuan.data.dto.request.MonthTotalReq;
import com.valdanix.jinyuan.data.dto.response.LabReportDTO;
import com.valdanix.jinyuan.data.dto.response.MonthTotalDTO;

import java.time.LocalDate;
import java.util.List;

/**
 * <p>
 * 综合统计-月统计报表
 * </p>
 *
 */
public interface MonthTotalReportService extends IService<MonthTotalReport> {

    /**
     * 每月综合统计-日统计-计算生成数据
     *
     * @param startDate      开始时间
     * @param endDate        结束时间 不包含
     * @param recalculate 是否重新计算，true的话则需要先删除原来的记录
     */
    void calMonthTotalReport(LocalDate startDate, LocalDate endDate, boolean recalculate);


    /**
     * 每月综合统计-日统计-重新计算化验数据 计算生成数据
     *
     * @param startDate      开始时间
     * @param endDate        结束时间 不包含
     * @param recalculate 是否重新计算，true的话则需要先删除原来的化验数据
     */
    void reCalMonthTotalReportLabInfo(LocalDate startDate, LocalDate endDate, boolean recalculate);

    /**
     * 统计月统计指标
     *
     * @param req
     * @return
     */
    MonthTotalDTO queryMonthTotalList(MonthTotalReq req);

    /**
     * 保存月统计记录
     *
     * @param req
     * @return
     */
    MonthTotalDTO setMonthTotal(MonthTotalReq req);

    /**
     * 查询化验月统计记录
     *
     * @param miningAreaId
     * @param month
     * @return
     */
    LabReportDTO queryLabReportList(String miningAreaId, String month);

    /**
     * 保存化验月统计记录
     *
     * @param miningAreaId
     * @param month
     * @return
     */
    LabReportDTO setLabReport(String miningAreaId, String month);

    /**
     * 修改保存分析化验汇总
     *
     * @param reqList
     * @param operator
     * @return
     */
    Boolean updMonthReportData(List<MonthReportUpdReq> reqList, String operator);

    /**
     * 导入手工化验
     * @param req
     * @return
     */
    Boolean saveAnalysisReport(AnalysisReportSaveReq req);
}
