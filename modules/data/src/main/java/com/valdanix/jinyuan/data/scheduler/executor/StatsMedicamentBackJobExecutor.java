/*
 * Rebuilds per-day medicament dosage totals for each product line and medicament type from hourly
 * dosage sums, and tracks progress in an execution record. execute reads the record and replays
 * each day after the recorded one through the job's business day. medicamentTotal fetches one
 * day's hourly sums and groups them by type and product line. It then emits one row per
 * non-excluded product line and type, and replaces the day's stored rows before advancing the
 * record.
 */
package com.valdanix.jinyuan.data.scheduler.executor;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.data.domain.BackJob;
import com.valdanix.jinyuan.data.domain.DosageDayTotal;
import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.data.dto.request.BusinessDataReq;
import com.valdanix.jinyuan.data.enums.BackJobTypeEnum;
import com.valdanix.jinyuan.data.enums.MedicamentTypeEnum;
import com.valdanix.jinyuan.data.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.data.service.BusinessDataService;
import com.valdanix.jinyuan.data.service.DosageDayTotalService;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.service.ReportExecutionRecordService;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Slf4j
public class StatsMedicamentBackJobExecutor extends BaseBackJobExecutor {

    @Resource
    private BusinessDataService businessDataService;
    @Resource
    private FacilityService facilityService;
    @Resource
    private DosageDayTotalService dosageDayTotalService;
    @Resource
    private ReportExecutionRecordService executionRecordService;

    @Override
    public Integer supportType() {
        return BackJobTypeEnum.STATS_ASSAY_MEDICAMENT.getValue();
    }

    /**
     * A new record leads to processing of the business day only, while an existing record with no
     * start day computes nothing. With recorded day D and business day D+2, the loop runs D+1 and
     * D+2; a missing end day makes it start at D instead.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void execute(BackJob backJob) {
        String businessDay = Constants.DTF.format(backJob.getBusinessDay());
        ReportExecutionRecord executionRecord = executionRecordService
                .getOne(new LambdaQueryWrapper<ReportExecutionRecord>()
                        .eq(ReportExecutionRecord::getReportType, TotalBusinessTypeEnum.MEDICAMENT_TOTAL.name()));
        if (null == executionRecord){
            executionRecord = new ReportExecutionRecord();
            executionRecord.setReportType(TotalBusinessTypeEnum.MEDICAMENT_TOTAL.name());
            medicamentTotal(businessDay, executionRecord);
        }else {
            LocalDate lastStartTime = executionRecord.getLastStartTime();
            LocalDate lastEndTime = executionRecord.getLastEndTime();
            if (null != lastStartTime){
                LocalDate next = lastStartTime.plusDays(1);
                if (null == lastEndTime) {
                    next = lastStartTime;
                }
                while (!next.isAfter(backJob.getBusinessDay())) {
                    medicamentTotal(Constants.DTF.format(next), executionRecord);
                    next = next.plusDays(1);
                }
            }
        }
    }

    /**
     * 药剂统计
     */
    @Transactional(rollbackFor = Exception.class)
    public void medicamentTotal(String businessDay, ReportExecutionRecord executionRecord) {
        log.info("开始执行{}日期的药剂统计分析",businessDay);
        // The query covers the whole calendar day as a string range from midnight to 23:59:59.
        BusinessDataReq req = BusinessDataReq.builder().startTime(businessDay + " 00:00:00")
                .endTime(businessDay + " 23:59:59").build();
        List<DosageHourSum> dataList = businessDataService.queryDosageHourDataList(req);
        // Mining area names and product lines are loaded once for each day computed, then looked
        // up inside the loops.
        Map<String, String> miningAreaMap = facilityService.getMiningAreaMap();
        Map<String, FacilityDTO> productLineMap = facilityService.queryProductLineMap();
        List<Integer> types = MedicamentTypeEnum.getAllType();
        Map<String, List<DosageHourSum>> dataMap = Maps.newHashMap();
        List<DosageDayTotal> saveList = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(dataList)) {
            dataMap = dataList.stream().filter(e -> Objects.nonNull(e.getType()) && Objects.nonNull(e.getProductLineId()))
                    .collect(Collectors.groupingBy(e -> e.getType() + "_" + e.getProductLineId()));
        }
        // This copy exists because the lambda below needs an effectively final variable.
        Map<String, List<DosageHourSum>> finalDataMap = dataMap;
        // Output is one row per product line and type, whether or not the line has data. With
        // three lines, one of them named with BOO, and four types, eight rows are saved.
        for(Map.Entry<String,FacilityDTO> entry:productLineMap.entrySet()){
            // 跳过名称含 BOO 的产线
            if(entry.getValue().getName().contains("BOO")){
                continue;
            }
            // The mining area id comes from the product line's data json key MiningAreaId when
            // present. Otherwise it stays null, and the mining area name lookup is made with null.
            String miningAreaId = !entry.getValue().getDataJson().isEmpty()
                    && entry.getValue().getDataJson().containsKey("MiningAreaId")
                    ? entry.getValue().getDataJson().get("MiningAreaId").toString() : null;
            types.forEach(t -> {
                DosageDayTotal total = DosageDayTotal.builder().totalDay(businessDay)
                        .medicamentType(t).miningAreaId(miningAreaId).productLineId(entry.getKey())
                        .createTime(LocalDateTime.now()).miningAreaName(miningAreaMap.get(miningAreaId))
                        .productLineName(productLineMap.get(entry.getKey()).getName())
                        .build();
                // The lookup key has the same underscore form as the grouping key. When no hours
                // match, dosageSum stays unset instead of being zero.
                if (CollUtil.isNotEmpty(finalDataMap)
                        && finalDataMap.containsKey(String.format("%s_%s", t, entry.getKey()))) {
                    // Null dosages are skipped, and the sum is stored as the string produced by
                    // the shared decimal format.
                    total.setDosageSum(Constants.DECIMAL_FORMAT.format(finalDataMap
                            .get(String.format("%s_%s", t, entry.getKey()))
                            .stream().filter(e -> Objects.nonNull(e.getDosage())).mapToDouble(DosageHourSum::getDosage).sum()));
                }
                saveList.add(total);
            });
        }
        // Replacing the day's rows means a rerun of that day overwrites its totals instead of
        // duplicating them.
        dosageDayTotalService.remove(Wrappers.<DosageDayTotal>lambdaQuery()
                .eq(DosageDayTotal::getTotalDay, businessDay));
        dosageDayTotalService.saveBatch(saveList);
        if (null != executionRecord) {
            // Start and end are both set to the processed day, and execute treats this as the last
            // completed day on its next run.
            executionRecord.setLastStartTime(DateUtil.parse(businessDay).toLocalDateTime().toLocalDate());
            executionRecord.setLastEndTime(DateUtil.parse(businessDay).toLocalDateTime().toLocalDate());
            executionRecordService.saveOrUpdate(executionRecord);
        }
        log.info("结束{}日期的药剂统计",businessDay);
    }
}
