/*
 * Builds daily medicament stock-movement totals, one row per medicament type and mining area, from
 * outbound and inbound day totals fetched through a Feign client. The daily job reads the
 * ReportExecutionRecord for this report type to decide which days to compute: only today when no
 * record exists, otherwise every day from the recorded start day through today. For each day,
 * doJob fetches both totals, merges inbound figures into outbound rows by key, replaces that day's
 * stored rows and advances the record. The helper methods merge comma-separated lists and build
 * rows with the opposite direction's fields zeroed.
 */
package com.valdanix.jinyuan.data.scheduler;

import cn.hutool.core.date.DateUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.data.domain.MedicamentDayTotal;
import com.valdanix.jinyuan.data.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.data.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.data.service.MedicamentDayTotalService;
import com.valdanix.jinyuan.data.service.ReportExecutionRecordService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStockTotalRes;
import com.valdanix.jinyuan.medicament.api.RestResponse;
import com.valdanix.jinyuan.medicament.ui.IMedicamentOutStockFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Scheduled daily statistics of medicament inbound and outbound
 *
 */
@Slf4j
@Component
public class StatsMedicamentInOutScheduler {


    @Resource
    private MedicamentDayTotalService medicamentDayTotalService;
    @Resource
    private IMedicamentOutStockFeignClient medicamentOutStockFeignClient;
    @Resource
    private ReportExecutionRecordService executionRecordService;


    /**
     * 定时统计药剂出入库数据，从上次执行的日期补算到当天
     * 秒 分 时 日 月 周
     */
    @Scheduled(cron = "0 10 0 * * ? ")
    public void job() {
        // Today is the inclusive upper bound of the catch-up loop. It is also the only day
        // computed when no record exists yet.
        LocalDate dateTime = LocalDate.now();
        ReportExecutionRecord executionRecord = executionRecordService.getOne(new LambdaQueryWrapper<ReportExecutionRecord>()
                .eq(ReportExecutionRecord::getReportType, TotalBusinessTypeEnum.MEDICAMENT_IN_OUT_TOTAL.name()));
        // Without a record, a new one for this report type is created and only today is computed.
        // doJob saves that record, so later runs catch up from today onward.
        if (null == executionRecord) {
            executionRecord = new ReportExecutionRecord();
            executionRecord.setReportType(TotalBusinessTypeEnum.MEDICAMENT_IN_OUT_TOTAL.name());
            doJob(Constants.DTF.format(dateTime), executionRecord);
        } else {
            LocalDate lastStartTime = executionRecord.getLastStartTime();
            //最後執行成功的結束時間
            LocalDate lastEndTime = executionRecord.getLastEndTime();
            // A record without a start day stops the job, and no day is computed until the start
            // day is set.
            if (null == lastStartTime) {
                return;
            }
            // Catch-up begins at the last processed day, which may have been totaled while still
            // incomplete, so it is redone. If the end date is missing, the start day itself is
            // redone. Each day commits its own record, so a failure resumes from that day.
            LocalDate next = lastStartTime;
            if (null == lastEndTime) {
                next = lastStartTime;
            }
            //如果最後執行成功的結束時間小於當前時間則繼續執行
            while (!next.isAfter(dateTime)) {
                doJob(Constants.DTF.format(next), executionRecord);
                next = next.plusDays(1);
            }
        }
    }

    /**
     * Computes and stores one day's totals. businessDay is expected in Constants.DTF form because
     * it is sent to the client, stored as totalDay, used as the delete key and parsed back into
     * the record.
     */
    public void doJob(String businessDay, ReportExecutionRecord executionRecord) {
        log.info("开始执行{}日期的药剂统计", businessDay);
        List<MedicamentDayTotal> totals = new ArrayList<>();
        Map<String, MedicamentDayTotal> totalMap = new HashMap<>();
        RestResponse<List<MedicamentOutStockTotalRes>> response = medicamentOutStockFeignClient.queryOutStockDayTotal(businessDay);
        // A failed or missing outbound response, or a failed inbound response, aborts the day
        // before its rows are deleted.
        List<MedicamentOutStockTotalRes> datas = Optional.ofNullable(response)
                .filter(r -> Objects.equals(r.getResult(), RestResultDTO.RESULT_SUCCESS))
                .map(RestResponse::getData)
                .orElseThrow(() -> new IllegalArgumentException("get medicament total fail"));

        // A null inbound response is accepted here; only a non-success result throws.
        RestResponse<List<MedicamentOutStockTotalRes>> responseIn = medicamentOutStockFeignClient.queryInStockDayTotal(businessDay);
        if (responseIn != null && !Objects.equals(responseIn.getResult(), RestResultDTO.RESULT_SUCCESS)) {
            throw new IllegalArgumentException("get medicament in total fail");
        }
        // A null response or null data becomes an empty list, so the day is stored with outbound
        // figures only.
        List<MedicamentOutStockTotalRes> inDatas = Optional.ofNullable(responseIn)
                .filter(r -> Objects.equals(r.getResult(), RestResultDTO.RESULT_SUCCESS))
                .map(RestResponse::getData)
                .orElse(new ArrayList<>());
        //出库
        for (MedicamentOutStockTotalRes data : datas) {
            // Rows are keyed by medicament type and mining area, so type 3 in area 7 gives "3-7".
            // If two outbound entries share a key, both rows are kept, but the map points to the
            // later one and only that row receives inbound figures.
            String key = data.getMedicamentType() + "-" + data.getMiningAreaId();
            MedicamentDayTotal medicamentDayTotal = initMedicamentDayTotalOut(data, businessDay);
            totals.add(medicamentDayTotal);
            totalMap.put(key, medicamentDayTotal);
        }

        //入库
        for (MedicamentOutStockTotalRes data : inDatas) {
            String key = data.getMedicamentType() + "-" + data.getMiningAreaId();
            MedicamentDayTotal medicamentDayTotal = totalMap.get(key);
            // An inbound entry with no matching outbound row becomes its own row, with the
            // outbound fields zeroed.
            if (medicamentDayTotal == null) {
                medicamentDayTotal = initConsumableDayTotalIn(data, businessDay);
                totalMap.put(key, medicamentDayTotal);
                totals.add(medicamentDayTotal);
                continue;
            }
            medicamentDayTotal = totalMap.get(key);
            // These inbound figures overwrite the zeros set by initMedicamentDayTotalOut. Inbound
            // totals share the response type, and their count is read from getOutStoreNum.
            // Warehouse ids and names are unioned with the outbound ones rather than replaced.
            medicamentDayTotal.setInUserNames(data.getUserNames());
            medicamentDayTotal.setInQuantity(Double.valueOf(data.getQuantity()));
            medicamentDayTotal.setInUserIds(data.getUserIds());
            medicamentDayTotal.setInStoreNum(data.getOutStoreNum());
            medicamentDayTotal.setWarehouseIds(mergeStringWithSplit(medicamentDayTotal.getWarehouseIds(),data.getWarehouseIds()));
            medicamentDayTotal.setWarehouseNames(mergeStringWithSplit(medicamentDayTotal.getWarehouseNames(),data.getWarehouseNames()));
        }
        log.info("the data of consumable data is {}", totals);
        // The day's old rows are removed even when nothing new is saved, so a day with no
        // movements ends with no rows and recomputing a day never duplicates it.
        medicamentDayTotalService.remove(Wrappers.<MedicamentDayTotal>lambdaQuery().eq(MedicamentDayTotal::getTotalDay, businessDay));
        if (!CollectionUtils.isEmpty(totals)) {
            medicamentDayTotalService.saveBatch(totals);
        }
        // Both record days are set to the day just stored, so the next run restarts from it. The
        // DTF string is parsed back with Hutool's DateUtil to get the LocalDate.
        if (null != executionRecord) {
            executionRecord.setLastStartTime(DateUtil.parse(businessDay).toLocalDateTime().toLocalDate());
            executionRecord.setLastEndTime(DateUtil.parse(businessDay).toLocalDateTime().toLocalDate());
            executionRecordService.saveOrUpdate(executionRecord);
        }
        log.info("结束{}日期的药剂统计", businessDay);
    }

    /**
     * Returns the union of two comma-separated lists with duplicates removed and blank inputs
     * ignored. For example, "a,b" and "b,c" give a, b and c joined by commas in HashSet order
     * rather than input order, and two blank inputs give an empty string. Tokens are not trimmed,
     * so "a" and " a" stay distinct.
     */
    public String mergeStringWithSplit(String d1,String d2){
        Set<String> stringSet = new HashSet<>();
        if(StringUtils.isNotBlank(d1)){
            String [] dArr = d1.split(",");
            stringSet.addAll(Arrays.asList(dArr));
        }
        if(StringUtils.isNotBlank(d2)){
            String [] d2Arr = d2.split(",");
            stringSet.addAll(Arrays.asList(d2Arr));
        }
        return stringSet.size()==0?"":stringSet.stream().collect(Collectors.joining(","));
    }

    /**
     * 出库
     *
     * @param data
     * @param businessDay
     * @return
     */
    public MedicamentDayTotal initMedicamentDayTotalOut(MedicamentOutStockTotalRes data, String businessDay) {
        MedicamentDayTotal medicamentDayTotal = initMedicamentDayTotal(data, businessDay);
        medicamentDayTotal.setQuantity(Double.valueOf(data.getQuantity()));
        medicamentDayTotal.setOutStoreNum(data.getOutStoreNum());
        medicamentDayTotal.setUserIds(data.getUserIds());
        medicamentDayTotal.setUserNames(data.getUserNames());

        // 入
        medicamentDayTotal.setInQuantity(0.0);
        medicamentDayTotal.setInUserIds("");
        medicamentDayTotal.setInStoreNum(0);
        medicamentDayTotal.setInUserNames("");
        return medicamentDayTotal;
    }

    /**
     * 入库
     *
     * @param data
     * @param businessDay
     * @return
     */
    public MedicamentDayTotal initConsumableDayTotalIn(MedicamentOutStockTotalRes data, String businessDay) {
        // Mirror of initMedicamentDayTotalOut for a row that has inbound data only: the inbound
        // fields come from the response and the outbound quantity, users and count are zeroed.
        MedicamentDayTotal medicamentDayTotal = initMedicamentDayTotal(data, businessDay);
        medicamentDayTotal.setInQuantity(Double.valueOf(data.getQuantity()));
        medicamentDayTotal.setInUserIds(data.getUserIds());
        medicamentDayTotal.setInStoreNum(data.getOutStoreNum());
        medicamentDayTotal.setInUserNames(data.getUserNames());

        // 出库
        medicamentDayTotal.setQuantity(0.0);
        medicamentDayTotal.setUserIds("");
        medicamentDayTotal.setOutStoreNum(0);
        medicamentDayTotal.setUserNames("");
        return medicamentDayTotal;
    }

    /**
     * Copies the identity fields shared by both directions. The warehouse fields come from
     * whichever response created the row and may later be merged with inbound values.
     */
    public MedicamentDayTotal initMedicamentDayTotal(MedicamentOutStockTotalRes data, String businessDay) {
        MedicamentDayTotal medicamentDayTotal = new MedicamentDayTotal();
        medicamentDayTotal.setTotalDay(businessDay);
        medicamentDayTotal.setMedicamentType(data.getMedicamentType());
        medicamentDayTotal.setMedicamentTypeName(data.getMedicamentTypeName());

        medicamentDayTotal.setMedicamentName(data.getMedicamentName());
        medicamentDayTotal.setMiningAreaId(data.getMiningAreaId());
        medicamentDayTotal.setMiningAreaName(data.getMiningAreaName());
        medicamentDayTotal.setWarehouseIds(data.getWarehouseIds());
        medicamentDayTotal.setWarehouseNames(data.getWarehouseNames());
        return medicamentDayTotal;
    }
}
