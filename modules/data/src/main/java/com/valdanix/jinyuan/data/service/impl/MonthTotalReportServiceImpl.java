/*
 * Builds and serves a monthly report from comprehensive daily report rows. calMonthTotalReport
 * takes the day rows of the product lines returned by getInoutConfProductLineIds and groups them
 * by mining area and date. assemblyData folds each group into one MonthTotalReport, and the stored
 * rows for the date range are then replaced in one transaction. reCalMonthTotalReportLabInfo later
 * copies only the lab results onto rows already stored, and both jobs record their outcome and
 * elapsed time in a TotalExecuteLog. The query side reads a window from the 26th of the previous
 * month to the 25th of the requested month, adds a one-month-back and a one-day-back comparison
 * per day, and attaches the saved analysis text; the remaining methods write edited values and
 * analysis text.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DatePattern;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.NumberUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.AnalysisReport;
import com.valdanix.jinyuan.data.domain.ComprehensiveDayReport;
import com.valdanix.jinyuan.data.domain.MonthTotalReport;
import com.valdanix.jinyuan.data.domain.TotalExecuteLog;
import com.valdanix.jinyuan.data.dto.request.AnalysisReportSaveReq;
import com.valdanix.jinyuan.data.dto.request.MonthReportUpdReq;
import com.valdanix.jinyuan.data.dto.request.MonthTotalDataReq;
import com.valdanix.jinyuan.data.dto.request.MonthTotalReq;
import com.valdanix.jinyuan.data.dto.response.LabReportDTO;
import com.valdanix.jinyuan.data.dto.response.LabReportDetailDTO;
import com.valdanix.jinyuan.data.dto.response.MonthTotalDTO;
import com.valdanix.jinyuan.data.dto.response.MonthTotalDetailDTO;
import com.valdanix.jinyuan.data.enums.ExecuteResultEnum;
import com.valdanix.jinyuan.data.enums.MonthTotalTypeEnum;
import com.valdanix.jinyuan.data.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.data.mapper.MonthTotalReportMapper;
import com.valdanix.jinyuan.data.service.AnalysisReportService;
import com.valdanix.jinyuan.data.service.ComprehensiveDayReportService;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.service.MonthTotalReportService;
import com.valdanix.jinyuan.data.service.TotalExecuteLogService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.data.util.DateUtil;
import com.valdanix.jinyuan.equipment.util.DoubleUtils;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import org.apache.commons.collections4.IterableUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;

import static com.valdanix.jinyuan.data.support.Constants.ONE_NUM;
import static com.valdanix.jinyuan.data.support.Constants.ZERO;

/**
 * @description 月综合报表
 */
@Service

public class MonthTotalReportServiceImpl extends ServiceImpl<MonthTotalReportMapper, MonthTotalReport> implements MonthTotalReportService {
    @Resource
    private FacilityService facilityService;
    @Resource
    private ComprehensiveDayReportService comprehensiveDayReportService;
    @Resource
    private TotalExecuteLogService totalExecuteLogService;
    @Resource
    private AnalysisReportService analysisReportService;
    /**
     * Used only by calMonthTotalReport, so that the delete and the batch insert of month rows
     * commit or roll back together.
     */
    @Resource
    private TransactionTemplate transactionTemplate;
    /**
     * The reporting window runs from START_DAY of the previous month to END_DAY of the requested
     * month; both are two-digit numbers, so the built text parses as yyyy-MM-dd. A month therefore
     * covers the 26th of the month before through the 25th, 28 to 31 days.
     */
    private static final Integer START_DAY = 26;
    private static final Integer END_DAY = 25;

    /**
     * Rebuilds month rows for startTime through endTime inclusive, passing the bounds as
     * LocalDate.toString() text. The result is set to success only when the batch insert reports
     * true; on either empty check it returns early with only a message.
     */
    @Override
    public void calMonthTotalReport(LocalDate startTime, LocalDate endTime, boolean ifReCal) {
        long start=System.currentTimeMillis();
        // The log spans the start of the first day to the end of the last day; its other fields
        // are filled as the run goes, and it is saved once on each return path.
        TotalExecuteLog totalExecuteLog  =totalExecuteLogService.assemblyExecuteLog(LocalDateTime.of(startTime, LocalTime.MIN),LocalDateTime.of(endTime, LocalTime.MAX),ifReCal, TotalBusinessTypeEnum.MONTH_TOTAL.getCode());
        // (0)拓展备注
        StringBuilder expandRemark=new StringBuilder();
        // (1)查询进出水配置类型的产线
        List<String> productLineIds =facilityService.getInoutConfProductLineIds(null);
        // With no product lines nothing is read or deleted, so existing month rows stay as they
        // were.
        if(CollUtil.isEmpty(productLineIds)){
            expandRemark.append("绑定进出水配置的产线数量为0！");
            totalExecuteLog.setExecuteMsg("绑定进出水配置的产线数量为0！");
            totalExecuteLog.setExecuteCostTime(System.currentTimeMillis()-start);
            totalExecuteLogService.save(totalExecuteLog);
            return;
        }
        // (2)查询时间段内的综合日报表数据
        List<ComprehensiveDayReport> reportList=comprehensiveDayReportService.list(Wrappers.<ComprehensiveDayReport>lambdaQuery().ge(ComprehensiveDayReport::getTotalDate,startTime.toString())
                .le(ComprehensiveDayReport::getTotalDate,endTime.toString())
                .in(ComprehensiveDayReport::getProductLineId,productLineIds)
        );
        // An empty range also leaves stored month rows untouched, since the delete below is never
        // reached.
        if(CollUtil.isEmpty(reportList)){
            totalExecuteLog.setExecuteMsg(String.format("未查询到%s~%s期间内综合报表的数据！",startTime,endTime));
            totalExecuteLog.setExecuteCostTime(System.currentTimeMillis()-start);
            totalExecuteLogService.save(totalExecuteLog);
            return;
        }
        // Each group key is miningAreaId + "," + totalDate, so one month row is produced per
        // mining area per day; assemblyData splits the key back at the first comma.
        List<MonthTotalReport> saveList=new ArrayList<>();
        // All parsing happens in assemblyData before the transaction starts, so a
        // NumberFormatException from a malformed value is caught below before any existing row is
        // deleted.
        try{
            // (3)组装月综合报表数据
            reportList.stream().collect(Collectors.groupingBy(e->e.getMiningAreaId() +","+ e.getTotalDate()))
                    .forEach((k,v) -> {
                MonthTotalReport monthTotalReport=new MonthTotalReport();
                assemblyData(k,v,monthTotalReport);
                saveList.add(monthTotalReport);
            });
            // The delete filters by date range only, not by mining area, so every month row in the
            // range is replaced by this run's groups; if saveBatch throws, the template rolls the
            // delete back too.
            Boolean saved = transactionTemplate.execute(status -> {
                // (4)先删除原有的数据
                this.remove(Wrappers.<MonthTotalReport>lambdaQuery().ge(MonthTotalReport::getTotalDate,startTime.toString())
                        .le(MonthTotalReport::getTotalDate,endTime.toString()));
                // (5)重新插入月综合报表数据
                return this.saveBatch(saveList);
            });
            // A null or false result leaves the execute result as assemblyExecuteLog set it and
            // records no remark.
            if(Boolean.TRUE.equals(saved)){
                expandRemark.append(String.format("新增%s条%s时间的月度统计数据;",saveList.size(),String.format("%s-%s",startTime.getYear(),startTime.getDayOfMonth())));
                totalExecuteLog.setExpandRemark(expandRemark.toString());
                //设置执行状态
                totalExecuteLog.setExecuteResult(ExecuteResultEnum.SUCCESS.getType());
            }
        }catch(Exception e){
            // Any failure, including one that rolled the transaction back, ends up as the log
            // message; the method itself does not rethrow.
            totalExecuteLog.setExecuteMsg(e.getMessage());
        }
        totalExecuteLog.setExecuteCostTime(System.currentTimeMillis()-start);
        totalExecuteLogService.save(totalExecuteLog);
    }

    /**
     * Refreshes only the three lab fields of month rows already stored for the range, from the
     * same day rows calMonthTotalReport reads. Month rows with no matching day group are left
     * unchanged and no rows are created, so this has an effect only after a month calculation.
     */
    @Override
    public void reCalMonthTotalReportLabInfo(LocalDate startTime, LocalDate endTime, boolean ifReCal) {
        long start=System.currentTimeMillis();
        TotalExecuteLog totalExecuteLog  =totalExecuteLogService.assemblyExecuteLog(LocalDateTime.of(startTime, LocalTime.MIN),LocalDateTime.of(endTime, LocalTime.MAX),ifReCal, TotalBusinessTypeEnum.MONTH_TOTAL_LAB.getCode());
        List<String> productLineIds =facilityService.getInoutConfProductLineIds(null);
        if(CollUtil.isEmpty(productLineIds)){
            totalExecuteLog.setExecuteMsg("产线数量为0！");
            totalExecuteLog.setExecuteCostTime(System.currentTimeMillis()-start);
            totalExecuteLogService.save(totalExecuteLog);
            return;
        }
        List<ComprehensiveDayReport> reportList=comprehensiveDayReportService.list(Wrappers.<ComprehensiveDayReport>lambdaQuery().ge(ComprehensiveDayReport::getTotalDate,startTime.toString())
                .le(ComprehensiveDayReport::getTotalDate,endTime.toString())
                .in(ComprehensiveDayReport::getProductLineId,productLineIds)
        );
        if(CollUtil.isEmpty(reportList)){
            totalExecuteLog.setExecuteMsg(String.format("未查询到%s~%s期间内综合报表的数据！",startTime,endTime));
            totalExecuteLog.setExecuteCostTime(System.currentTimeMillis()-start);
            totalExecuteLogService.save(totalExecuteLog);
            return;
        }
        // Loaded after both empty checks, so nothing is read when there is no source data.
        List<MonthTotalReport> monthTotalReports = this.list(new LambdaQueryWrapper<MonthTotalReport>()
                .ge(MonthTotalReport::getTotalDate,startTime.toString())
                .le(MonthTotalReport::getTotalDate,endTime.toString())
        );
        try{
            // Keys are built the same way as in calMonthTotalReport; the format call below yields
            // the same text, including "null" for a null part, so each stored row finds its source
            // group.
            Map<String, List<ComprehensiveDayReport>> comprehensiveReportMap = reportList.stream().collect(Collectors.groupingBy(e -> e.getMiningAreaId() + "," + e.getTotalDate()));
            List<MonthTotalReport> updateReports=new ArrayList<>();
            monthTotalReports.forEach(t->{
                String key = String.format("%s,%s", t.getMiningAreaId(), t.getTotalDate());
                List<ComprehensiveDayReport> comprehensiveDayReports = comprehensiveReportMap.get(key);
                if(CollectionUtil.isEmpty(comprehensiveDayReports)){
                    return;
                }
                // Only the first day row of the group is read, the same row assemblyData takes its
                // lab values from.
                ComprehensiveDayReport report = comprehensiveDayReports.get(0);
                t.setLabPhResult(report.getLabPhResultMining());
                t.setLabSsResult(report.getLabResultMining());
                t.setLabZdResult(report.getLabZdResultMining());
                updateReports.add(t);
            });
            // The message records how many rows were sent to updateBatchById; its return value is
            // not checked.
            if(!CollectionUtil.isEmpty(updateReports)){
                this.updateBatchById(updateReports);
                totalExecuteLog.setExecuteMsg("更新数量为"+updateReports.size());
            }else{
                totalExecuteLog.setExecuteMsg("更新数量为0");
            }
        }catch(Exception e){
            // Exceptions are caught and stored as the message; this method never sets the execute
            // result to success.
            totalExecuteLog.setExecuteMsg(e.getMessage());
        }
        totalExecuteLog.setExecuteCostTime(System.currentTimeMillis()-start);
        totalExecuteLogService.save(totalExecuteLog);
    }

    /**
     * Combines the daily table from setMonthTotal with the analysis text stored for the same
     * mining area, month and report type.
     */
    @Override
    public MonthTotalDTO queryMonthTotalList(MonthTotalReq monthTotalReq) {
        //报表详情
        MonthTotalDTO dto = this.setMonthTotal(monthTotalReq);
        //分析报告
        dto.setAnalysisReport(
                analysisReportService.queryAnalysisReport(monthTotalReq.getMiningAreaId(),monthTotalReq.getMonth(),monthTotalReq.getMonthTotalTypeEnum())
        );
        return dto;
    }

    /**
     * Builds the per-day table for one report type: one row for each day of the window, including
     * days with no data, sorted by date, plus a total and an average. Days without stored data
     * keep only their date; value, qoq and yoy stay null rather than "-".
     */
    @Override
    public MonthTotalDTO setMonthTotal(MonthTotalReq monthTotalReq) {
        MonthTotalDTO dto=new MonthTotalDTO();
        // month must be "yyyy-MM"; appending "-26" and stepping back one month gives the window
        // start, and day 26 exists in every month, so minusMonths keeps it.
        LocalDate startDate=LocalDate.parse(String.format("%s-%s",monthTotalReq.getMonth(),START_DAY),DatePattern.NORM_DATE_FORMATTER).minusMonths(ONE_NUM);
        LocalDate endDate=LocalDate.parse(String.format("%s-%s",monthTotalReq.getMonth(),END_DAY),DatePattern.NORM_DATE_FORMATTER);
        //获取时间段内的每一日
        List<String> days= DateUtil.getBetweenDays(startDate.toString(), endDate.toString());
        //每一日报表
        Map<String,MonthTotalDetailDTO> dayMap =new HashMap<>(16);
        // dayMap holds one empty detail row per day; assemblyMonthReportData fills the rows that
        // have data by looking them up with the query's totalDate, so that text must match what
        // getBetweenDays yields.
        days.forEach(day->{
            MonthTotalDetailDTO detailDTO=new MonthTotalDetailDTO();
            detailDTO.setTotalDate(day);
            dayMap.put(day,detailDTO);
        });
        //数据
        Map<String,String> dataMap=new HashMap<>(16);
        // Values are kept as text, with "" for a missing value, because Collectors.toMap throws on
        // null values; these maps also throw IllegalStateException if a query returns two rows for
        // one date.
        Map<String,String> yoyDataMap=new HashMap<>(16);
        Map<String,String> qoqDataMap=new HashMap<>(16);
        // (1)查询数据
        List<MonthTotalDetailDTO> dataList= baseMapper.queryDataList(MonthTotalDataReq.builder()
                .startDate(startDate.toString())
                .endDate(endDate.toString())
                .miningAreaId(monthTotalReq.getMiningAreaId())
                .monthTotalTypeKey(monthTotalReq.getMonthTotalTypeEnum().getCode())
                .build());
        dataMap.putAll(dataList.stream().collect(Collectors.toMap(MonthTotalDetailDTO::getTotalDate,t->t.getDataValue()==null?"":t.getDataValue())));
        // (2)查询环比数据
        List<MonthTotalDetailDTO> qoqDataList= baseMapper.queryDataList(MonthTotalDataReq.builder()
                .startDate(startDate.minusMonths(ONE_NUM).toString())
                .endDate(endDate.minusMonths(ONE_NUM).toString())
                .miningAreaId(monthTotalReq.getMiningAreaId())
                .monthTotalTypeKey(monthTotalReq.getMonthTotalTypeEnum().getCode())
                .build());
        // The qoq window is the current one shifted back one calendar month at both ends.
        qoqDataMap.putAll(qoqDataList.stream().collect(Collectors.toMap(MonthTotalDetailDTO::getTotalDate,t->t.getDataValue()==null?"":t.getDataValue())));
        // (3)查询同比数据
        List<MonthTotalDetailDTO> yoyDataList= baseMapper.queryDataList(MonthTotalDataReq.builder()
                .startDate(startDate.minusDays(ONE_NUM).toString())
                .endDate(endDate.minusDays(ONE_NUM).toString())
                .miningAreaId(monthTotalReq.getMiningAreaId())
                .monthTotalTypeKey(monthTotalReq.getMonthTotalTypeEnum().getCode())
                .build());
        // The comparison stored as yoy uses the window shifted back by one day, so each day is
        // compared with the day before it.
        yoyDataMap.putAll(yoyDataList.stream().collect(Collectors.toMap(MonthTotalDetailDTO::getTotalDate,t->t.getDataValue()==null?"":t.getDataValue())));
        // (4)月综合报表数据组装
        assemblyMonthReportData(dataMap,yoyDataMap,qoqDataMap,dayMap);
        // (5)列表数据
        List<MonthTotalDetailDTO> reportList=new ArrayList<>(dayMap.values());
        // Sorting is needed because HashMap values come out in no fixed order; comparing the date
        // text is chronological when it is zero-padded yyyy-MM-dd.
        reportList.sort(Comparator.comparing(MonthTotalDetailDTO::getTotalDate));
        // The total and average below read this sorted list and skip blank values, so days with no
        // data add nothing and do not count toward the average, which is 0 when no day has data;
        // both are rounded to whole numbers. For example, values "10", "" and "20.5" give a total
        // of 31 (30.5 rounded) and an average of 15 (30.5 / 2 = 15.25).
        dto.setDataList(reportList);
        // (6)总计
        dto.setTotalSum(NumberUtil.round(dto.getDataList().stream().filter(e-> StringUtil.isNotBlank(e.getDataValue())).mapToDouble(s -> Double.parseDouble(s.getDataValue())).sum(),0).toString());
        // (7)平均
        dto.setAvgSum(NumberUtil.round(dto.getDataList().stream().filter(e-> StringUtil.isNotBlank(e.getDataValue())).mapToDouble(s -> Double.parseDouble(s.getDataValue())).average().orElse(0),0).toString());
        return dto;
    }

    /**
     * Like queryMonthTotalList, but for the lab comparison table, with the analysis text of the
     * LAB report type.
     */
    @Override
    public LabReportDTO queryLabReportList(String miningAreaId, String month) {
        //报表数据
        LabReportDTO dto=this.setLabReport(miningAreaId,month);
        //分析报告
        dto.setAnalysisReport(
                analysisReportService.queryAnalysisReport(miningAreaId,month,MonthTotalTypeEnum.LAB)
        );
        return dto;
    }

    /**
     * Lists every day of the same 26th-to-25th window with the outlet readings, the lab results
     * and the relative error of each pair; days without data get null readings and "-" errors.
     */
    @Override
    public LabReportDTO setLabReport(String miningAreaId, String month) {
        LabReportDTO dto =new LabReportDTO();
        // Same window as setMonthTotal: the 26th of the previous month through the 25th of month.
        LocalDate startDate=LocalDate.parse(String.format("%s-%s",month,START_DAY),DatePattern.NORM_DATE_FORMATTER).minusMonths(ONE_NUM);
        LocalDate endDate=LocalDate.parse(String.format("%s-%s",month,END_DAY),DatePattern.NORM_DATE_FORMATTER);
        List<LabReportDetailDTO> reportList=new ArrayList<>();
        //获取时间段内的每一日
        List<String> dayList = DateUtil.getBetweenDays(startDate.toString(), endDate.toString());
        List<LabReportDetailDTO> dataList = baseMapper.queryLabList(MonthTotalDataReq.builder().miningAreaId(miningAreaId).startDate(startDate.toString()).endDate(endDate.toString()).build());
        Map<String,LabReportDetailDTO> dataMap =new HashMap<>(16);
        if(CollUtil.isNotEmpty(dataList)){
            // Unlike the maps in setMonthTotal, duplicate dates here keep the first row instead of
            // throwing.
            dataMap.putAll(dataList.stream().collect(Collectors.toMap(LabReportDetailDTO::getTotalDate,Function.identity(),(e1,e2)->e1)));
        }
        dayList.forEach(day->{
            // "-" stays whenever a reading or its lab result is missing or blank, or the lab
            // result is zero, which keeps the division below from dividing by zero.
            String ssErrorVal="-";
            String phErrorVal="-";
            String zdErrorVal="-";
            //计算悬浮物误差值
            if(dataMap.containsKey(day)
                    && StringUtil.isNotBlank(dataMap.get(day).getOutWaterQuality())
                    && StringUtil.isNotBlank(dataMap.get(day).getLabSsResult())
                    &&  Double.parseDouble(dataMap.get(day).getLabSsResult())!=ZERO.doubleValue()
            ){
                // The error is |outlet - lab| / lab * 100, rounded to two places. For example,
                // outlet 12 and lab 10 give |12 - 10| / 10 * 100 = 20, shown as "20.00".
                ssErrorVal=NumberUtil.round(Math.abs(Double.parseDouble(dataMap.get(day).getOutWaterQuality())-Double.parseDouble(dataMap.get(day).getLabSsResult()))/
                        Double.parseDouble(dataMap.get(day).getLabSsResult())*100,2).toString();
            }
            //计算PH误差值
            if(dataMap.containsKey(day)
                    && StringUtil.isNotBlank(dataMap.get(day).getOutWaterPH())
                    && StringUtil.isNotBlank(dataMap.get(day).getLabPhResult())
                    && Double.parseDouble(dataMap.get(day).getLabPhResult())!=ZERO.doubleValue() ){
                // Same formula for pH; for example, outlet 7.7 against lab 7 gives 0.7 / 7 * 100,
                // shown as "10.00".
                phErrorVal= NumberUtil.round(Math.abs(Double.parseDouble(dataMap.get(day).getOutWaterPH())-Double.parseDouble(dataMap.get(day).getLabPhResult()))/
                        Double.parseDouble(dataMap.get(day).getLabPhResult())*100,2).toString();
            }
            //计算浊度误差值
            if(dataMap.containsKey(day)
                    && StringUtil.isNotBlank(dataMap.get(day).getOutWaterZd())
                    && StringUtil.isNotBlank(dataMap.get(day).getLabZdResult())
                    && Double.parseDouble(dataMap.get(day).getLabZdResult())!=ZERO.doubleValue()
            ){
                // Same formula for turbidity; a non-numeric reading or lab value throws
                // NumberFormatException out of this method, since nothing here catches it.
                zdErrorVal=NumberUtil.round(Math.abs(Double.parseDouble(dataMap.get(day).getOutWaterZd())-Double.parseDouble(dataMap.get(day).getLabZdResult()))/Double.parseDouble(dataMap.get(day).getLabZdResult())*100,2).toString();
            }
            // Each day produces exactly one row, in window order, whether or not data exists for
            // it.
            reportList.add(LabReportDetailDTO.builder().totalDate(day)
                    .outWaterQuality(dataMap.containsKey(day)?dataMap.get(day).getOutWaterQuality():null)
                            .labSsResult(dataMap.containsKey(day)?dataMap.get(day).getLabSsResult():null)
                            .ssErrorVal(ssErrorVal)
                    .outWaterPH(dataMap.containsKey(day)?dataMap.get(day).getOutWaterPH():null)
                    .labPhResult(dataMap.containsKey(day)?dataMap.get(day).getLabPhResult():null)
                            .phErrorVal(phErrorVal)
                            .outWaterZd(dataMap.containsKey(day)?dataMap.get(day).getOutWaterZd():null)
                            .labZdResult(dataMap.containsKey(day)?dataMap.get(day).getLabZdResult():null)
                            .zdErrorVal(zdErrorVal)
                    .build());
        });
        dto.setDataList(reportList);
        return dto;
    }

    /**
     * Writes each edited value through modifyDataVal, with the target column and table taken from
     * the request's modifyField. It runs in one transaction, so an exception on any item rolls
     * back the earlier ones; otherwise it returns true, also for an empty list.
     */
    @Override
    @Transactional(rollbackFor=Exception.class)
    public Boolean updMonthReportData(List<MonthReportUpdReq> req,String userName) {
        // The request objects are filled in place before each is passed to the mapper.
        req.forEach(i->{
            i.setUpdField(i.getModifyField().getField());
            i.setUserName(userName);
            i.setTableName(i.getModifyField().getTableName());
            baseMapper.modifyDataVal(i);
        });
        return true;
    }

    /**
     * Upserts the analysis text for one mining area, month and report type: when matching rows
     * exist, the id of the first is reused so saveOrUpdate updates it; otherwise a new row is
     * inserted. Any further duplicates are left as they are.
     */
    @Override
    public Boolean saveAnalysisReport(AnalysisReportSaveReq req) {
        AnalysisReport report =new AnalysisReport();
        List<AnalysisReport> list = analysisReportService.list(Wrappers.<AnalysisReport>lambdaQuery().eq(AnalysisReport::getMiningAreaId, req.getMiningAreaId())
                .eq(AnalysisReport::getTotalMonth, req.getTotalMonth()).eq(AnalysisReport::getMonthReportType, req.getMonthTotalTypeEnum().getCode()));
        if(CollUtil.isNotEmpty(list)){
            report.setId(IterableUtils.first(list).getId());
        }
        report.setAnalysisReport(req.getAnalysisReport());
        report.setMiningAreaId(req.getMiningAreaId());
        report.setTotalMonth(req.getTotalMonth());
        report.setMonthReportType(req.getMonthTotalTypeEnum().getCode());
        report.setUpdateUser(req.getUserName());
        return analysisReportService.saveOrUpdate(report);
    }

    /**
     * Fills each dated row of dayMap from dataMap and works out two percentage changes: against
     * the same day one month earlier (qoq) and against the previous day (yoy). Both start as "-"
     * and stay so when the value is blank or the comparison value is missing, blank or zero.
     */
    private void assemblyMonthReportData(Map<String, String> dataMap, Map<String, String> yoyDataMap, Map<String, String> qoqDataMap, Map<String, MonthTotalDetailDTO> dayMap) {
        if(MapUtil.isNotEmpty(dataMap)){
            dataMap.forEach((k,v)->{
                // Every dataMap key must be a day of the window; a key outside it would leave
                // detailDTO null.
                MonthTotalDetailDTO detailDTO=dayMap.get(k);
                //环比时间
                String qoqDay=LocalDate.parse(k, DatePattern.NORM_DATE_FORMATTER).minusMonths(ONE_NUM).toString();
                //同比时间
                String yoyDay=LocalDate.parse(k, DatePattern.NORM_DATE_FORMATTER).minusDays(ONE_NUM).toString();
                detailDTO.setQoq("-");
                detailDTO.setYoy("-");
                detailDTO.setDataValue(v);
                if(StringUtil.isNotBlank(v)){
                    //环比
                    if(MapUtil.isNotEmpty(qoqDataMap)
                            && qoqDataMap.containsKey(qoqDay)
                            && StringUtil.isNotBlank(qoqDataMap.get(qoqDay))
                            && ZERO.doubleValue()!=Double.parseDouble(qoqDataMap.get(qoqDay))){
                        // The change is (value - previous) / previous * 100, formatted with
                        // Constants.DECIMAL_FORMAT; for example, 120 against 100 gives 20.
                        // minusMonths clamps to the last day of the earlier month, so a 31st is
                        // compared with the 30th, or with the 28th or 29th.
                        detailDTO.setQoq(Constants.DECIMAL_FORMAT.format((Double.parseDouble(v)-
                                Double.parseDouble(qoqDataMap.get(qoqDay)))/
                                Double.parseDouble(qoqDataMap.get(qoqDay))*100));
                    }
                    // 同比
                    if(MapUtil.isNotEmpty(yoyDataMap)
                            && yoyDataMap.containsKey(yoyDay)
                            && StringUtil.isNotBlank(yoyDataMap.get(yoyDay))
                            && ZERO.doubleValue()!=Double.parseDouble(yoyDataMap.get(yoyDay))){
                        // The same formula against the previous day; a fall gives a negative
                        // result, for example 90 against 100 gives -10.
                        detailDTO.setYoy(Constants.DECIMAL_FORMAT.format((Double.parseDouble(v)-Double.parseDouble(yoyDataMap.get(yoyDay)))/
                                Double.parseDouble(yoyDataMap.get(yoyDay))*100));
                    }
                }
            });
        }
    }

    /**
     * Folds all day rows of one mining area and date into monthTotalReport. Volumes and dosing
     * totals are plain sums with blanks counted as 0; quality, unit consumption, pH and turbidity
     * are averages that skip blank and zero values. Lab results and the mining area name come from
     * the first row of the group.
     */
    private void assemblyData(String k,List<ComprehensiveDayReport> v,MonthTotalReport monthTotalReport) {
        // The key is split at its first comma, so the mining area id must not contain one; the
        // date part takes everything after it.
        String miningAreaId = k.substring(0, k.indexOf(","));
        String totalDate = k.substring(k.indexOf(",") + 1);
        monthTotalReport.setTotalDate(totalDate);
        monthTotalReport.setMiningAreaId(miningAreaId);
        // 获取分组内首条日报数据
        ComprehensiveDayReport dayReport = IterableUtils.first(v);
        // v is not empty here, since groupingBy only creates groups that have members.
        monthTotalReport.setMiningAreaName(dayReport.getMiningAreaName());
        //进水量之和
        double[] inWaterYieldSum= {0};
        //进水质量之和
        double[] inWaterQualitySum= {0};
        //出水量之和
        double[] outWaterYieldSum= {0};
        //出水质量之和
        double[] outWaterQualitySum= {0};
        //药耗总量PAC
        double[] pacAmountSum= {0};
        //单位药耗PAC
        double[] pacUnitConsumptionSum={0};
        //药耗总量PAM
        double[] pamAmountSum= {0};
        //单位药耗PAM
        double[] pamUnitConsumptionSum= {0};
        //进水pH总和
        double[] inWaterPhSum={0};
        //进水浊度总和
        double[] inWaterZdSum={0};
        //出水pH总和
        double[] outWaterPhSum={0};
        //出水浊度总和
        double[] outWaterZdSum={0};
        //进水质量的产线 去重
        Set<String> inWaterQualityProductLineSet=new HashSet<>();
        //出水质量的产线 去重
        Set<String> outWaterQualityProductLineSet =new HashSet<>();
        //单位药耗pac对应的产线
        Set<String> pacUnitConsumptionProductLineSet=new HashSet<>();
        //单位药耗pam对应的产线
        Set<String> pamUnitConsumptionProductLineSet=new HashSet<>();
        //出水pH产线集合
        Set<String> outWaterPhProductLineSet=new HashSet<>();
        //出水浑浊度产线集合
        Set<String> outWaterZdProductLineSet=new HashSet<>();
        //进水pH产线集合
        Set<String> inWaterPhProductLineSet=new HashSet<>();
        //进水浑浊度产线集合
        Set<String> inWaterZdProductLineSet=new HashSet<>();

        // Single-element arrays hold the running totals because the lambda may only capture
        // effectively final locals. Yields are passed through DoubleUtils.fixNumber(..., 2) before
        // adding; the dosing amounts are added as parsed.
        v.forEach(data->{
            //进水量总和
            inWaterYieldSum[0] +=StringUtil.isNotBlank(data.getInWaterYield())? DoubleUtils.fixNumber(Double.parseDouble(data.getInWaterYield()),2).doubleValue():0d;
            //出水量总和
            outWaterYieldSum[0] +=StringUtil.isNotBlank(data.getOutWaterYield())? DoubleUtils.fixNumber(Double.parseDouble(data.getOutWaterYield()),2).doubleValue():0d;
            //药耗总量pac总和
            pacAmountSum[0] +=StringUtil.isNotBlank(data.getPacAmount())?Double.parseDouble(data.getPacAmount()):0d;
            //药耗总量pam总和
            pamAmountSum[0] +=StringUtil.isNotBlank(data.getPamAmount())?Double.parseDouble(data.getPamAmount()):0d;
            //进水质量总和（数据若为空或者0，则排除）
            if(StringUtil.isNotBlank(data.getInWaterQuality())
                    && Double.parseDouble(data.getInWaterQuality())!=ZERO.doubleValue()){
                        // Each average divides its sum by the number of distinct product lines
                        // that gave a non-zero value, not by the number of rows. For example, pH
                        // rows from lines A = 8, B = 0 and C = 6 give 14 / 2 = 7.0, while two rows
                        // from line A alone, 8 and 6, give 14 / 1 = 14.0. With no contributing
                        // line the field is null.
                        inWaterQualitySum[0] +=Double.parseDouble(data.getInWaterQuality());
                        inWaterQualityProductLineSet.add(data.getProductLineId());
            }
            //出水质量总和
            if(StringUtil.isNotBlank(data.getOutWaterQuality())
                    && Double.parseDouble(data.getOutWaterQuality())!=ZERO.doubleValue()){
                outWaterQualitySum[0] +=Double.parseDouble(data.getOutWaterQuality());
                outWaterQualityProductLineSet.add(data.getProductLineId());
            }
            //单位药耗pac总和
            if(StringUtil.isNotBlank(data.getPacUnitConsumption())
                    && Double.parseDouble(data.getPacUnitConsumption())!=ZERO.doubleValue()){
                        pacUnitConsumptionSum[0] +=Double.parseDouble(data.getPacUnitConsumption());
                        pacUnitConsumptionProductLineSet.add(data.getProductLineId());
            }
            //单位药耗pam总和
            if(StringUtil.isNotBlank(data.getPamUnitConsumption())
                    && Double.parseDouble(data.getPamUnitConsumption())!=ZERO.doubleValue()){
                pamUnitConsumptionSum[0] +=Double.parseDouble(data.getPamUnitConsumption());
                pamUnitConsumptionProductLineSet.add(data.getProductLineId());
            }
            //进水pH总和
            if(StringUtil.isNotBlank(data.getInWaterPH())
                    && Double.parseDouble(data.getInWaterPH())!=ZERO.doubleValue()) {
                inWaterPhSum[0] +=Double.parseDouble(data.getInWaterPH());
                inWaterPhProductLineSet.add(data.getProductLineId());
            }
            //进水浑浊度总和
            if(StringUtil.isNotBlank(data.getInWaterZd())
                    && Double.parseDouble(data.getInWaterZd())!=ZERO.doubleValue()) {
                inWaterZdSum[0] +=Double.parseDouble(data.getInWaterZd());
                inWaterZdProductLineSet.add(data.getProductLineId());
            }
            //出水pH总和
            if(StringUtil.isNotBlank(data.getOutWaterPH())
                    && Double.parseDouble(data.getOutWaterPH())!=ZERO.doubleValue()) {
                outWaterPhSum[0] +=Double.parseDouble(data.getOutWaterPH());
                outWaterPhProductLineSet.add(data.getProductLineId());
            }
            //出水浑浊度总和
            if(StringUtil.isNotBlank(data.getOutWaterZd())
                  && Double.parseDouble(data.getOutWaterZd())!=ZERO.doubleValue()) {
                outWaterZdSum[0] +=Double.parseDouble(data.getOutWaterZd());
                outWaterZdProductLineSet.add(data.getProductLineId());
            }

        });
        //进水量
        monthTotalReport.setInWaterYield(String.valueOf(inWaterYieldSum[0]));
        //进水质量
        monthTotalReport.setInWaterQuality(inWaterQualityProductLineSet.size()>0?String.valueOf(inWaterQualitySum[0]/inWaterQualityProductLineSet.size()):null);
        //出水量
        monthTotalReport.setOutWaterYield(String.valueOf(outWaterYieldSum[0]));
        // Totals are stored as String.valueOf of the double, for example "12.5", or "0.0" when
        // every value was blank.
        monthTotalReport.setOutWaterYield(String.valueOf(outWaterYieldSum[0]));
        //出水质量
        monthTotalReport.setOutWaterQuality(outWaterQualityProductLineSet.size()>0?String.valueOf(outWaterQualitySum[0]/outWaterQualityProductLineSet.size()):null);
        //药耗总量pac
        monthTotalReport.setPacAmount(String.valueOf(pacAmountSum[0]));
        //单位药耗pac
        monthTotalReport.setPacUnitConsumption(pacUnitConsumptionProductLineSet.size()>0?String.valueOf(pacUnitConsumptionSum[0]/pacUnitConsumptionProductLineSet.size()):null);
        //药耗总量pam
        monthTotalReport.setPamAmount(String.valueOf(pamAmountSum[0]));
        //单位药耗pam
        monthTotalReport.setPamUnitConsumption(pamUnitConsumptionProductLineSet.size()>0?String.valueOf(pamUnitConsumptionSum[0]/pamUnitConsumptionProductLineSet.size()):null);
        //悬浮物
        monthTotalReport.setLabSsResult(dayReport.getLabResultMining());
        //PH
        monthTotalReport.setLabPhResult(dayReport.getLabPhResultMining());
        //浊度
        monthTotalReport.setLabZdResult(dayReport.getLabZdResultMining());
        //处理后废水PH值
        monthTotalReport.setOutWaterPH(outWaterPhProductLineSet.size()>0?String.valueOf(outWaterPhSum[0]/ outWaterPhProductLineSet.size()):null);
        //浑浊度
        monthTotalReport.setOutWaterZd(outWaterZdProductLineSet.size()>0?String.valueOf(outWaterZdSum[0]/ outWaterZdProductLineSet.size()):null);
        //原废水PH
        monthTotalReport.setInWaterPH(inWaterPhProductLineSet.size()>0?String.valueOf(inWaterPhSum[0]/ inWaterPhProductLineSet.size()):null);
        //进水浑浊度
        monthTotalReport.setInWaterZd(inWaterZdProductLineSet.size()>0?String.valueOf(inWaterZdSum[0]/ inWaterZdProductLineSet.size()):null);
    }
}
