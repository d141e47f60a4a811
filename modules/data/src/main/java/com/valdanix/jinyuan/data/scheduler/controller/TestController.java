/*
 * Exposes GET endpoints under "test" that run the statistics schedulers, back-job executors and
 * report services on demand, for a time range, day or month given in the request. Most endpoints
 * pass their parameters straight to one injected bean and return true or an empty success once
 * that call returns, so any exception from the bean reaches the caller instead of a false result.
 * A few endpoints do more work themselves. One splits a day range into 30-minute slices, and
 * another loops over a day range one day at a time. Two more fetch raw history data and print
 * per-hour and whole-period sums to standard output for manual checking.
 */
package com.valdanix.jinyuan.data.scheduler.controller;

import com.google.common.collect.Lists;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.data.support.RestResponse;
import com.valdanix.jinyuan.data.domain.BackJob;
import com.valdanix.jinyuan.data.dto.BackJobDTO;
import com.valdanix.jinyuan.data.dto.request.QueryResult;
import com.valdanix.jinyuan.data.dto.response.FactorDataDTO;
import com.valdanix.jinyuan.data.enums.BackJobTypeEnum;
import com.valdanix.jinyuan.data.manager.SdsHelper;
import com.valdanix.jinyuan.data.scheduler.ComprehensiveReportScheduler;
import com.valdanix.jinyuan.data.scheduler.DealDataScheduler;
import com.valdanix.jinyuan.data.scheduler.DosageTotalScheduler;
import com.valdanix.jinyuan.data.scheduler.InFluentLoadsRateTotalScheduler;
import com.valdanix.jinyuan.data.scheduler.InfluentLoadsRateWarnScheduler;
import com.valdanix.jinyuan.data.scheduler.InstrumentDataTotalScheduler;
import com.valdanix.jinyuan.data.scheduler.InstrumentWarnRateScheduler;
import com.valdanix.jinyuan.data.scheduler.MonthTotalReportScheduler;
import com.valdanix.jinyuan.data.scheduler.PumpNormalRunningRateScheduler;
import com.valdanix.jinyuan.data.scheduler.SsRemovalRateScheduler;
import com.valdanix.jinyuan.data.scheduler.StatsMedicamentInOutScheduler;
import com.valdanix.jinyuan.data.scheduler.WarningTotalScheduler;
import com.valdanix.jinyuan.data.scheduler.WaterYieldTotalScheduler;
import com.valdanix.jinyuan.data.scheduler.WaterySludgeRateScheduler;
import com.valdanix.jinyuan.data.scheduler.executor.ProductionBackJobExecutor;
import com.valdanix.jinyuan.data.scheduler.executor.StatsAssayBackJobExecutor;
import com.valdanix.jinyuan.data.scheduler.executor.StatsConsumableBackJobExecutor;
import com.valdanix.jinyuan.data.scheduler.executor.StatsMedicamentBackJobExecutor;
import com.valdanix.jinyuan.data.scheduler.executor.StatsMedicamentCostBackJobExecutor;
import com.valdanix.jinyuan.data.scheduler.message.ReportMessageScheduler;
import com.valdanix.jinyuan.data.service.AnalysisReportService;
import com.valdanix.jinyuan.data.service.BackJobService;
import com.valdanix.jinyuan.data.service.ComprehensiveDayReportService;
import com.valdanix.jinyuan.data.service.InstrumentDataService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 定时任务触发
 * </p>
 */
@Slf4j
@RestController
@RequestMapping("test")
@Tag(name = "测试用生成统计数据")
public class TestController {

    @Resource
    private WarningTotalScheduler warningTotalScheduler;

    @Resource
    private InstrumentDataTotalScheduler instrumentDataTotalScheduler;

    @Resource
    private WaterYieldTotalScheduler waterYieldTotalScheduler;

    @Resource
    private DosageTotalScheduler dosageTotalScheduler;

    @Resource
    private InFluentLoadsRateTotalScheduler influentLoadsRateTotalScheduler;

    @Resource
    private PumpNormalRunningRateScheduler pumpNormalRunningRateDayScheduler;

    @Resource
    private InstrumentWarnRateScheduler instrumentWarnRateHourScheduler;

    @Resource
    private WaterySludgeRateScheduler waterySludgeRateHourScheduler;

    @Resource
    private SsRemovalRateScheduler ssRemovalRateHourScheduler;

    @Resource
    private StatsConsumableBackJobExecutor statsConsumableBackJobExecutor;

    @Resource
    private StatsMedicamentBackJobExecutor statsMedicamentBackJobExecutor;

    @Resource
    private InstrumentDataService instrumentDataService;

    @Resource
    private InfluentLoadsRateWarnScheduler influentLoadsRateWarnScheduler;

    /**
     * Injected under a capitalised field name. The medicamentCostTotal endpoint calls through this
     * instance field, even though the call reads like a static one.
     */
    @Resource
    private StatsMedicamentCostBackJobExecutor StatsMedicamentCostBackJobExecutor;

    @Resource
    BackJobService backJobService;

    @Resource
    private ComprehensiveDayReportService comprehensiveDayReportService;


    @Resource
    private DealDataScheduler dealDataScheduler;

    @Resource
    private SdsHelper sdsHelper;

    @Resource
    private StatsAssayBackJobExecutor statsAssayBackJobExecutor;

    @Resource
    private ReportMessageScheduler reportMessageScheduler;

    @Resource
    private AnalysisReportService analysisReportService;

    @Resource
    private StatsMedicamentInOutScheduler statsMedicamentInOutScheduler;

    @Resource
    private ProductionBackJobExecutor productionBackJobExecutor;

    @Resource
    private MonthTotalReportScheduler monthTotalReportScheduler;

    @Resource
    private ComprehensiveReportScheduler comprehensiveReportScheduler;

    /**
     * Used only by querySdsList, to turn the request strings into Date values whose epoch
     * milliseconds are logged next to the LocalDateTime-based values.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @GetMapping("reportMessage")
    @Operation(summary = "发送月报")
    public boolean reportMessage(){
        // Takes no parameters, so the scope of the report run is decided entirely inside
        // reportMessage().
        reportMessageScheduler.reportMessage();
        return true;
    }

    @GetMapping("createWarningData")
    @Operation(summary = "预警日统计")
    public boolean createWarningData(@RequestParam("startTime") LocalDateTime startTime,
                                     @RequestParam("endTime") LocalDateTime endTime){
        // The range is passed through unchanged. There is no check that startTime precedes
        // endTime.
        warningTotalScheduler.createWarningData(startTime, endTime);
        return true;
    }

    @GetMapping("createInstrumentData")
    @Operation(summary = "仪表日求和/平均统计")
    public boolean createInstrumentData(@RequestParam("startTime") LocalDateTime startTime,
                                        @RequestParam("endTime") LocalDateTime endTime){
        // Called with only the start time's date, formatted through Constants.DTF, and always
        // before the create call. A range that spans several days still hands over just the first
        // day here.
        instrumentDataTotalScheduler.delTodayData(Constants.DTF.format(startTime.toLocalDate()));
        // Unlike the water-yield endpoint, this passes false as the third argument.
        instrumentDataTotalScheduler.createInstrumentData(startTime, endTime, false);
        return true;
    }

    @GetMapping("createWaterYieldHourData")
    @Operation(summary = "水量小时统计")
    public boolean createWaterYieldHourData(@RequestParam("startTime") LocalDateTime startTime,
                                            @RequestParam("endTime") LocalDateTime endTime){
        // This is the endpoint here that passes true as the third argument, while the dosage,
        // influent-load and sludge calls pass false.
        waterYieldTotalScheduler.createWaterYieldData(startTime, endTime, true);
        return true;
    }

    @GetMapping("createDosageHourData")
    @Operation(summary = "加药量小时统计")
    public boolean createDosageHourData(@RequestParam("startTime") LocalDateTime startTime,
                                        @RequestParam("endTime") LocalDateTime endTime){
        dosageTotalScheduler.createDosageData(startTime, endTime, false);
        return true;
    }

    @GetMapping("createInfluentLoadsData")
    @Operation(summary = "进水负荷率小时统计")
    public boolean createInfluentLoadsData(@RequestParam("startTime") LocalDateTime startTime,
                                           @RequestParam("endTime") LocalDateTime endTime){
        influentLoadsRateTotalScheduler.createInFluentLoadsData(startTime, endTime, false);
        return true;
    }

    @GetMapping("reCalInfluentLoadsData")
    @Operation(summary = "进水负荷率小时统计重算(日期范围)")
    public boolean createInfluentLoadsData(@RequestParam("startDay") String startDay,
                                           @RequestParam("endDay") String endDay){
        // Both bounds are built at midnight, and the end is moved to the following midnight, so
        // endDay is included in full. A badly formatted day string makes LocalDate.parse throw
        // before any work is done.
        LocalDateTime startTime = LocalDateTime.of(LocalDate.parse(startDay, Constants.DTF), LocalTime.of(0,0,0,0));
        LocalDateTime endTime = LocalDateTime.of(LocalDate.parse(endDay, Constants.DTF), LocalTime.of(0,0,0,0)).plusDays(1);

        // 按30分钟切片重算，不超过当前时间
        LocalDateTime endTimeTmp = startTime.plusMinutes(30);
        // A slice runs only if its end is not past endTime and is strictly before the current
        // time. For a single past day this gives 48 slices: 00:00 to 00:29:59, and so on up to
        // 23:30 to 23:59:59, where the end equals endTime and still qualifies. If now is 10:15 on
        // that day, the last slice run is 09:30 to 09:59:59.
        while(!endTimeTmp.isAfter(endTime)
                && endTimeTmp.isBefore(LocalDateTime.now())) {
            // One second is subtracted so that neighbouring slices do not share a boundary
            // instant. The recalculation calls pass true, while the single-range endpoint above
            // passes false.
            influentLoadsRateTotalScheduler.createInFluentLoadsData(startTime, endTimeTmp.minusSeconds(1), true);

            // The next slice starts exactly where this one ended, so the 30-minute steps stay
            // aligned to startTime.
            startTime = endTimeTmp;
            endTimeTmp = endTimeTmp.plusMinutes(30);
        }
        return true;
    }

    @GetMapping("createPumpNormalRunningRateDay")
    @Operation(summary = "正常运行率小时统计")
    public boolean createPumpNormalRunningRateDay(@RequestParam("startTime") LocalDateTime startTime,
                                                  @RequestParam("endTime") LocalDateTime endTime){
        pumpNormalRunningRateDayScheduler.createRunningRateData(startTime, endTime);
        return true;
    }

    @GetMapping("createInstrumentWarnRateData")
    @Operation(summary = "仪表报警率小时统计")
    public boolean createInstrumentWarnRateData(@RequestParam("startTime") LocalDateTime startTime,
                                                @RequestParam("endTime") LocalDateTime endTime){
        instrumentWarnRateHourScheduler.createInstrumentWarnRateData(startTime, endTime);
        return true;
    }

    @GetMapping("createWaterySludgeRateData")
    @Operation(summary = "污泥含水率小时统计")
    public boolean createWaterySludgeRateData(@RequestParam("startTime") LocalDateTime startTime,
                                              @RequestParam("endTime") LocalDateTime endTime){
        waterySludgeRateHourScheduler.createWaterySludgeRateData(startTime, endTime, false);
        return true;
    }

    @GetMapping("createSsRemovalRateData")
    @Operation(summary = "进出水SS去除率小时统计")
    public boolean createSsRemovalRateData(@RequestParam("startTime") LocalDateTime startTime,
                                           @RequestParam("endTime") LocalDateTime endTime){
        ssRemovalRateHourScheduler.createSsRemovalRateData(startTime, endTime);
        return true;
    }


    @GetMapping("consumableTotal")
    @Operation(summary = "耗材日统计")
    public boolean consumableTotal(@RequestParam("day") String day) {
        // Only the day string is given. The second argument is always null from this endpoint.
        statsConsumableBackJobExecutor.consumableTotal(day,null);
        return true;
    }

    @GetMapping("medicamentInOutTotal")
    @Operation(summary = "药剂出入库日统计")
    public boolean medicamentInOutTotal(@RequestParam("day") String day) {
        // The day string is forwarded unparsed, with null as the second argument, so any format
        // checking happens in doJob.
        statsMedicamentInOutScheduler.doJob(day,null);
        return true;
    }

    @GetMapping("stats_assay_statistic_day")
    @Operation(summary = "化验日统计")
    public boolean statsAssayStatisticDay(@RequestParam("day") String day) {
        // Runs the assay statistics for exactly one day string. The range endpoint below reuses
        // this call once per day.
        statsAssayBackJobExecutor.executeDay(day);
        return true;
    }

    @GetMapping("stats_assay_statistic_day_range")
    @Operation(summary = "化验日统计（时间范围）")
    public RestResultDTO<String> statsAssayStatisticDay(@RequestParam("startDay") String startDay, @RequestParam("endDay") String endDay) {
        LocalDate start = LocalDate.parse(startDay, Constants.DTF);
        LocalDate end = LocalDate.parse(endDay, Constants.DTF);
        // Rejects an inverted range with a failure result before any day is processed. Equal start
        // and end days are allowed and process that one day.
        if (start.isAfter(end)){
            return RestResultDTO.newFail("开始时间不能在结束时间之后");
        }
        LocalDate next = start;
        // Both ends are inclusive. For startDay D and endDay D+2, executeDay runs three times,
        // once for each day in order, and every date is re-formatted with Constants.DTF before it
        // is passed on. An exception on one day stops the loop, so later days are not processed.
        while (!next.isAfter(end)){
            statsAssayBackJobExecutor.executeDay(next.format(Constants.DTF));
            next = next.plusDays(1);
        }
        return RestResultDTO.newSuccess("生成成功");

    }

    @GetMapping("stats_analysis_report_month")
    @Operation(summary = "月度分析报告统计")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "miningAreaId", value = "矿区id", required = true),
            @ApiImplicitParam(name = "month", value = "月份，格式为yyyy-MM", required = true)
    })
    public boolean statsAnalysisReportMonth(@RequestParam("miningAreaId") String miningAreaId, @RequestParam("month") String month) {

        // Both values are forwarded as raw strings. The month is documented as yyyy-MM but is not
        // checked here.
        analysisReportService.generateReportByMonth(miningAreaId, month);
        return true;
    }

    @GetMapping("medicamentTotal")
    @Operation(summary = "药剂日统计")
    public boolean medicamentTotal(@RequestParam("day") String day) {
        // Same call shape as consumableTotal: a raw day string with null as the second argument.
        statsMedicamentBackJobExecutor.medicamentTotal(day,null);
        return true;
    }

    @GetMapping("backJob")
    @Operation(summary = "后台任务")
    public boolean backJob(@RequestParam("day") LocalDate day,
                           BackJobTypeEnum type) {
        // Builds one DTO from the day and the enum's value and saves it as a one-element list. No
        // statistics are run directly by this endpoint.
        BackJobDTO backJobDTO = new BackJobDTO(day, type.getValue());
        backJobService.saveBackJob(Lists.newArrayList(backJobDTO));
        return true;
    }

    @GetMapping("influentLoadsRateWarn")
    @Operation(summary = "进水负荷率触发报警")
    public boolean influentLoadsRateWarn(@RequestParam("startTime") LocalDateTime startTime,
                                         @RequestParam("endTime") LocalDateTime endTime) {
        // Forwards the range to triggerWarn without deriving anything from it.
        influentLoadsRateWarnScheduler.triggerWarn(startTime, endTime);
        return true;
    }

    @GetMapping("medicamentCostTotal")
    @Operation(summary = "药剂成本日统计")
    public boolean medicamentCostTotal(@Schema(description = "日期 yyyy-MM-dd") @RequestParam("day") String day) {
        // Calls medicamentTotal on the medicament-cost executor instance, with the same day-string
        // and null argument pattern as the other daily totals.
        StatsMedicamentCostBackJobExecutor.medicamentTotal(day,null);
        return true;
    }

    @GetMapping("productionStats")
    @Operation(summary = "生产报表统计")
    public boolean productionStats(@Schema(description = "日期 yyyy-MM-dd") @RequestParam("day") String day) {
        // Only the business day is set on this freshly built BackJob before it is handed to the
        // production executor.
        BackJob backJob = new BackJob();
        backJob.setBusinessDay(LocalDate.parse(day, Constants.DTF));
        productionBackJobExecutor.execute(backJob);
        return true;
    }

    @GetMapping("queryHisData")
    @Operation(summary = "查询某个仪表修约前后的数据")
    public RestResultDTO<List<InstrumentDataDTO>> medicamentCostTotal(@Schema(description = "仪表编码") @RequestParam("instrumentCode") String instrumentCode,
                                                                      @Schema(description = "开始时间 yyyy-MM-dd HH:mm:ss") @RequestParam("startTime") String startTime,
                                                                      @Schema(description = "结束时间 yyyy-MM-dd HH:mm:ss") @RequestParam("endTime") String endTime) {

        // The single instrument code is the only key and maps to null. The history lookup is keyed
        // by this map.
        Map<String, String> codeMap = new HashMap<>(16);
        codeMap.put(instrumentCode, null);
        List<InstrumentDataDTO> dataList = instrumentDataService.getHistoryData(startTime, endTime, codeMap);

        // Groups records by the first 13 characters of their time as formatted by Constants.DF.
        // For a pattern starting yyyy-MM-dd HH, this puts each record in its hour.
        Map<String, List<InstrumentDataDTO>> collect = dataList.stream().collect(Collectors.groupingBy(e -> Constants.DF.format(e.getDataTime()).substring(0, 13)));

        collect.forEach((k,v)->{
            // Sums the values taken before rounding. Each group holds at least one record, so the
            // per-group average divides by a non-zero count.
            double sumVal = v.stream().mapToDouble(InstrumentDataDTO::getRoundingOffBeforeDataVal).sum();
            // Per-hour figures go to standard output, not the logger, and they do not change the
            // response.
            System.out.println(String.format("时间点为%s,条数为%s,总和为%s,平均值为%s", k, v.size(), sumVal, sumVal / v.size()));

        });


        // The whole-period sum also uses the before-rounding values. With an empty list the count
        // is 0 and the double division prints NaN as the average.
        double dataValSum = dataList.stream().mapToDouble(InstrumentDataDTO::getRoundingOffBeforeDataVal).sum();
        System.out.println(String.format("一天的累计和为%s,条数为%s,平均值为%s", dataValSum, dataList.size(),dataValSum / dataList.size()));

        // Returns the raw records without grouping. The printed sums are only a side effect.
        return RestResultDTO.newSuccess(dataList);
    }

    @GetMapping("createComprehensiveReport")
    @Operation(summary = "触发综合报表统计")
    public RestResultDTO createComprehensiveReport(@Schema(description = "开始时间 yyyy-MM-dd HH:mm:ss") @RequestParam("startTime") LocalDateTime startTime,
                                                   @Schema(description = "结束时间 yyyy-MM-dd HH:mm:ss") @RequestParam("endTime") LocalDateTime endTime) {

        // Runs with false and two null arguments, so only the time range varies from this
        // endpoint.
        comprehensiveDayReportService.calComprehensiveReport(startTime, endTime, false, null, null);

        return RestResultDTO.newSuccess();
    }

    @GetMapping("querySdsList")
    @Operation(summary = "查询SDS")
    public RestResultDTO querySdsList(@Schema(description = "开始时间 yyyy-MM-dd HH:mm:ss") @RequestParam("startTime") String startTime,
                                      @Schema(description = "结束时间 yyyy-MM-dd HH:mm:ss") @RequestParam("endTime") String endTime) throws ParseException {
        //SDS修约前后
        String deviceCode="WEIGH1237";

        // Stays empty while the times are parsed and logged, and is filled with the two factor
        // codes just before the query.
        List<String> factorCodes=new ArrayList<>();

        // Parses with the same pattern as SDF, so both conversion paths read identical input
        // strings.
        LocalDateTime st= LocalDateTime.parse(startTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        LocalDateTime et= LocalDateTime.parse(endTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // Logs epoch milliseconds from SimpleDateFormat and from Timestamp.valueOf side by side.
        // Both use the JVM default time zone, so the two log lines can be compared directly. A
        // malformed string makes SDF.parse throw ParseException, which this method declares.
        log.info("转换后date时间戳开始时间为：=={},结束时间为：=={}",SDF.parse(startTime).getTime(),SDF.parse(endTime).getTime());
        log.info("转换成LocalDateTime时间戳开始时间为：=={},结束时间为：=={}",Timestamp.valueOf(st).getTime(),Timestamp.valueOf(et).getTime());

        factorCodes.add("B_HAT_202");//修约前
        factorCodes.add("B_HAT_202_ROUNDING_OFF");//修约后

        // Queries the fixed device code for both factor codes over the epoch-millisecond range,
        // with the arguments 1, 1000 and "desc".
        QueryResult<List<FactorDataDTO>> queryResult=sdsHelper.getHistoryData(deviceCode, Timestamp.valueOf(st).getTime(), Timestamp.valueOf(et).getTime(), factorCodes, 1, 1000, "desc");

        // Only the empty case is printed. A non-empty result is not used, and the endpoint returns
        // an empty success either way.
        if (queryResult.getRowCount() == 0) {
            System.out.println("获取到sds数据为空，queryResult rowCount is ===" + queryResult.getRowCount() +
                    "===queryResult list is---" + queryResult.getItems());
        }

        return RestResultDTO.newSuccess();
    }


    @GetMapping("reCalLabComprehensiveReportAndLabMonthReport")
    @Operation(summary = "重新计算综合报表和实验室月报中的实验室数据")
    public RestResponse reCalLabComprehensiveReportAndLabMonthReport() {
        // Takes no input, so which days are recalculated is decided inside the scheduler.
        monthTotalReportScheduler.reCalLabComprehensiveReportAndLabMonthReport();

        return RestResponse.newSuccess();
    }


    @GetMapping("reCalLabComprehensiveReportAndLabMonthReportOneDay")
    @Operation(summary = "重新计算某一天综合报表和实验室月报中的实验室数据")
    public RestResponse reCalLabComprehensiveReportAndLabMonthReportOneDay(@Schema(description = "开始时间 yyyy-MM-dd HH:mm:ss, 开始时间一般为yyyy-MM-dd 00:00:00") @RequestParam("startTime") LocalDateTime startTime,
                                                                           @Schema(description = "开始时间 yyyy-MM-dd HH:mm:ss 结束时间一般为yyyy-MM-dd 23:59:59") @RequestParam("endTime") LocalDateTime endTime) {
        // The bounds are forwarded as given. The schema text suggests a whole day from 00:00:00 to
        // 23:59:59, but nothing here enforces it.
        monthTotalReportScheduler.reCalLabComprehensiveReportAndLabMonthReportOneDay(startTime, endTime);

        return RestResponse.newSuccess();
    }
}
