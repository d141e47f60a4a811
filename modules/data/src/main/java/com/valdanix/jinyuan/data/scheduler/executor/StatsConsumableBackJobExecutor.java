/*
 * Rebuilds per-day consumable stock totals from the consumable service's out-stock and in-stock
 * day summaries, keyed by consumable and mining area, and stores the last processed day in a
 * shared execution record. execute reads that record, replays each day after the recorded one up
 * to the job's business day, then processes the business day itself. consumableTotal handles one
 * day: it fetches both summaries, merges in-stock rows into out-stock rows with the same key,
 * deletes that day's stored rows and saves the new set. The init helpers fill the common fields
 * and zero or blank whichever direction a row lacks.
 */
package com.valdanix.jinyuan.data.scheduler.executor;

import cn.hutool.core.date.DateUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockTotalRes;
import com.valdanix.jinyuan.consumable.api.RestResponse;
import com.valdanix.jinyuan.consumable.ui.IConsumableOutStockFeignClient;
import com.valdanix.jinyuan.data.domain.BackJob;
import com.valdanix.jinyuan.data.domain.ConsumableDayTotal;
import com.valdanix.jinyuan.data.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.data.enums.BackJobTypeEnum;
import com.valdanix.jinyuan.data.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.data.service.ConsumableDayTotalService;
import com.valdanix.jinyuan.data.service.ReportExecutionRecordService;
import com.valdanix.jinyuan.data.support.Constants;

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

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Component
@Slf4j
public class StatsConsumableBackJobExecutor extends BaseBackJobExecutor {

    @Resource
    private ConsumableDayTotalService consumableDayTotalService;
    @Resource
    private IConsumableOutStockFeignClient consumableOutStockFeignClient;
    @Resource
    private ReportExecutionRecordService executionRecordService;


    @Override
    public Integer supportType() {
        return BackJobTypeEnum.STATS_ASSAY_CONSUMABLE.getValue();
    }

    /**
     * Catch-up rule: with a recorded day D and business day D+3, the loop runs D+1, D+2 and D+3.
     * If the record has a start day but no end day, the loop starts at D itself. If the start day
     * is already after the business day, the loop runs zero times.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void execute(BackJob backJob) {
        // The formatted string is both the service query argument and the total day stored on each
        // row.
        String businessDay = Constants.DTF.format(backJob.getBusinessDay());
        ReportExecutionRecord executionRecord = executionRecordService
                .getOne(new LambdaQueryWrapper<ReportExecutionRecord>()
                        .eq(ReportExecutionRecord::getReportType, TotalBusinessTypeEnum.MEDICAMENT_COST.name()));
        // With no record yet, a new one is created for this report type, and the saveOrUpdate
        // inside consumableTotal inserts it; the business day is then processed here and again by
        // the final call below.
        if (null == executionRecord){
            executionRecord = new ReportExecutionRecord();
            executionRecord.setReportType(TotalBusinessTypeEnum.MEDICAMENT_COST.name());
            consumableTotal(businessDay, executionRecord);
        }else {
            LocalDate lastStartTime = executionRecord.getLastStartTime();
            LocalDate lastEndTime = executionRecord.getLastEndTime();
            // A record without a start day skips the replay, so only the final call below runs.
            if (null != lastStartTime) {
                LocalDate next = lastStartTime.plusDays(1);
                if (null == lastEndTime) {
                    next = lastStartTime;
                }
                while (!next.isAfter(backJob.getBusinessDay())) {
                    consumableTotal(Constants.DTF.format(next), executionRecord);
                    next = next.plusDays(1);
                }
            }
        }
        // Runs for the business day after any replay. The stored rows for that day are therefore
        // rebuilt, and the record ends on that day even when the loop already covered it.
        consumableTotal(businessDay, executionRecord);
    }

    /**
     * 耗材统计
     */
    @Transactional(rollbackFor = Exception.class)
    public void consumableTotal(String businessDay, ReportExecutionRecord executionRecord) {
        // Both summaries are fetched before anything is deleted, so a failed fetch throws before
        // the day's stored rows are touched; under rollbackFor the exception also rolls back the
        // transaction.
        log.info("开始执行{}日期的耗材统计",businessDay);
        List<ConsumableDayTotal> totals = new ArrayList<>();
        Map<String, ConsumableDayTotal> totalMap = new HashMap<>();
        RestResponse<List<ConsumableOutStockTotalRes>> response = consumableOutStockFeignClient.queryOutStockDayTotal(businessDay);
        // A null response or a non-success result throws. A success with null data also throws,
        // because map then yields an empty Optional.
        List<ConsumableOutStockTotalRes> datas = Optional.ofNullable(response)
                .filter(r -> Objects.equals(r.getResult(), RestResultDTO.RESULT_SUCCESS))
                .map(RestResponse::getData).orElseThrow(() -> new IllegalArgumentException("get consumable total fail"));
        RestResponse<List<ConsumableOutStockTotalRes>> responseIn =
                consumableOutStockFeignClient.queryInStockDayTotal(businessDay);
        // In-stock handling differs from out-stock: a non-null failed response throws, but a null
        // response counts as no in-stock data and yields an empty list.
        if (responseIn != null && !Objects.equals(responseIn.getResult(), RestResultDTO.RESULT_SUCCESS)) {
            throw new IllegalArgumentException("get consumable in stock total fail");
        }
        List<ConsumableOutStockTotalRes> inDatas = Optional.ofNullable(responseIn)
                .filter(r -> Objects.equals(r.getResult(), RestResultDTO.RESULT_SUCCESS))
                .map(RestResponse::getData).orElse(new ArrayList<>());
        for (ConsumableOutStockTotalRes data : datas) {
            // The key joins the consumable id and mining area id with a hyphen. If the out list
            // repeats a key, each row is still saved, but the map keeps only the last one, so
            // in-stock data merges only into that row.
            String key = data.getConsumableId() + "-" + data.getMiningAreaId();
            ConsumableDayTotal consumableDayTotal = initConsumableDayTotalOut(data, businessDay);
            totals.add(consumableDayTotal);
            totalMap.put(key, consumableDayTotal);
        }
        for (ConsumableOutStockTotalRes data : inDatas) {
            String key = data.getConsumableId() + "-" + data.getMiningAreaId();
            ConsumableDayTotal consumableDayTotal = totalMap.get(key);
            // An in-stock key with no out-stock match becomes its own row, with the out-side
            // fields zeroed.
            if (consumableDayTotal == null) {
                consumableDayTotal = initConsumableDayTotalIn(data, businessDay);
                totalMap.put(key, consumableDayTotal);
                totals.add(consumableDayTotal);
            }else {
                consumableDayTotal = totalMap.get(key);
                consumableDayTotal.setInUserNames(data.getUserNames());
                consumableDayTotal.setInQuantity(data.getQuantity());
                consumableDayTotal.setInUserIds(data.getUserIds());
                consumableDayTotal.setInStoreNum(data.getOutStoreNum());
                //耗材对应入库到出库的仓库信息
                consumableDayTotal.setWarehouseIds(mergeStringWithSplit(consumableDayTotal.getWarehouseIds(),data.getWarehouseIds()));
                consumableDayTotal.setWarehouseNames(mergeStringWithSplit(consumableDayTotal.getWarehouseNames(),data.getWarehouseNames()));
            }
        }
        log.info("the data of consumable data is {}",totals);
        // Deleting before inserting replaces the day's rows, so rerunning a day overwrites its
        // totals instead of duplicating them.
        consumableDayTotalService.remove(Wrappers.<ConsumableDayTotal>lambdaQuery()
                .eq(ConsumableDayTotal::getTotalDay, businessDay));
        // An empty result still clears the day, leaving no rows stored for it.
        if (!CollectionUtils.isEmpty(totals)) {
            consumableDayTotalService.saveBatch(totals);
        }
        if (null != executionRecord) {
            // Start and end are both set to the processed day, and execute reads this as the last
            // completed day on its next run.
            executionRecord.setLastStartTime(DateUtil.parse(businessDay).toLocalDateTime().toLocalDate());
            executionRecord.setLastEndTime(DateUtil.parse(businessDay).toLocalDateTime().toLocalDate());
            executionRecordService.saveOrUpdate(executionRecord);
        }
        log.info("结束{}日期的耗材统计",businessDay);
    }

    /**
     * Returns the union of the comma-separated tokens in both strings, with duplicates collapsed
     * and order set by HashSet iteration, not by the inputs. For example, "1,2" and "2,3" give the
     * tokens 1, 2 and 3 in unspecified order. Tokens are not trimmed, so "2" and " 2" stay
     * distinct. Two blank inputs give an empty string.
     */
    public String mergeStringWithSplit(String d1,String d2){
        Set<String> stringSet = new HashSet<>();
        if (StringUtils.isNotBlank(d1)){
            String[] dArr = d1.split(",");
            stringSet.addAll(Arrays.asList(dArr));
        }
        if (StringUtils.isNotBlank(d2)){
            String[] d2Arr = d2.split(",");
            stringSet.addAll(Arrays.asList(d2Arr));
        }
        return stringSet.size() == 0 ? "" : stringSet.stream().collect(Collectors.joining(","));
    }

    /**
     * Builds a row from an out-stock summary by copying its quantity, store count and users to the
     * out-side fields. The in-side fields are set to zero or empty so they hold values even when
     * no in-stock row merges in.
     */
    public ConsumableDayTotal initConsumableDayTotalOut(ConsumableOutStockTotalRes data, String businessDay) {
        ConsumableDayTotal consumableDayTotal = initConsumableDayTotal(data, businessDay);
        consumableDayTotal.setQuantity(data.getQuantity());
        consumableDayTotal.setOutStoreNum(data.getOutStoreNum());
        consumableDayTotal.setUserIds(data.getUserIds());
        consumableDayTotal.setUserNames(data.getUserNames());
        consumableDayTotal.setInQuantity(0);
        consumableDayTotal.setInUserIds("");
        consumableDayTotal.setInStoreNum(0);
        consumableDayTotal.setInUserNames("");
        return consumableDayTotal;
    }

    /**
     * Mirrors the out builder for an in-stock-only row: the summary's quantity, store count and
     * users go to the in-side fields, and the out side is zeroed.
     */
    public ConsumableDayTotal initConsumableDayTotalIn(ConsumableOutStockTotalRes data, String businessDay) {
        ConsumableDayTotal consumableDayTotal = initConsumableDayTotal(data, businessDay);
        consumableDayTotal.setInQuantity(data.getQuantity());
        consumableDayTotal.setInUserIds(data.getUserIds());
        consumableDayTotal.setInStoreNum(data.getOutStoreNum());
        consumableDayTotal.setInUserNames(data.getUserNames());
        consumableDayTotal.setQuantity(0);
        consumableDayTotal.setUserIds("");
        consumableDayTotal.setOutStoreNum(0);
        consumableDayTotal.setUserNames("");
        return consumableDayTotal;
    }

    /**
     * Fills the identity fields that both directions share. The warehouse ids and names start from
     * this summary and can be widened by a later merge.
     */
    public ConsumableDayTotal initConsumableDayTotal(ConsumableOutStockTotalRes data, String businessDay) {
        ConsumableDayTotal consumableDayTotal = new ConsumableDayTotal();
        consumableDayTotal.setConsumableId(data.getConsumableId());
        consumableDayTotal.setSpecification(data.getSpecification());
        consumableDayTotal.setTotalDay(businessDay);
        consumableDayTotal.setConsumableName(data.getConsumableName());
        consumableDayTotal.setConsumableUnit(data.getUnit());
        consumableDayTotal.setMiningAreaId(data.getMiningAreaId());
        consumableDayTotal.setMiningAreaName(data.getMiningAreaName());
        consumableDayTotal.setWarehouseIds(data.getWarehouseIds());
        consumableDayTotal.setWarehouseNames(data.getWarehouseNames());
        return consumableDayTotal;
    }
}
