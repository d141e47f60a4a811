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
    String queryAnalysisReport(String miningAreaId, String month, MonthTotalTypeEnum typeEnum);

    /**
     * Builds the report of the current month for one mining area given by its id.
     */
    void generateReport(String miningAreaId);

    void generateDefaultReport(String miningAreaId);

    /**
     * Month form of generateReport; takes the mining area id and a month string.
     */
    void generateReportByMonth(String miningAreaId, String month);

    void generateDefaultReportByMonth(String miningAreaId, String month);

    /**
     * 增量记录编码
     *
     * @param tenantId
     */
    void generateReportMovement(String tenantId);
}
