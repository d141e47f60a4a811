/*
 * Builds a per-instrument flow report for whole days. For each day it loads sender-pushed readings
 * and on-chain received readings, reduces each instrument's instantaneous flow to a median per
 * hour and per day, and replaces that day's report rows with the result. initTime picks the days
 * from a stored execution record, resuming after the last completed day up to yesterday, and calls
 * totalInstrumentData once per day in order. totalInstrumentData groups readings by instrument and
 * hour or by instrument alone, turns each group into a row through populateSdsMap and
 * populateUpChainMap, and fills gaps with valueless rows from populatedInstrumentData. Each day
 * writes a log row through saveLog, and the execution record moves forward only when
 * totalInstrumentData reaches its end.
 */
package com.valdanix.jinyuan.blockchain.service.job;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.blockchain.domain.BlockChainInstrument;
import com.valdanix.jinyuan.blockchain.domain.InstrumentDataReport;
import com.valdanix.jinyuan.blockchain.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.blockchain.domain.TotalExecuteLog;
import com.valdanix.jinyuan.blockchain.dto.request.blockchain.UpChainPushDTO;
import com.valdanix.jinyuan.blockchain.dto.response.blockchain.ReceiveUpChainDataDTO;
import com.valdanix.jinyuan.blockchain.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.blockchain.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.blockchain.mapper.TotalExecuteLogMapper;
import com.valdanix.jinyuan.blockchain.service.BlockChainDataService;
import com.valdanix.jinyuan.blockchain.service.BlockChainInstrumentService;
import com.valdanix.jinyuan.blockchain.service.InstrumentDataReportService;
import com.valdanix.jinyuan.blockchain.service.InstrumentService;
import com.valdanix.jinyuan.blockchain.service.ReportExecutionRecordService;
import com.valdanix.jinyuan.blockchain.support.Constants;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;

import jakarta.annotation.Resource;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 描述：仪表日月报表统计任务
 *
 **/
@Component("instrumentDataReport")
@Slf4j
public class InstrumentDataReportQuartz {

    @Resource
    private BlockChainDataService blockChainDataService;

    @Resource
    private InstrumentService instrumentService;

    @Resource
    private InstrumentDataReportService instrumentDataReportService;

    @Resource
    private BlockChainInstrumentService blockChainInstrumentService;

    @Resource
    private TotalExecuteLogMapper totalExecuteLogMapper;

    @Resource
    private ReportExecutionRecordService executionRecordService;

    /**
     * Formats sender reading times; the first 13 characters of its output ("yyyy-MM-dd HH") form
     * the hour part of the grouping keys, and the first 10 form the date of daily rows.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Number of hourly rows written per instrument per day; hours 0 to 23 are formatted as two
     * digits so they match the grouping keys.
     */
    private static final Integer HOUR_OF_DAY = 24;

    /**
     * When invoked through the Spring proxy, every day computed in one call shares this
     * transaction; exceptions inside totalInstrumentData are caught there and do not reach it.
     */
    @Transactional(rollbackFor = Exception.class)
    public void initTime() {
        // Yesterday is the last day that can be computed; LocalTime.MIN and MAX bound it from its
        // first to its last instant.
        LocalDateTime startTime = LocalDateTime.of(LocalDate.now().minusDays(1), LocalTime.MIN);
        LocalDateTime endTime = LocalDateTime.of(LocalDate.now().minusDays(1), LocalTime.MAX);

        // One record per report type holds the last completed day; getOne expects at most one
        // match.
        ReportExecutionRecord executionRecord =
                executionRecordService.getOne(new LambdaQueryWrapper<ReportExecutionRecord>()
                        .eq(ReportExecutionRecord::getReportType, TotalBusinessTypeEnum.INSTRUMENT_DATA.name()));
        // With no record yet, only yesterday is computed, and the new record is saved only if that
        // day succeeds, so no earlier days are filled in.
        if (null == executionRecord) {
            executionRecord = new ReportExecutionRecord();
            executionRecord.setReportType(TotalBusinessTypeEnum.INSTRUMENT_DATA.name());
            this.totalInstrumentData(Constants.DF.format(startTime), Constants.DF.format(endTime), executionRecord);
        } else {
            LocalDate lastStartTime = executionRecord.getLastStartTime();
            LocalDate lastEndTime = executionRecord.getLastEndTime();

            // A record without a start day leads to no computation at all in this run.
            if (null != lastStartTime) {
                LocalDate next = lastStartTime.plusDays(1);
                // If only the start day is stored, that day itself is computed again: start D with
                // a null end gives next = D instead of D + 1.
                if (null == lastEndTime) {
                    next = lastStartTime;
                }
                // Days are computed one by one up to and including yesterday. Each computed day
                // saves the record again; a day that fails leaves it as it was, and the loop stops
                // there, so the next run starts with that day again.
                while (!next.isAfter(startTime.toLocalDate())) {
                    // Each day is passed as its own start and end instant, and the same record
                    // object is reused so its updated end day can be compared with next below.
                    this.totalInstrumentData(Constants.DF.format(next.atStartOfDay()),
                            Constants.DF.format(next.atTime(LocalTime.MAX)), executionRecord);
                    if (!next.equals(executionRecord.getLastEndTime())) {
                        break;
                    }
                    next = next.plusDays(1);
                }
            }
        }
    }

    /**
     * 描述：统计仪表数据
     */
    public void totalInstrumentData(String startTime, String endTime, ReportExecutionRecord executionRecord) {
        // Failures are caught and logged inside this method, and the execution record below is then
        // left as it was, so initTime computes the failed day again.
        log.info("开始统计仪表数据");
        // Start instant for the elapsed time written to every log row, including the failure row.
        long startExecuteTime = System.currentTimeMillis();
        try {
            Map<String, String> cumulativeFlowMap = new HashMap<>(16);
            //需要新增的统计数据
            List<InstrumentDataReport> saveList = new ArrayList<>();
            //当前时间段的送达方统计数据的 key->仪表编码:小时
            Map<String, InstrumentDataReport> sdsDataReportMap = new HashMap<>(16);
            //当前时间段的接收方统计数据的 key->仪表编码:小时
            Map<String, InstrumentDataReport> receiveDataReportMap = new HashMap<>(16);
            //当前时间段的送达方统计数据的 key->仪表编码
            Map<String, InstrumentDataReport> sdsDayDataReportMap = new HashMap<>(16);
            //当前时间段的接收方统计数据的 key->仪表编码
            Map<String, InstrumentDataReport> receiveDayDataReportMap = new HashMap<>(16);

            //查出所有上链仪表（需要计算数据的仪表）
            List<BlockChainInstrument> upChainInstruments = blockChainInstrumentService.list(Wrappers.lambdaQuery());
            // No instruments to report: a zero-row log is written and the method returns before
            // the execution record is updated, so initTime stops at this day.
            if (CollUtil.isEmpty(upChainInstruments)) {
                saveLog(false, "新增仪表日月报表数据条数为0", (System.currentTimeMillis() - startExecuteTime),
                        LocalDateTime.parse(startTime, Constants.DF), LocalDateTime.parse(endTime, Constants.DF));
                return;
            }

            //查询所有仪表基础信息
            Map<String, InstrumentInfoRes> instrumentMap = instrumentService.getInstrumentInfoMap(null, null, null);

            //开始查询送达方上传的数据（用来初始化统计点）
            List<UpChainPushDTO> pushDataList = instrumentService.queryUpChainPushData(startTime, endTime, null,
                    cumulativeFlowMap, upChainInstruments);

            //转换成对应key的数据形态
            Map<String, List<UpChainPushDTO>> sdsMap =
                    pushDataList.stream().collect(Collectors.groupingBy(e -> e.getInstrumentCode() + ":"
                            + SDF.format(e.getDataTime()).substring(0, 13)));
            // The same sender readings grouped by instrument code only, for the daily rows; the
            // hourly keys above look like "code:yyyy-MM-dd 08".
            Map<String, List<UpChainPushDTO>> sdsDayMap =
                    pushDataList.stream().collect(Collectors.groupingBy(UpChainPushDTO::getInstrumentCode));

            //开始封装送达方当前时间段的统计数据
            this.populateSdsMap(sdsMap, sdsDataReportMap, instrumentMap, true);

            // The on-chain query gets an end one second past endTime, while the sender query uses
            // endTime itself.
            LocalDateTime eTime = LocalDateTime.parse(endTime, Constants.DF).plusSeconds(1);
            //开始查询上链的数据（接收方）
            List<ReceiveUpChainDataDTO> blockchainDataList = blockChainDataService.queryBlockchainData(startTime,
                    (Constants.DF.format(eTime)));
            // Only readings whose instantaneous flow is numeric text are kept, which lets
            // populateUpChainMap parse every value without a check.
            if (!CollectionUtil.isEmpty(blockchainDataList)) {
                blockchainDataList =
                        blockchainDataList.stream().filter(t -> t.getInstantaneousFlow() != null && NumberUtil.isNumber(t.getInstantaneousFlow())).collect(Collectors.toList());
            }
            //转换成对应key的数据形态
            Map<String, List<ReceiveUpChainDataDTO>> upChainMap =
                    blockchainDataList.stream().collect(Collectors.groupingBy(e -> e.getInstrumentCode() + ":"
                            + e.getDataTime().substring(0, 13)));
            // The hourly keys above come from the first 13 characters of the received dataTime
            // text, so they match the loop's keys only when that text starts with "yyyy-MM-dd HH".
            Map<String, List<ReceiveUpChainDataDTO>> upChainDayMap =
                    blockchainDataList.stream().collect(Collectors.groupingBy(ReceiveUpChainDataDTO::getInstrumentCode));

            //开始封装接收方当前时间段的统计数据
            this.populateUpChainMap(upChainMap, receiveDataReportMap, instrumentMap, true);

            //以天为维度的统计
            //开始封装送达方当前时间段的统计数据
            this.populateSdsMap(sdsDayMap, sdsDayDataReportMap, instrumentMap, false);

            //开始封装接收方当前时间段的统计数据
            this.populateUpChainMap(upChainDayMap, receiveDayDataReportMap, instrumentMap, false);

            // Each instrument gets exactly 24 hourly rows plus one daily row whatever data exists,
            // so 3 instruments give 75 rows.
            for (BlockChainInstrument upChainInstrument : upChainInstruments) {
                for (int i = 0; i < HOUR_OF_DAY; i++) {
                    // LocalDate.toString gives ISO yyyy-MM-dd, so the key for hour 8 becomes
                    // "code:yyyy-MM-dd 08", the same shape as the grouping keys.
                    String lastDay = LocalDateTime.parse(startTime, Constants.DF).toLocalDate().toString();
                    String key = String.format("%s:%s %s", upChainInstrument.getInstrumentCode(), lastDay,
                            String.format("%02d", i));
                    //优先取接收方的数据，如果没有接受方的数据取送达方的，如果还是没有，就是数据为空
                    if (receiveDataReportMap.containsKey(key)) {
                        saveList.add(receiveDataReportMap.get(key));
                    } else if (sdsDataReportMap.containsKey(key)) {
                        saveList.add(sdsDataReportMap.get(key));
                    } else {
                        // Placeholder hourly row stamped "yyyy-MM-dd HH:00:00" with type DAY, the
                        // same dataTime form the populate methods give hourly rows.
                        saveList.add(populatedInstrumentData(upChainInstrument, instrumentMap, TimeEnum.DAY,
                                String.format("%s %s:00:00", lastDay, String.format("%02d", i))));
                    }
                }
                //如果存在接收方的数据取接收方的，如果不存在取送达方的，如果还是不存在，收集空的数据
                if (receiveDayDataReportMap.containsKey(upChainInstrument.getInstrumentCode())) {
                    saveList.add(receiveDayDataReportMap.get(upChainInstrument.getInstrumentCode()));
                } else if (sdsDayDataReportMap.containsKey(upChainInstrument.getInstrumentCode())) {
                    saveList.add(sdsDayDataReportMap.get(upChainInstrument.getInstrumentCode()));
                } else {
                    // Placeholder daily row stamped with the bare day string and type MONTH.
                    saveList.add(populatedInstrumentData(upChainInstrument, instrumentMap, TimeEnum.MONTH,
                            LocalDateTime.parse(startTime, Constants.DF).toLocalDate().toString()));
                }
            }
            // This day's old rows are deleted before inserting, so a recomputed day replaces its
            // rows rather than adding a second set.
            if (CollUtil.isNotEmpty(saveList)) {
                // The condition reads (dataTime equals the day string) OR (dataTime between
                // startTime and endTime inclusive): the first part matches daily rows, the second
                // hourly rows.
                instrumentDataReportService.remove(Wrappers.<InstrumentDataReport>lambdaQuery()
                        .and(l -> l.eq(InstrumentDataReport::getDataTime,
                                LocalDateTime.parse(startTime, Constants.DF).toLocalDate().toString())).or()
                        .ge(InstrumentDataReport::getDataTime, startTime).le(InstrumentDataReport::getDataTime, endTime));
                // A false result from saveBatch is logged as a failure but throws nothing, so the
                // execution record below is still advanced.
                boolean flag = instrumentDataReportService.saveBatch(saveList);
                saveLog(flag, flag ? String.format("新增仪表日月报表数据%s条", saveList.size()) : "新增仪表日月报表数据失败",
                        (System.currentTimeMillis() - startExecuteTime),
                        LocalDateTime.parse(startTime, Constants.DF), LocalDateTime.parse(endTime, Constants.DF));
            } else {
                saveLog(false, "新增仪表日月报表数据条数为0", (System.currentTimeMillis() - startExecuteTime),
                        LocalDateTime.parse(startTime, Constants.DF), LocalDateTime.parse(endTime, Constants.DF));
            }
        } catch (Exception e) {
            // Any exception from the queries, the parsing or the saving ends here; the failure log
            // row keeps the exception message and the record is left as it was.
            log.error(e.getMessage(), e);
            saveLog(false, e.getMessage(), (System.currentTimeMillis() - startExecuteTime),
                    LocalDateTime.parse(startTime, Constants.DF), LocalDateTime.parse(endTime, Constants.DF));
            return;
        }

        // Reached only after a run without exception that got past the empty-instrument check; a
        // null record is accepted and simply not stored.
        if (null != executionRecord) {
            // Only the calendar days are kept; initTime compares the end day with the day it asked
            // for to tell whether the day succeeded.
            executionRecord.setLastStartTime(DateUtil.parse(startTime).toLocalDateTime().toLocalDate());
            executionRecord.setLastEndTime(DateUtil.parse(endTime).toLocalDateTime().toLocalDate());
            executionRecordService.saveOrUpdate(executionRecord);
        }

        log.info("结束统计仪表数据");
    }

    /**
     * Writes one execution log row per computed day; reExecute is always false and the business
     * type is INSTRUMENT_DATA_REPORT, not the INSTRUMENT_DATA type used for the execution record.
     */
    private void saveLog(boolean flag, String msg, long executeTime, LocalDateTime startTime, LocalDateTime endTime) {
        TotalExecuteLog log = new TotalExecuteLog();
        log.setReExecute(false);
        log.setCalculateStartTime(startTime);
        log.setCalculateEndTime(endTime);
        log.setBusinessType(TotalBusinessTypeEnum.INSTRUMENT_DATA_REPORT.getCode());
        log.setExecuteCostTime(executeTime);
        // A successful run stores the type of CommonJudgeEnum.NO and a failed one that of YES; the
        // message goes to expandRemark on success and to executeMsg on failure.
        log.setExecuteResult(flag ? CommonJudgeEnum.NO.getType() : CommonJudgeEnum.YES.getType());
        if (flag) {
            log.setExpandRemark(msg);
        } else {
            log.setExecuteMsg(msg);
        }

        totalExecuteLogMapper.insert(log);
    }

    /**
     * Builds a row without a value for an instrument and period with no readings; the code and
     * function type come from the chain instrument record, the rest from base info, or null when
     * the code is missing there.
     */
    private InstrumentDataReport populatedInstrumentData(BlockChainInstrument upChainInstrument,
                                                         Map<String, InstrumentInfoRes> instrumentMap,
                                                         InstrumentDataReportQuartz.TimeEnum timeEnum,
                                                         String dataTime) {
        //取出仪表的基础信息
        InstrumentInfoRes res = instrumentMap.get(upChainInstrument.getInstrumentCode());
        // dataVal stays null, which keeps periods without readings apart from periods whose median
        // is zero.
        return InstrumentDataReport.builder()
                //矿区编码
                .miningAreaCode(Objects.nonNull(res) ? res.getMiningAreaCode() : null)
                //生产线编码
                .productLineCode(Objects.nonNull(res) ? res.getProductLineCode() : null)
                //仪表编码
                .instrumentCode(upChainInstrument.getInstrumentCode())
                //矿区名称
                .miningAreaName(Objects.nonNull(res) ? res.getMiningAreaName() : null)
                //生产线名称
                .productLineName(Objects.nonNull(res) ? res.getProductionLineName() : null)
                //仪表名称
                .instrumentName(Objects.nonNull(res) ? res.getName() : null)
                //仪表功能类型
                .functionType(upChainInstrument.getType())
                //仪表类型（业务类型）
                .instrumentType(Objects.nonNull(res) ? res.getType() : null)
                //仪表单位
                .instrumentUnit(Objects.nonNull(res) ? res.getInstrumentUnit() : null)
                //统计的时间
                .dataTime(dataTime)
                //要统计的数据值
                .dataVal(null)
                //时间类型，日月类型
                .type(timeEnum.getType())
                .build();
    }


    /**
     * 描述：开始封装送达方的统计数据
     *
     * @param sdsMap        key是 仪表编码:时间->要按小时统计的数据
     * @param dataReportMap 需要统计出来的数据的接收集合
     * @param instrumentMap 仪表基础信息集合
     * @param ifHour        是否按小时统计
     */
    private void populateSdsMap(Map<String, List<UpChainPushDTO>> sdsMap,
                                Map<String, InstrumentDataReport> dataReportMap,
                                Map<String, InstrumentInfoRes> instrumentMap,
                                boolean ifHour) {
        // Each group yields one row under its own key, so hourly groups fill the hourly map and
        // per-instrument groups the daily map.
        sdsMap.forEach((k, v) -> {
            // The sort compares the flow as a String, which is lexicographic, with null flows last.
            // It only picks which record supplies the metadata.
            v.sort(Comparator.comparing(UpChainPushDTO::getInstantaneousFlow, Comparator.nullsLast(Comparator.naturalOrder())));
            // The first sorted record supplies the code, function type, instrument type, unit and,
            // for daily rows, the date; sender rows take these from the reading, not from base
            // info.
            UpChainPushDTO receive = IterableUtils.first(v);
            // Null or non-numeric flows are left out of the median; a group with none left gets a
            // median of 0.0.
            List<UpChainPushDTO> vFilter =
                    v.stream().filter(t -> NumberUtil.isNumber(t.getInstantaneousFlow())).collect(Collectors.toList());
            int size = vFilter.size();
            double median = 0.0;
            if (size > 0) {
                // Median: after sorting, skip (size-1)/2 values and average the next one or two.
                // Size 5 skips 2 and takes 1, the middle value; size 4 skips 1 and averages two,
                // so 1, 2, 4, 9 give 3.0.
                median = vFilter.stream().mapToDouble(e -> Double.parseDouble(e.getInstantaneousFlow())).sorted()
                        .skip((size - 1) / 2).limit(2 - size % 2).average().orElse(0.00);
            }
            //取出仪表基础信息
            InstrumentInfoRes res = instrumentMap.get(receive.getInstrumentCode());
            // Hourly rows take the key text after the first colon plus ":00:00", so
            // "code:yyyy-MM-dd 08" becomes "yyyy-MM-dd 08:00:00"; daily rows take the first
            // reading's date.
            dataReportMap.put(k, InstrumentDataReport.builder()
                    //矿区编码
                    .miningAreaCode(Objects.nonNull(res) ? res.getMiningAreaCode() : null)
                    //生产线编码
                    .productLineCode(Objects.nonNull(res) ? res.getProductLineCode() : null)
                    //仪表编码
                    .instrumentCode(receive.getInstrumentCode())
                    //矿区名称
                    .miningAreaName(Objects.nonNull(res) ? res.getMiningAreaName() : null)
                    //生产线名称
                    .productLineName(Objects.nonNull(res) ? res.getProductionLineName() : null)
                    //仪表名称
                    .instrumentName(Objects.nonNull(res) ? res.getName() : null)
                    //仪表功能类型
                    .functionType(receive.getFunctionType())
                    //仪表类型（业务类型）
                    .instrumentType(receive.getInstrumentType())
                    //仪表单位
                    .instrumentUnit(receive.getInstrumentUnit())
                    //统计的时间
                    .dataTime(ifHour ? String.format("%s:00:00", k.substring(k.indexOf(":") + 1)) : SDF.format(receive.getDataTime()).substring(0, 10))
                    //要统计的数据值
                    .dataVal(Constants.DECIMAL_FORMAT.format(median))
                    //时间类型，日月类型
                    .type(ifHour ? InstrumentDataReportQuartz.TimeEnum.DAY.getType() : InstrumentDataReportQuartz.TimeEnum.MONTH.getType())
                    .build());
        });
    }

    /**
     * 描述：开始封装接受方的统计数据
     *
     * @param upChainMap    key是 仪表编码:小时，值是该小时的数据
     * @param dataReportMap 需要统计出来的数据的接收集合
     * @param instrumentMap 仪表基础信息集合
     * @param ifHour        是否按小时统计
     */
    private void populateUpChainMap(Map<String, List<ReceiveUpChainDataDTO>> upChainMap,
                                    Map<String, InstrumentDataReport> dataReportMap,
                                    Map<String, InstrumentInfoRes> instrumentMap,
                                    boolean ifHour) {
        // Groups arrive filtered to numeric flows, and groupingBy never builds an empty list, so
        // every group has at least one parsable value.
        upChainMap.forEach((k, v) -> {
            // The sort on flow text has no null comparator and relies on the earlier filter that
            // removed null flows; it only chooses which record supplies the metadata.
            v.sort(Comparator.comparing(ReceiveUpChainDataDTO::getInstantaneousFlow));
            ReceiveUpChainDataDTO receive = IterableUtils.first(v);
            // The median uses the same skip-and-average step as for sender data, over every
            // reading in the group.
            int size = v.size();
            //取瞬时流量的中位数
            double median = v.stream().mapToDouble(e -> Double.parseDouble(e.getInstantaneousFlow())).sorted()
                    .skip((size - 1) / 2).limit(2 - size % 2).average().orElse(0.00);

            //取出仪表基础信息
            InstrumentInfoRes res = instrumentMap.get(receive.getInstrumentCode());
            // The unit comes from the reading when not blank, else from base info; the types are
            // parsed with Integer.parseInt, so non-integer text throws and the whole day is logged
            // as failed. Daily rows parse the first reading's dataTime with Constants.DF.
            dataReportMap.put(k, InstrumentDataReport.builder()
                    //矿区编码
                    .miningAreaCode(Objects.nonNull(res) ? res.getMiningAreaCode() : null)
                    //生产线编码
                    .productLineCode(Objects.nonNull(res) ? res.getProductLineCode() : null)
                    //仪表编码
                    .instrumentCode(receive.getInstrumentCode())
                    //矿区名称
                    .miningAreaName(Objects.nonNull(res) ? res.getMiningAreaName() : null)
                    //生产线名称
                    .productLineName(Objects.nonNull(res) ? res.getProductionLineName() : null)
                    //仪表名称
                    .instrumentName(Objects.nonNull(res) ? res.getName() : null)
                    //仪表单位
                    .instrumentUnit(StringUtils.isNotBlank(receive.getInstrumentUnit()) ? receive.getInstrumentUnit() : Objects.nonNull(res) ? res.getInstrumentUnit() : null)
                    //仪表功能类型
                    .functionType(StringUtils.isNotBlank(receive.getFunctionType()) ? Integer.parseInt(receive.getFunctionType()) : null)
                    //仪表类型（业务类型）
                    .instrumentType((StringUtils.isNotBlank(receive.getInstrumentType()) ? Integer.parseInt(receive.getInstrumentType()) : null))
                    //统计的时间
                    .dataTime(ifHour ? String.format("%s:00:00", k.substring(k.indexOf(":") + 1)) : LocalDateTime.parse(receive.getDataTime(), Constants.DF).toLocalDate().toString())
                    //要统计的数据值
                    .dataVal(Constants.DECIMAL_FORMAT.format(median))
                    //时间类型，日月类型
                    .type(ifHour ? TimeEnum.DAY.getType() : TimeEnum.MONTH.getType())
                    .build());
        });
    }

    /**
     * Row period type as the builders assign it: DAY (1) marks the hourly rows of a day and MONTH
     * (2) the per-day rows.
     */
    @AllArgsConstructor
    @Getter
    public enum TimeEnum {
        /**
         * 小时
         */
        DAY(1, "日"),
        /**
         * 天
         */
        MONTH(2, "月"),
        ;
        private final Integer type;
        private final String value;
    }

}
