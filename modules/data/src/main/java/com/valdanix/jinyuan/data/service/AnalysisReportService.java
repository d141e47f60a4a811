package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.AnalysisReport;
import com.valdanix.jinyuan.data.enums.MonthTotalTypeEnum;

/**
 * <p>
 * 智能报表-化验分析数据 服务类
 * </p>
 *
 */
public interface AnalysisReportService extends IService<AnalysisReport> {

    /**
     * 根据指定时间段，查询化验分析数据
     * 返回JSON数据
     *
     * @param typeEnum 类型
     * @return {@link String}
     */
    String queryAnalysisReport(String startDate, String endDate, MonthTotalTypeEnum typeEnum);

    /**
     * Builds the report for one day given as a string; the expected date format is set by the
     * implementation.
     */
    void generateReport(String date);

    void generateDefaultReport(String date);

    /**
     * Month-range form of generateReport; both bounds are month strings.
     */
    void generateReportByMonth(String startMonth, String endMonth);

    void generateDefaultReportByMonth(String startMonth, String endMonth);

    /**
     * 增量记录编码
     *
     * @param date
     */
    void generateReportMovement(String date);
}
