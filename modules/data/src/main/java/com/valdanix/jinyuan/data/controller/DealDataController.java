/*
 * Exposes GET endpoints under /deal_data that start recalculation jobs by hand. Most endpoints
 * only pass their dates or tenant header to a report service and answer success once it returns.
 * createWarningData does its work here instead. It reads warning records from the
 * warning_record_data collection that start or end inside the window and groups them by code, name
 * and source. loadData then counts each group, and the day's WarningDaySum documents are replaced
 * with the new totals.
 */
package com.valdanix.jinyuan.data.controller;

import cn.hutool.core.collection.CollectionUtil;

import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.result.DeleteResult;
import com.valdanix.jinyuan.data.domain.WarningDaySum;
import com.valdanix.jinyuan.data.dto.response.warning.WarningDetailDTO;
import com.valdanix.jinyuan.data.enums.RelieveSignEnum;
import com.valdanix.jinyuan.data.service.AnalysisReportService;
import com.valdanix.jinyuan.data.service.ComprehensiveDayReportService;
import com.valdanix.jinyuan.data.service.MonthTotalReportService;
import com.valdanix.jinyuan.data.service.UserTotalAnalysisService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.data.support.RestResponse;
import com.valdanix.jinyuan.lab.ui.AssayIndexResultFeignClient;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@Tag(name = "处理数据")
@RestController
@RequestMapping("/deal_data")
@AllArgsConstructor
public class DealDataController {

    @Resource
    private final ComprehensiveDayReportService comprehensiveDayReportService;
    @Resource
    private final AssayIndexResultFeignClient assayIndexResultFeignClient;
    @Resource
    private final MongoTemplate mongoTemplate;
    @Resource
    private final MonthTotalReportService monthTotalReportService;
    @Resource
    private final UserTotalAnalysisService userTotalAnalysisService;
    @Resource
    private final AnalysisReportService analysisReportService;


    @GetMapping("calComprehensiveReport")
    @Operation(summary = "触发综合报表统计")
    public RestResponse createComprehensiveReport(
            @Schema(description = "开始时间 yyyy-MM-dd HH:mm:ss") @RequestParam("startTime") LocalDateTime startTime,
            @Schema(description = "结束时间 yyyy-MM-dd HH:mm:ss") @RequestParam("endTime") LocalDateTime endTime
    ) {
        // The window is forwarded unchanged; the third argument is fixed to false and the last two
        // to null for every call from this endpoint.
        comprehensiveDayReportService.calComprehensiveReport(startTime, endTime, false, null, null);
        return RestResponse.newSuccess();
    }


    /**
     * 设备报警量日统计
     */
    @GetMapping("createWarningData")
    @Operation(summary = "预警日统计")
    public boolean createWarningData(@RequestParam("sTime") LocalDateTime sTime, @RequestParam("eTime") LocalDateTime eTime) {
        // Start time in milliseconds, used only for the elapsed time in the closing log line.
        long start = System.currentTimeMillis();
        String startTime = Constants.DF.format(sTime);
        String endTime = Constants.DF.format(eTime);
        // dataTime is the calendar day of sTime alone, so a window spanning several days is still
        // filed under its first day.
        String dataTime = Constants.DTF.format(sTime.toLocalDate());
        log.info("开始执行{}的设备报警量日统计", dataTime);
        Query query = new Query();
        // A record matches when its startTime or its endTime lies inside the window, bounds
        // included, so alarms raised before sTime but cleared inside it are fetched too; the
        // bounds are compared as strings formatted with DF.
        Criteria startOperate = new Criteria().andOperator(Criteria.where("startTime").gte(startTime).lte(endTime));
        Criteria endOperate = new Criteria().andOperator(Criteria.where("endTime").gte(startTime).lte(endTime));
        query.addCriteria(new Criteria().orOperator(startOperate,
                endOperate));
        List<WarningDetailDTO> dataList = mongoTemplate.find(query, WarningDetailDTO.class, "warning_record_data");
        // With no matching records nothing is deleted or written, so any earlier summaries for
        // dataTime remain.
        if (CollectionUtil.isNotEmpty(dataList)) {
            List<WarningDaySum> saveList = new ArrayList<>();
            //分组键：编码@名称,来源
            Map<String, List<WarningDetailDTO>> dataMap = dataList.stream().collect(Collectors.groupingBy(e -> e.getCode() + "@" + e.getName() + "," + e.getSource()));
            dataMap.forEach((k, v) -> {
                try {
                    WarningDaySum sum = new WarningDaySum();
                    // The key is split at its first "@" and first ",": for "P01@Pump,2" the code
                    // is "P01", the name is "Pump" and the source parses to 2.
                    String code = k.substring(0, k.indexOf("@"));
                    String name = k.substring(k.indexOf("@") + 1, k.indexOf(","));
                    String source = k.substring(k.indexOf(",") + 1);
                    sum.setCode(code);
                    sum.setName(name);
                    sum.setSource(Integer.valueOf(source));
                    // Location ids come from the first record of the group, so differing ids on
                    // later records in the same group are ignored.
                    sum.setMiningAreaId(v.get(0).getMiningAreaId());
                    sum.setProductLineId(v.get(0).getProductLineId());
                    sum.setProcessUnitId(v.get(0).getProcessUnitId());
                    sum.setDataTime(dataTime);
                    sum.setCreateTime(Constants.DF.format(LocalDateTime.now()));
                    loadData(sum,v,sTime,eTime);
                    saveList.add(sum);
                } catch (Exception e) {
                    log.error("编码为{}数据发生错误，错误信息为：{}", k.substring(0, k.indexOf("@")), e.getMessage());
                    e.printStackTrace();
                }
            });
            //删除当天预警日统计数据
            DeleteResult delResult = mongoTemplate.remove(Query.query(Criteria.where("dataTime").is(dataTime)), WarningDaySum.class);
            log.info("删除设备报警日统计条数：{}", delResult.getDeletedCount());
            // ORDERED mode runs the inserts in list order and stops at the first failing insert;
            // the deletion above is not undone.
            BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, WarningDaySum.class);
            saveList.forEach(ops::insert);
            BulkWriteResult result = ops.execute();
            log.info("新增设备报警日统计条数：{}", result.getInsertedCount());
        }
        log.info("结束{}的设备报警量日统计,耗时：{}", dataTime, System.currentTimeMillis() - start);
        // Returns true whenever the method finishes, including when the catch skipped some groups.
        return true;
    }


    @GetMapping("calMonthTotalReport")
    @Operation(summary = "触发月度统计")
    public RestResponse calMonthTotalReport(
            @Schema(description = "开始时间 yyyy-MM-dd") @RequestParam("startTime") LocalDate startTime,
            @Schema(description = "结束时间 yyyy-MM-dd") @RequestParam("endTime") LocalDate endTime
    ) {
        // Both dates are passed through with the flag fixed to false.
        monthTotalReportService.calMonthTotalReport(startTime, endTime,false);
        return RestResponse.newSuccess();
    }

    @GetMapping("generateReportMovement")
    @Operation(summary = "触发月报生成")
    public RestResponse generateReportMovement(HttpServletRequest request) {
        // The tenant comes from the tenantId request header; when the header is absent, getHeader
        // yields null and that null is passed on.
        analysisReportService.generateReportMovement(request.getHeader("tenantId"));
        return RestResponse.newSuccess();
    }

    @GetMapping("calUserTotalAnalysis")
    @Operation(summary = "触发人员统计分析")
    public RestResponse calMonthTotalReport(
            @Schema(description = "开始时间 yyyy-MM-dd") @RequestParam("startTime") LocalDate totalDay
    ) {
        userTotalAnalysisService.calUserTotalAnalysis(totalDay,false,null);
        return RestResponse.newSuccess();
    }

    /**
     * Fills the counters on sum from one group of records measured against the window from sTime
     * to eTime; records with a blank miningAreaId are skipped entirely.
     */
    private void loadData(WarningDaySum sum, List<WarningDetailDTO> recordList, LocalDateTime sTime, LocalDateTime eTime){
        int warningNum = 0;
        int relieveNum = 0;
        int unRelieveNum = 0;
        long duration = 0L;
        int manualRelieveNum = 0;
        int autoRelieveNum = 0;
        for (WarningDetailDTO i : recordList) {
            LocalDateTime warnTime = LocalDateTime.parse(i.getStartTime(), Constants.DF);
            if(StringUtils.isBlank(i.getMiningAreaId())) continue;
            //计算报警量:统计时间内的报警
            if(warnTime.isAfter(sTime) || warnTime.isEqual(sTime)){
                warningNum++;
                if (StringUtils.isEmpty(i.getEndTime())) unRelieveNum++;
            }
            //数据已解除
            if (StringUtils.isNotBlank(i.getEndTime())) {
                LocalDateTime relieveTime = LocalDateTime.parse(i.getEndTime(), Constants.DF);
                LocalDateTime startTime = LocalDateTime.parse(i.getStartTime(), Constants.DF);
                //计算解除量：统计时间内的解除
                if (  relieveTime.isBefore(eTime) || relieveTime.isEqual(eTime) ) {
                    relieveNum++;
                    //计算预警时长：统计时间之内的解除，并且开始时间大于统计时间的 + 统计解除，与报警区分
                    if(startTime.isAfter(sTime) || startTime.isEqual(sTime)){
                        duration = duration + i.getDuration();
                    }
                    // A clearance counts as manual only when relieveSign equals the MANUAL type;
                    // every other value counts as automatic.
                    if (i.getRelieveSign().equals(RelieveSignEnum.MANUAL.getType())) {
                        manualRelieveNum++;
                    } else {
                        autoRelieveNum++;
                    }
                }
            }
            // The last non-null offlineType in list order is the one left on sum.
            if(i.getOfflineType() != null) sum.setOfflineType(i.getOfflineType());
        }
        sum.setWarningNum(warningNum);
        sum.setRelieveNum(relieveNum);
        sum.setUnRelieveNum(unRelieveNum);
        sum.setDuration(duration);
        sum.setManualRelieveNum(manualRelieveNum);
        sum.setAutoRelieveNum(autoRelieveNum);
    }

}
