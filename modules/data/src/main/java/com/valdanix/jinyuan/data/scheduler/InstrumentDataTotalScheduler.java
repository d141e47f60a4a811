/*
 * Builds each instrument's running day total and day average from the previous hour's readings,
 * and stores them in MongoDB. The hourly job works out a one-hour window and passes it to
 * createInstrumentData. That method fetches the instrument list from the equipment client and
 * loads the readings for the window. It merges them with the totals already stored for that day,
 * replaces those documents and saves an execution log that records the outcome. The public
 * delTodayData clears a whole day from both collections.
 */
package com.valdanix.jinyuan.data.scheduler;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.result.DeleteResult;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.data.domain.InstrumentDayAvg;
import com.valdanix.jinyuan.data.domain.InstrumentDaySum;
import com.valdanix.jinyuan.data.domain.TotalExecuteLog;
import com.valdanix.jinyuan.data.enums.ExecuteResultEnum;
import com.valdanix.jinyuan.data.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.data.service.InstrumentDataService;
import com.valdanix.jinyuan.data.service.TotalExecuteLogService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 仪表的小时求和、求平均定时任务
 *
 */
@Slf4j
@Component
public class InstrumentDataTotalScheduler {

    /**
     * Reads and writes the day-sum and day-average documents.
     */
    @Resource
    private MongoTemplate mongoTemplate;

    /**
     * Supplies the instrument list, including code, device code, type and location fields.
     */
    @Resource
    private IInstrumentFeignClient iInstrumentFeignClient;
    /**
     * Loads the readings inside the window for the code-to-device-code map.
     */
    @Resource
    private InstrumentDataService instrumentDataService;

    /**
     * Builds and persists the per-run execution log.
     */
    @Resource
    private TotalExecuteLogService totalExecuteLogService;


    /**
     * 仪表的小时求和、求平均定时任务(每小时执行一次)
     */
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000L, multiplier = 1.5))
    @Scheduled(cron = "0 10 * * * ?")
    public void instrumentDataTotal() {
        log.info("start the total of instrumentData");
        // A run at 14:10 gives a window from 13:00:00 to 13:59:59. Exceptions inside
        // createInstrumentData are caught there, so @Retryable only re-runs on failures raised
        // outside that try block.
        LocalDateTime startTime = LocalDateTime.now().minusHours(Constants.ONE_NUM).withMinute(0).withSecond(0);
        LocalDateTime endTime = LocalDateTime.now().minusHours(Constants.ONE_NUM).withMinute(59).withSecond(59);
        createInstrumentData(startTime, endTime, false);
        log.info("end the total of instrumentData");
    }


    public void createInstrumentData(LocalDateTime sTime, LocalDateTime eTime, boolean isReExecute) {
        long start = System.currentTimeMillis();
        // 步骤0：组装小时执行日志
        TotalExecuteLog totalExecuteLog = totalExecuteLogService.assemblyExecuteLog(sTime, eTime, isReExecute, TotalBusinessTypeEnum.INSTRUMENT_DATA.getCode());
        try {
            // 需要保存数据
            List<InstrumentDaySum> sumList = new ArrayList<>();
            List<InstrumentDayAvg> avgList = new ArrayList<>();

            Map<String, InstrumentInfoRes> dataMap = new HashMap<>(16);

            // The day key comes from the window start, so the 23:00 hour handled at 00:10 is
            // credited to the previous day.
            String dataTime = Constants.DTF.format(sTime.toLocalDate());
            log.info("开始执行{}的仪表小时统计", dataTime);

            // 步骤1：获取仪表基本数据
            RestResultDTO<List<InstrumentInfoRes>> restResponse = iInstrumentFeignClient.queryInstrumentList(null, null, null);
            // A non-zero result code means the client call failed. Only the error text is kept,
            // and no statistics are written.
            if (!restResponse.getResult().equals(Constants.ZERO)) {
                totalExecuteLog.setExecuteMsg("获取仪表数据报错，错误信息为" + restResponse.getMsg());
                totalExecuteLog.setExecuteCostTime(System.currentTimeMillis() - start);
                totalExecuteLogService.save(totalExecuteLog);
            } else if (CollectionUtil.isEmpty(restResponse.getData())) {
                totalExecuteLog.setExecuteMsg("未获取到仪表的基本数据");
            } else {
                // A duplicate instrument code makes toMap throw. The catch below then stores that
                // message in the log.
                dataMap.putAll(restResponse.getData().stream().collect(Collectors.toMap(InstrumentInfoRes::getCode, Function.identity())));

                // Blank device codes are dropped first, because toMap rejects null values.
                Map<String, String> codeMap = new HashMap<>(restResponse.getData().stream().filter(e -> StringUtils.isNotBlank(e.getDeviceCode())).collect(Collectors.toMap(InstrumentInfoRes::getCode, InstrumentInfoRes::getDeviceCode)));
                // 步骤2：获取对应时间的仪表数据
                List<InstrumentDataDTO> dataList = instrumentDataService.queryInstrumentData(sTime, eTime, codeMap);
                if (CollectionUtil.isNotEmpty(dataList)) {

                    //过滤空值和绝对值过大的异常值
                    dataList = dataList.stream().filter(t-> (t.getDataVal() != null && (Math.abs(t.getDataVal()) < Constants.HUN_MILLION))).collect(Collectors.toList());
                    Map<String, InstrumentDaySum> dayMap = new HashMap<>(16);
                    StringBuilder expandRemark = new StringBuilder();

                    //判断是否已经存在今日的数据了 todayList
                    List<InstrumentDaySum> todayList = mongoTemplate.find(Query.query(Criteria.where("dataTime").is(dataTime)), InstrumentDaySum.class, "instrument_day_sum");
                    if (CollUtil.isNotEmpty(todayList)) {
                        // If several stored documents share a code, the later one is kept.
                        dayMap.putAll(todayList.stream().collect(Collectors.toMap(InstrumentDaySum::getCode, Function.identity(), (e1, e2) -> e2)));
                    }
                    // 步骤3：求和，求平均
                    dataList.stream().collect(Collectors.groupingBy(InstrumentDataDTO::getCode)).forEach((k, v) -> {
                        InstrumentDaySum sum = new InstrumentDaySum();
                        InstrumentDayAvg avg = new InstrumentDayAvg();
                        double sumAvg = 0;
                        double roundOffBeforeSumAvg = 0.0;

                        // 数据条数
                        int num = v.size();
                        // 求和
                        double sumVal = v.stream().mapToDouble(InstrumentDataDTO::getDataVal).sum();
                        // 四舍五入前的值求和
                        double roundOffBeforeSumVal = v.stream().mapToDouble(InstrumentDataDTO::getRoundingOffBeforeDataVal).sum();

                        // 判断今日是否已经存在有求和信息，如果已经存在，则添加
                        if (!dayMap.isEmpty() && dayMap.containsKey(k)) {
                            // A stored total that already reaches this range's end holds its
                            // readings, so the instrument is left as stored.
                            if (Constants.DF.format(eTime).compareTo(Objects.toString(dayMap.get(k).getCalculateEndTime(), "")) <= 0) {
                                return;
                            }
                            // The stored day total is added onto this hour's readings, so every
                            // hourly run widens the running total for the day.
                            sumVal += dayMap.get(k).getDataVal();
                            // Older documents without a pre-rounding total fall back to the
                            // rounded total.
                            roundOffBeforeSumVal += Objects.nonNull(dayMap.get(k).getRoundOffBeforeDataVal()) ?  dayMap.get(k).getRoundOffBeforeDataVal() : dayMap.get(k).getDataVal();
                            // Example: a stored sum of 30 over 3 readings plus this hour's
                            // readings 5 and 7 gives sumVal 42 and num 5, so the average is 8.4.
                            num += dayMap.get(k).getNum() == null ? 0 : dayMap.get(k).getNum();
                        }

                        // A zero sum leaves the average at 0 without dividing.
                        if (sumVal != 0) {
                            sumAvg = sumVal / num;
                        }
                        if (roundOffBeforeSumVal != 0) {
                            roundOffBeforeSumAvg = roundOffBeforeSumVal / num;
                        }


                        sum.setNum(num);
                        // Values are rounded through the shared decimal format and parsed back to
                        // double.
                        sum.setDataVal(Double.parseDouble(Constants.DECIMAL_FORMAT.format(sumVal)));
                        sum.setRoundOffBeforeDataVal(Double.parseDouble(Constants.DECIMAL_FORMAT.format(roundOffBeforeSumVal)));

                        avg.setDataVal(Double.parseDouble(Constants.DECIMAL_FORMAT.format(sumAvg)));
                        avg.setRoundOffBeforeDataVal(Double.parseDouble(Constants.DECIMAL_FORMAT.format(roundOffBeforeSumAvg)));

                        sum.setCode(k);
                        avg.setCode(k);

                        sum.setDataTime(dataTime);
                        // Recording the window end lets a repeat of the same window be skipped by
                        // the check above.
                        sum.setCalculateEndTime(Constants.DF.format(eTime));
                        avg.setDataTime(dataTime);

                        // Readings whose code is not in the instrument list still get documents,
                        // but their type, area, line and unit fields stay unset.
                        if (!dataMap.isEmpty() && dataMap.containsKey(k)) {
                            sum.setType(dataMap.get(k).getType());
                            sum.setMiningAreaId(dataMap.get(k).getMiningAreaId());
                            sum.setProductLineId(dataMap.get(k).getProductionLineId());
                            sum.setProcessUnitId(dataMap.get(k).getLocation());

                            avg.setType(dataMap.get(k).getType());
                            avg.setMiningAreaId(dataMap.get(k).getMiningAreaId());
                            avg.setProductLineId(dataMap.get(k).getProductionLineId());
                            avg.setProcessUnitId(dataMap.get(k).getLocation());
                        }

                        sum.setCreateTime(Constants.DF.format(LocalDateTime.now()));
                        avg.setCreateTime(Constants.DF.format(LocalDateTime.now()));

                        sumList.add(sum);
                        avgList.add(avg);
                    });

                    // 步骤4：删除今日已有数据（仅本小时有数据的仪表）
                    delTodayData(dataTime, sumList.stream().map(InstrumentDaySum::getCode).collect(Collectors.toList()));

                    //批量保存
                    if (CollUtil.isNotEmpty(sumList)) {
                        // 批量新增仪表求和数据
                        BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, InstrumentDaySum.class);
                        sumList.forEach(ops::insert);
                        BulkWriteResult result = ops.execute();

                        expandRemark.append(String.format("新增%s条%s时间的仪表日求和统计数据;", result.getInsertedCount(), dataTime));
                    }

                    if (CollUtil.isNotEmpty(avgList)) {
                        // 批量新增仪表求平均数据
                        BulkOperations bo = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, InstrumentDayAvg.class);
                        avgList.forEach(bo::insert);
                        BulkWriteResult bwr = bo.execute();

                        expandRemark.append(String.format("新增%s条%s时间的仪表日平均统计数据;", bwr.getInsertedCount(), dataTime));
                    }
                    totalExecuteLog.setExpandRemark(expandRemark.toString());
                    // Success is set only on this path.
                    totalExecuteLog.setExecuteResult(ExecuteResultEnum.SUCCESS.getType());
                }
            }
        } catch (Exception e) {
            e.getMessage();
            // The exception message becomes the log message, and the log is still saved below.
            totalExecuteLog.setExecuteMsg(e.getMessage());
        }
        totalExecuteLog.setExecuteCostTime(System.currentTimeMillis() - start);
        totalExecuteLogService.save(totalExecuteLog);
    }

    /**
     * Unlike the private overload, this removes every instrument's sum and average documents for
     * the given day.
     */
    public void delTodayData(String dataTime) {
        // 删除日仪表求和数据
        DeleteResult delResult = mongoTemplate.remove(Query.query(Criteria.where("dataTime").is(dataTime)), InstrumentDaySum.class);
        log.info("删除仪表日求和统计条数：{}", delResult.getDeletedCount());

        // 删除日仪表求平均数据
        DeleteResult delAvgResult = mongoTemplate.remove(Query.query(Criteria.where("dataTime").is(dataTime)), InstrumentDayAvg.class);
        log.info("删除仪表日平均统计条数：{}", delAvgResult.getDeletedCount());

    }

    private void delTodayData(String dataTime, List<String> codes) {
        // An empty code list matches no documents.
        Query query = Query.query(Criteria.where("dataTime").is(dataTime).and("code").in(codes));
        DeleteResult delResult = mongoTemplate.remove(query, InstrumentDaySum.class);
        log.info("删除仪表日求和统计条数：{}", delResult.getDeletedCount());
        DeleteResult delAvgResult = mongoTemplate.remove(query, InstrumentDayAvg.class);
        log.info("删除仪表日平均统计条数：{}", delAvgResult.getDeletedCount());
    }


}
