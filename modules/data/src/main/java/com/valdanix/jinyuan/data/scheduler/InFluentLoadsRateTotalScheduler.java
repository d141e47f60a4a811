/*
 * Computes half-hourly influent load rates from summed water yields and records each run in an
 * execution log. The scheduled method takes a start and end time from the extract service and
 * passes them to the worker. The worker reads matching water yield sums and joins them with hourly
 * and daily plan figures for each product line. It then replaces any rows already stored for the
 * window's start time and bulk-inserts the new ones. Each call to the worker saves one log entry
 * with the outcome, a remark holding delete and insert counts, and the elapsed time.
 */
package com.valdanix.jinyuan.data.scheduler;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.result.DeleteResult;
import com.valdanix.jinyuan.data.domain.InfluentLoadsRateHour;
import com.valdanix.jinyuan.data.domain.TotalExecuteLog;
import com.valdanix.jinyuan.data.domain.WaterYieldHourSum;
import com.valdanix.jinyuan.data.enums.ExecuteResultEnum;
import com.valdanix.jinyuan.data.enums.FactorFunctionTypeEnum;
import com.valdanix.jinyuan.data.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.data.service.ExtractService;
import com.valdanix.jinyuan.data.service.SituationalAwarenessService;
import com.valdanix.jinyuan.data.service.TotalExecuteLogService;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class InFluentLoadsRateTotalScheduler {
    @Resource
    private MongoTemplate mongoTemplate;
    @Resource
    private ExtractService extractService;
    @Resource
    private SituationalAwarenessService situationalAwarenessService;
    @Resource
    private TotalExecuteLogService totalExecuteLogService;

    /**
     * Runs at second 0 of minutes 2 and 32. Spring Retry re-invokes on an exception after 2000 ms,
     * growing by 1.5 times, but the worker catches errors raised inside its try block. Retries
     * therefore come only from failures outside it, such as the time lookup or saving the log.
     */
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000, multiplier = 1.5))
    @Scheduled(cron = "0 2,32 * * * ? ")
    public void inFluentLoadsTotal() {
        log.info("start the total of inFluentLoads");
        List<LocalDateTime> timeList = extractService.getHalfTime();
        // Element 0 is the window start and element 1 the end; a shorter list throws here, before
        // any log entry exists.
        createInFluentLoadsData(timeList.get(0), timeList.get(1), false);
        log.info("end the total of inFluentLoads");
    }

    /**
     * isReExecute only reaches the log assembly and does not change the computation.
     */
    public void createInFluentLoadsData(LocalDateTime sTime, LocalDateTime eTime, boolean isReExecute) {
        TotalExecuteLog totalExecuteLog = totalExecuteLogService.assemblyExecuteLog(sTime, eTime, isReExecute, TotalBusinessTypeEnum.IN_FLUENT_LOADS_RATE.getCode());
        long start = System.currentTimeMillis();
        try {
            String startTime = Constants.DF.format(sTime);
            String endTime = Constants.DF.format(eTime);
            Query query = new Query();
            query.addCriteria(Criteria.where("dataTime").gte(startTime).lte(endTime));
            // The query matches dataTime between the bounds inclusive, as strings, and only sums
            // whose type is the JS function type code.
            query.addCriteria(Criteria.where("type").is(FactorFunctionTypeEnum.JS.getCode()));
            List<WaterYieldHourSum> sumList = mongoTemplate.find(query, WaterYieldHourSum.class, "water_yield_hour_sum");
            // With no sums, nothing is deleted or written and the log gets only a message, so its
            // result stays as the log assembly set it.
            if(CollectionUtil.isNotEmpty(sumList)) {
                StringBuilder expandRemark = new StringBuilder();
                List<InfluentLoadsRateHour> saveList = new ArrayList<>();
                Map<String, Double> sewageTreatmentMap = situationalAwarenessService.getSewageTreatment();
                Map<String, Double> sewageTreatmentDayMap = situationalAwarenessService.getSewageTreatmentDay();
                sumList.forEach(i -> {
                    InfluentLoadsRateHour item = new InfluentLoadsRateHour();
                    item.setCode(i.getCode());
                    // Each row is stamped with the window start rather than the source record's
                    // dataTime; the delete below keys on this value.
                    item.setDataTime(startTime);
                    item.setFactWaterYield(i.getWaterYield());
                    item.setRoundOffBeforeWaterYield(i.getRoundOffBeforeWaterYield());
                    if(sewageTreatmentMap.containsKey(i.getProductLineId())) {
                        // Plan figures come from service maps keyed by product line and are scaled
                        // by 1000. A line missing from a map leaves that field null, and a null
                        // hourly plan skips the rate calculation.
                        item.setPlanWaterYieldHour(sewageTreatmentMap.get(i.getProductLineId())*1000);
                    }
                    if(sewageTreatmentDayMap.containsKey(i.getProductLineId())) {
                        item.setPlanWaterYield(sewageTreatmentDayMap.get(i.getProductLineId())*1000);
                    }
                    item.setMiningAreaId(i.getMiningAreaId());
                    item.setProductLineId(i.getProductLineId());
                    item.setCreateTime(Constants.DF.format(LocalDateTime.now()));
                    item.setProcessUnitId(i.getProcessUnitId());
                    // 公式：g = x/(y/2)*100  x：实际进水量；y：小时设计处理量；  单位：%
                    if(Objects.nonNull(item.getPlanWaterYieldHour()) && item.getPlanWaterYieldHour() != 0) {
                        // With y=1000 (hourly capacity 1 in source units, times 1000) and x=600,
                        // the rate is 600/(1000/2)*100 = 120; the half-hour window is why y is
                        // halved. A missing or zero hourly plan leaves both rates null rather than
                        // dividing by zero.
                        item.setInfluentLoadsRate(Double.parseDouble(Constants.DECIMAL_FORMAT.format(i.getWaterYield()/(item.getPlanWaterYieldHour()/2)*100)));
                        // The pre-rounding rate uses the same halved hourly plan. Both results go
                        // through the shared decimal format and are parsed back to doubles.
                        item.setRoundOffBeforeInfluentLoadsRate(Double.parseDouble(Constants.DECIMAL_FORMAT.format(i.getRoundOffBeforeWaterYield()/(item.getPlanWaterYieldHour()/2)*100)));
                    }
                    saveList.add(item);
                });

                //先删除该时间的原数据
                DeleteResult delResult = mongoTemplate.remove(Query.query(Criteria.where("dataTime").is(startTime)), InfluentLoadsRateHour.class);
                expandRemark.append(String.format("删除%s条%s时间的进水负荷率统计数据;", delResult.getDeletedCount(), startTime));
                if(CollUtil.isNotEmpty(saveList)) {
                    //保存数据
                    BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, InfluentLoadsRateHour.class);
                    saveList.forEach(ops::insert);
                    BulkWriteResult result = ops.execute();
                    expandRemark.append(String.format("新增%s条%s时间的进水负荷率统计数据;", result.getInsertedCount(), startTime));
                }
                totalExecuteLog.setExpandRemark(expandRemark.toString());
                totalExecuteLog.setExecuteResult(ExecuteResultEnum.SUCCESS.getType());
            } else {
                totalExecuteLog.setExecuteMsg(String.format("未获取到%s~%s水量小时统计", startTime, endTime));
            }
        } catch(Exception e) {
            // Query, delete and insert errors end up only as this message and are not rethrown.
            totalExecuteLog.setExecuteMsg(e.getMessage());
        }
        // Timing and saving happen on every path, giving one log entry per call unless the save
        // itself fails.
        totalExecuteLog.setExecuteCostTime(System.currentTimeMillis() - start);
        //任务执行日志保存
        totalExecuteLogService.save(totalExecuteLog);
    }
}
