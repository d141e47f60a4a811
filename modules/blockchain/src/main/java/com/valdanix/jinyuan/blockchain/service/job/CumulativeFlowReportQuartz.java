/*
 * Builds the daily cumulative-flow report from blockchain data, with two rows per configured
 * instrument per day: one for the half before noon and one for the half after. initTime reads a
 * ReportExecutionRecord to find which days are still missing and calls createCumulativeFlowReport
 * for each day in order. For a day, that method loads chain data, the flow configuration,
 * instrument details and stored CumulativeFlowRecord rows, then splits the chain data at noon with
 * putData. It builds rows with populateReportData, replaces earlier rows at the same timestamps
 * and logs through saveLog. The record advances only when no exception is thrown.
 */
package com.valdanix.jinyuan.blockchain.service.job;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.blockchain.domain.CumulativeFlow;
import com.valdanix.jinyuan.blockchain.domain.CumulativeFlowDayReport;
import com.valdanix.jinyuan.blockchain.domain.CumulativeFlowRecord;
import com.valdanix.jinyuan.blockchain.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.blockchain.domain.TotalExecuteLog;
import com.valdanix.jinyuan.blockchain.dto.response.blockchain.ReceiveUpChainDataDTO;
import com.valdanix.jinyuan.blockchain.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.blockchain.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.blockchain.mapper.TotalExecuteLogMapper;
import com.valdanix.jinyuan.blockchain.service.BlockChainDataService;
import com.valdanix.jinyuan.blockchain.service.CumulativeFlowDayReportService;
import com.valdanix.jinyuan.blockchain.service.CumulativeFlowRecordService;
import com.valdanix.jinyuan.blockchain.service.CumulativeFlowService;
import com.valdanix.jinyuan.blockchain.service.InstrumentService;
import com.valdanix.jinyuan.blockchain.service.ReportExecutionRecordService;
import com.valdanix.jinyuan.blockchain.support.Constants;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component("cumulativeFlowReportQuartz")
@Slf4j
public class CumulativeFlowReportQuartz {

    @Resource
    BlockChainDataService blockChainDataService;

    @Resource
    CumulativeFlowService cumulativeFlowService;

    @Resource
    InstrumentService instrumentService;

    @Resource
    CumulativeFlowRecordService cumulativeFlowRecordService;

    @Resource
    CumulativeFlowDayReportService cumulativeFlowDayReportService;

    /**
     * Receives one TotalExecuteLog row per attempted day through saveLog, whatever the outcome.
     */
    @Resource
    TotalExecuteLogMapper totalExecuteLogMapper;

    /**
     * Holds the single row for the CUMULATIVE_FLOW_TOTAL report type whose last start and end
     * dates tell initTime where to resume.
     */
    @Resource
    private ReportExecutionRecordService executionRecordService;

    /**
     * Generates day reports for every day not yet covered, up to and including yesterday. With no
     * execution record, only yesterday (00:00 to today 00:00) is computed, and that run, unless it
     * fails, becomes the starting point for later runs.
     */
    @Transactional(rollbackFor = Exception.class)
    public void initTime() {
        log.info("开始执行累计流量统计");
        // The window for a first run is yesterday: from yesterday 00:00 up to today 00:00.
        // startTime's date is also the last day the catch-up loop may reach.
        LocalDateTime startTime = LocalDateTime.of(LocalDate.now().minusDays(1), LocalTime.MIN);
        LocalDateTime endTime = LocalDateTime.of(LocalDate.now(), LocalTime.MIN);

        //首次时查询一次，并将统计结果视为分界点，接下来从分界点统计
        ReportExecutionRecord executionRecord = executionRecordService.getOne(new LambdaQueryWrapper<ReportExecutionRecord>()
                .eq(ReportExecutionRecord::getReportType, TotalBusinessTypeEnum.CUMULATIVE_FLOW_TOTAL.name()));
        if (null == executionRecord) {
            executionRecord = new ReportExecutionRecord();
            executionRecord.setReportType(TotalBusinessTypeEnum.CUMULATIVE_FLOW_TOTAL.name());
            // The new record has only its report type set; createCumulativeFlowReport fills in the
            // dates and stores it once the day completes.
            createCumulativeFlowReport(Constants.DF.format(startTime), Constants.DF.format(endTime), executionRecord);
        } else {
            LocalDate lastStartTime = executionRecord.getLastStartTime();
            LocalDate lastEndTime = executionRecord.getLastEndTime();
            // A record with no last start date triggers no processing at all.
            if (null != lastStartTime) {
                LocalDate next = lastStartTime.plusDays(1);
                if (null == lastEndTime) {
                    //如果结束时间为空那么重新执行这一天
                    next = lastStartTime;
                }
                // The loop is inclusive of yesterday; if the last processed day is yesterday or
                // later, nothing runs. A day that fails leaves the record as it was and stops the
                // loop, so the next run starts with that day again.
                for (; !next.isAfter(startTime.toLocalDate()); next = next.plusDays(1)) {
                    createCumulativeFlowReport(Constants.DF.format(next.atStartOfDay()), Constants.DF.format(next.plusDays(1).atStartOfDay()), executionRecord);
                    // Example: processing day D sets lastEndTime to D+1 only on success, so
                    // equality means continue; after a failure the record still holds the earlier
                    // dates and the loop stops.
                    if (!next.plusDays(1).equals(executionRecord.getLastEndTime())) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * 生成累计流量统计
     *
     * @param startTime
     * @param endTime
     */
    public void createCumulativeFlowReport(String startTime, String endTime, ReportExecutionRecord executionRecord) {
        // Splits one day at 12:00 into two report rows per configured instrument, stamped 11:59:59
        // and 23:59:59. Failures are logged and swallowed, and the execution record is then not
        // advanced to this day.
        List<CumulativeFlowDayReport> saveList = new ArrayList<>();
        long startExecuteTime = System.currentTimeMillis();
        try {
            // The start string is a midnight time, so this yields noon of that day, the boundary
            // between the two halves.
            LocalDateTime splitTime = LocalDateTime.parse(startTime, Constants.DF).withHour(12).withNano(0);
            //查询开始到结束时间的所有数据
            List<ReceiveUpChainDataDTO> blockchainDataList = blockChainDataService.queryBlockchainData(startTime, endTime);

            //查询所有配置累计流量的仪表对应的指标编码
            Map<String, CumulativeFlow> cumulativeFlowMap = cumulativeFlowService.queryFlowMap();
            Set<String> flowCodes = cumulativeFlowMap.keySet();
            //查询所有仪表信息、统计时使用对应的链信息
            Map<String, InstrumentInfoRes> instrumentInfoMap = instrumentService.getInstrumentInfoMap(null, null, null);
            Map<String, List<CumulativeFlowRecord>> recordMap = new HashMap<>(16);
            // Stored records for the whole window are grouped by instrument and used as a fallback
            // when an instrument has no chain data in a half.
            List<CumulativeFlowRecord> records = cumulativeFlowRecordService.queryRecord(LocalDateTime.parse(startTime, Constants.DF).withNano(0), LocalDateTime.parse(endTime, Constants.DF).withNano(0));
            if (CollUtil.isNotEmpty(records)) {
                recordMap.putAll(records.stream().collect(Collectors.groupingBy(CumulativeFlowRecord::getInstrumentCode)));
            }

            //分界点前流量
            Map<String, List<ReceiveUpChainDataDTO>> firstSectionMap = new HashMap<>(16);
            //分界点后流量
            Map<String, List<ReceiveUpChainDataDTO>> secondSectionMap = new HashMap<>(16);
            if (CollUtil.isNotEmpty(blockchainDataList)) {
                for (ReceiveUpChainDataDTO upChainData : blockchainDataList) {
                    //指标编码存在于累计流量配置内并且累计流量不为空
                    if (flowCodes.contains(upChainData.getInstrumentCode()) && StringUtils.isNotBlank(upChainData.getCumulativeFlow())) {
                        LocalDateTime dataTime = LocalDateTime.parse(upChainData.getDataTime(), Constants.DF).withNano(0);
                        // Data stamped exactly 12:00:00 falls in the second half.
                        if (dataTime.isBefore(splitTime)) {
                            putData(firstSectionMap, upChainData);
                        } else {
                            putData(secondSectionMap, upChainData);
                        }
                    }
                }
            }

            cumulativeFlowMap.forEach((instrumentCode, cumulativeFlow) -> {
                CumulativeFlowDayReport firstSectionReport = new CumulativeFlowDayReport();
                CumulativeFlowDayReport secondSectionReport = new CumulativeFlowDayReport();
                // Both halves get a row even when a half has no data; such a row then carries
                // instrument details and a time but possibly no flow value.
                if (instrumentInfoMap.containsKey(instrumentCode)) {
                    saveList.add(populateReportData(firstSectionReport, instrumentInfoMap.get(instrumentCode), splitTime.minusSeconds(1), firstSectionMap.get(instrumentCode), recordMap.get(instrumentCode)));
                    saveList.add(populateReportData(secondSectionReport, instrumentInfoMap.get(instrumentCode), splitTime.withHour(23).withMinute(59).withSecond(59), secondSectionMap.get(instrumentCode), recordMap.get(instrumentCode)));
                }
            });

            if (CollUtil.isNotEmpty(saveList)) {
                //删除先前统计的值
                cumulativeFlowDayReportService.remove(Wrappers.<CumulativeFlowDayReport>lambdaQuery()
                        .and(l -> l.eq(CumulativeFlowDayReport::getDataTime, splitTime.minusSeconds(1)).or()
                                .eq(CumulativeFlowDayReport::getDataTime, splitTime.withHour(23).withMinute(59).withSecond(59))));
                // A false result or an empty saveList is logged as a failure, but only a thrown
                // exception returns early; both cases still reach the record update below.
                boolean flag = cumulativeFlowDayReportService.saveBatch(saveList);
                saveLog(flag, flag ? String.format("新增%s日累计流量数据%s条", splitTime.toLocalDate().toString(), saveList.size()) : "插入累计流量日统计失败", System.currentTimeMillis() - startExecuteTime, LocalDateTime.parse(startTime, Constants.DF), LocalDateTime.parse(endTime, Constants.DF));
            } else {
                saveLog(false, "生成累计流量日统计条数为0", System.currentTimeMillis() - startExecuteTime, LocalDateTime.parse(startTime, Constants.DF), LocalDateTime.parse(endTime, Constants.DF));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            saveLog(false, e.getMessage(), System.currentTimeMillis() - startExecuteTime, LocalDateTime.parse(startTime, Constants.DF), LocalDateTime.parse(endTime, Constants.DF));
            return;
        }

        // Saved after every day that did not fail, so the next run starts from the following day.
        if (null != executionRecord) {
            // The two dates come from parsing the window strings, so day D's window stores D and
            // D+1, the values initTime compares against.
            executionRecord.setLastStartTime(DateUtil.parse(startTime).toLocalDateTime().toLocalDate());
            executionRecord.setLastEndTime(DateUtil.parse(endTime).toLocalDateTime().toLocalDate());
            executionRecordService.saveOrUpdate(executionRecord);
        }
    }

    /**
     * 记录执行日志
     *
     * @param flag
     * @param msg
     * @param executeTime
     * @param startTime
     * @param endTime
     */
    private void saveLog(boolean flag, String msg, long executeTime, LocalDateTime startTime, LocalDateTime endTime) {
        // Builds one log row: success puts the message into expandRemark and failure into
        // executeMsg, and reExecute is always false.
        TotalExecuteLog log = new TotalExecuteLog();
        log.setReExecute(false);
        log.setCalculateStartTime(startTime);
        log.setCalculateEndTime(endTime);
        log.setBusinessType(TotalBusinessTypeEnum.CUMULATIVE_FLOW_TOTAL.getCode());
        log.setExecuteCostTime(executeTime);
        // The result field maps success to CommonJudgeEnum.NO's type and failure to YES's type.
        log.setExecuteResult(flag ? CommonJudgeEnum.NO.getType() : CommonJudgeEnum.YES.getType());
        if (flag) {
            log.setExpandRemark(msg);
        } else {
            log.setExecuteMsg(msg);
        }
        totalExecuteLogMapper.insert(log);
    }

    /**
     * 设置报表数据
     *
     * @param report
     * @param instrumentInfo
     * @param dataTime
     * @param upChainDataList
     * @param recordList
     */
    private CumulativeFlowDayReport populateReportData(CumulativeFlowDayReport report, InstrumentInfoRes instrumentInfo, LocalDateTime dataTime, List<ReceiveUpChainDataDTO> upChainDataList, List<CumulativeFlowRecord> recordList) {
        if (Objects.nonNull(instrumentInfo)) {
            report.setMiningAreaId(instrumentInfo.getMiningAreaId());
            report.setInstrumentUnit(instrumentInfo.getInstrumentUnit());
            report.setMiningAreaCode(instrumentInfo.getMiningAreaCode());
            report.setMiningAreaName(instrumentInfo.getMiningAreaName());
            report.setProductLineId(instrumentInfo.getProductionLineId());
            report.setProductLineCode(instrumentInfo.getProductLineCode());
            report.setProductLineName(instrumentInfo.getProductionLineName());
            report.setInstrumentName(instrumentInfo.getName());
            report.setInstrumentCode(instrumentInfo.getCode());
        }
        //如果区块链有数据按照排序取第一个值，如果没有就从数据库中筛选
        if (CollUtil.isNotEmpty(upChainDataList)) {
            // Sorts the section's list in place, newest first by the getDataTime strings, so the
            // flow value taken is the latest one in that half.
            upChainDataList.sort(Comparator.comparing(ReceiveUpChainDataDTO::getDataTime).reversed());
            report.setCumulativeFlow(IterableUtils.first(upChainDataList).getCumulativeFlow());
        } else if (CollUtil.isNotEmpty(recordList)) {
            // recordList spans the whole day, so matching the exact report time (11:59:59 or
            // 23:59:59) picks the record for this half; with no match the flow value stays unset.
            List<CumulativeFlowRecord> records = recordList.stream().filter(e -> e.getDataTime().equals(dataTime)).collect(Collectors.toList());
            records.sort(Comparator.comparing(CumulativeFlowRecord::getDataTime).reversed());
            if (CollUtil.isNotEmpty(records)) {
                report.setCumulativeFlow(IterableUtils.first(records).getCumulativeFlow());
            }
        }
        report.setDataTime(dataTime);
        return report;
    }

    /**
     * 整理数据
     *
     * @param dataMap
     * @param upChainData
     */
    private void putData(Map<String, List<ReceiveUpChainDataDTO>> dataMap, ReceiveUpChainDataDTO upChainData) {
        // Groups data by instrument code, creating the list the first time a code is seen.
        if (dataMap.containsKey(upChainData.getInstrumentCode())) {
            dataMap.get(upChainData.getInstrumentCode()).add(upChainData);
        } else {
            List<ReceiveUpChainDataDTO> upChainList = new ArrayList<>();
            upChainList.add(upChainData);
            dataMap.put(upChainData.getInstrumentCode(), upChainList);
        }
    }
}
