/*
 * Builds one text analysis report for each mining area, month and MonthTotalTypeEnum type, using
 * the month-total rows in that month's 26th-to-25th period. generate loads the period's rows once.
 * For each type it then creates a missing report or, in overwrite mode, rewrites an existing one,
 * and text summarizes one numeric column per type. The public methods only choose the month (the
 * current one or a given yyyy-MM) and whether to overwrite.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.AnalysisReport;
import com.valdanix.jinyuan.data.domain.MonthTotalReport;
import com.valdanix.jinyuan.data.enums.MonthTotalTypeEnum;
import com.valdanix.jinyuan.data.mapper.AnalysisReportMapper;
import com.valdanix.jinyuan.data.mapper.MonthTotalReportMapper;
import com.valdanix.jinyuan.data.service.AnalysisReportService;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 月报分析报告: 按矿区、月份、月报类型各一条. 月份为上月26日至本月25日的统计周期,
 * 报告由该周期的月统计数据生成(合计、日均、最大、最小), 默认报告只补缺不覆盖
 * </p>
 */
@Service
public class AnalysisReportServiceImpl extends ServiceImpl<AnalysisReportMapper, AnalysisReport> implements AnalysisReportService {

    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");

    private static final int START_DAY = 26;

    private static final int END_DAY = 25;

    @Resource
    private MonthTotalReportMapper monthTotalReportMapper;

    @Resource
    private FacilityService facilityService;

    @Override
    public String queryAnalysisReport(String miningAreaId, String month, MonthTotalTypeEnum typeEnum) {
        return Optional.ofNullable(findReport(miningAreaId, month, typeEnum)).map(AnalysisReport::getAnalysisReport).orElse(null);
    }

    @Override
    public void generateReport(String miningAreaId) {
        // Uses today's calendar month, so after the 25th this still reports the period that has
        // already ended rather than the one in progress.
        generateReportByMonth(miningAreaId, LocalDate.now().format(MONTH));
    }

    @Override
    public void generateDefaultReport(String miningAreaId) {
        generateDefaultReportByMonth(miningAreaId, LocalDate.now().format(MONTH));
    }

    @Override
    public void generateReportByMonth(String miningAreaId, String month) {
        generate(miningAreaId, month, true);
    }

    @Override
    public void generateDefaultReportByMonth(String miningAreaId, String month) {
        generate(miningAreaId, month, false);
    }

    /**
     * 为租户下各矿区补生成本月缺少的报告
     */
    @Override
    public void generateReportMovement(String tenantId) {
        // Uses default mode, so areas that already have a report keep it.
        facilityService.getMiningAreaMap().keySet().forEach(this::generateDefaultReport);
    }

    private void generate(String miningAreaId, String month, boolean overwrite) {
        // For month M, the range runs from day 26 of the month before M through day 25 of M, both
        // inclusive; for January, minusMonths steps back into the prior year's December. Days 25
        // and 26 exist in every month, so neither the parse nor minusMonths needs clamping.
        LocalDate end = LocalDate.parse(month + "-" + END_DAY);
        LocalDate start = LocalDate.parse(month + "-" + START_DAY).minusMonths(Constants.ONE_NUM);
        // Dates are compared as ISO yyyy-MM-dd strings, which order correctly only when totalDate
        // is stored in the same text form.
        List<MonthTotalReport> rows = monthTotalReportMapper.selectList(new LambdaQueryWrapper<MonthTotalReport>()
                .eq(MonthTotalReport::getMiningAreaId, miningAreaId)
                .ge(MonthTotalReport::getTotalDate, start.toString())
                .le(MonthTotalReport::getTotalDate, end.toString()));
        // An area missing from the map is named by its id.
        String areaName = facilityService.getMiningAreaMap().getOrDefault(miningAreaId, miningAreaId);
        for (MonthTotalTypeEnum type : MonthTotalTypeEnum.values()) {
            AnalysisReport report = findReport(miningAreaId, month, type);
            // In default mode an existing report is skipped, so only missing types are filled in.
            if (report != null && !overwrite) {
                continue;
            }
            if (report == null) {
                report = AnalysisReport.builder().miningAreaId(miningAreaId).totalMonth(month)
                        .monthReportType(type.getCode()).creator("system").build();
            }
            report.setMiningAreaName(areaName);
            report.setAnalysisReport(text(areaName, month, type, rows));
            // Inserts a newly built report and updates one found by findReport.
            saveOrUpdate(report);
        }
    }

    private String text(String areaName, String month, MonthTotalTypeEnum type, List<MonthTotalReport> rows) {
        // Any type not listed here yields no field and therefore the no-data text.
        Map<MonthTotalTypeEnum, Function<MonthTotalReport, String>> fields = Map.of(
                MonthTotalTypeEnum.IN_WATER_YIELD, MonthTotalReport::getInWaterYield,
                MonthTotalTypeEnum.OUT_WATER_YIELD, MonthTotalReport::getOutWaterYield,
                MonthTotalTypeEnum.IN_WATER_QUALITY, MonthTotalReport::getInWaterQuality,
                MonthTotalTypeEnum.PAC, MonthTotalReport::getPacAmount,
                MonthTotalTypeEnum.PAM, MonthTotalReport::getPamAmount,
                MonthTotalTypeEnum.LAB, MonthTotalReport::getLabSsResult);
        String title = String.format("%s%s%s", areaName, month, type.getValue());
        Function<MonthTotalReport, String> field = fields.get(type);
        // Only values with an optional minus, digits and an optional decimal part count: "12.5"
        // and "-3" are used, while "1e3", ".5" or "" are skipped. Each counted row is reported as
        // one day. For values "10", "20" and "n/a", the text says 2 days, total 30, average 15,
        // max 20 and min 10, each formatted by Constants.DECIMAL_FORMAT.
        DoubleSummaryStatistics stats = field == null ? new DoubleSummaryStatistics() : rows.stream().map(field)
                .filter(Objects::nonNull).filter(v -> v.matches("^-?\\d+(\\.\\d+)?$"))
                .mapToDouble(Double::parseDouble).summaryStatistics();
        if (stats.getCount() == 0) {
            return title + ": 本期暂无统计数据";
        }
        return String.format("%s: 统计%d天, 合计%s, 日均%s, 最大%s, 最小%s", title, stats.getCount(),
                Constants.DECIMAL_FORMAT.format(stats.getSum()), Constants.DECIMAL_FORMAT.format(stats.getAverage()),
                Constants.DECIMAL_FORMAT.format(stats.getMax()), Constants.DECIMAL_FORMAT.format(stats.getMin()));
    }

    private AnalysisReport findReport(String miningAreaId, String month, MonthTotalTypeEnum type) {
        // "limit 1" is appended to the SQL, so duplicate rows yield one result instead of making
        // getOne throw for more than one.
        return getOne(new LambdaQueryWrapper<AnalysisReport>()
                .eq(AnalysisReport::getMiningAreaId, miningAreaId)
                .eq(AnalysisReport::getTotalMonth, month)
                .eq(AnalysisReport::getMonthReportType, type.getCode())
                .last("limit 1"));
    }
}
