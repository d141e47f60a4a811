/*
 * Serves the medicament dosage reports and builds the daily dosage totals they read. The two query
 * methods turn request fields into a ReportSearchReq for mapper queries, one paged and one for
 * export. queryMedicamentAnalysis sums the dosage for a date range and compares it with the range
 * just before and with the same range a year earlier. medicamentTotal reads one day's hourly
 * dosage data and joins it with the mining-area and product-line lookups from FacilityService. It
 * then replaces that day's stored totals.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.data.domain.DosageDayTotal;
import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.dto.request.BusinessDataReq;
import com.valdanix.jinyuan.data.dto.response.MedicamentAnalysisDTO;
import com.valdanix.jinyuan.data.dto.response.MedicamentTotalDTO;
import com.valdanix.jinyuan.data.enums.MedicamentTypeEnum;
import com.valdanix.jinyuan.data.mapper.DosageDayTotalMapper;
import com.valdanix.jinyuan.data.request.MedicamentAnalysisReq;
import com.valdanix.jinyuan.data.request.ReportSearchReq;
import com.valdanix.jinyuan.data.request.ReportTotalExportReq;
import com.valdanix.jinyuan.data.request.ReportTotalReq;
import com.valdanix.jinyuan.data.service.BusinessDataService;
import com.valdanix.jinyuan.data.service.DosageDayTotalService;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class DosageDayTotalServiceImpl extends ServiceImpl<DosageDayTotalMapper, DosageDayTotal> implements DosageDayTotalService {

    @Resource
    private BusinessDataService businessDataService;

    @Resource
    private FacilityService facilityService;

    @Override
    public Page<MedicamentTotalDTO> queryMedicamentTotalPage(ReportTotalReq req, Pageable pageable, List<String> miningAreaIds, List<String> productLineIds) {
        // Pageable page numbers start at zero, so page 2 with size 20 skips 40 rows; the mapper
        // gets the offset and limit directly.
        int pageSize = pageable.getPageSize();
        int offset = pageable.getPageNumber() * pageSize;
        ReportSearchReq searchReq = ReportSearchReq.builder().startTime(req.getStartTime()).endTime(req.getEndTime())
                .timeType(req.getTimeType().name()).miningAreaIds(miningAreaIds).productLineIds(productLineIds).offset(offset).limit(pageSize).build();
        List<MedicamentTotalDTO> dataList = this.baseMapper.queryMedicamentTotalPage(searchReq);
        // A null count from the mapper is reported as a total of 0.
        Long total = this.getBaseMapper().countMedicamentTotal(searchReq);
        return new PageImpl<>(dataList, pageable, Optional.ofNullable(total).orElse(0L));
    }


    @Override
    public List<MedicamentTotalDTO> queryMedicamentList(ReportTotalExportReq req, List<String> miningAreaIds, List<String> productLineIds) {
        // Export uses the same search fields without paging, plus ids to limit the export to
        // chosen rows.
        ReportSearchReq searchReq = ReportSearchReq.builder().miningAreaIds(miningAreaIds).productLineIds(productLineIds)
                .startTime(req.getStartTime()).endTime(req.getEndTime()).timeType(req.getTimeType().name()).ids(req.getIds()).build();
        return this.baseMapper.queryMedicamentList(searchReq);
    }

    @Override
    public MedicamentAnalysisDTO queryMedicamentAnalysis(MedicamentAnalysisReq req) {
        MedicamentAnalysisDTO dto = new MedicamentAnalysisDTO();
        Double dosageSum = this.baseMapper.queryDosageSum(req);
        // The range length counts both ends: start day 10 to end day 16 is 7 days, so the previous
        // period below runs from day 3 to day 9.
        int duration = (int) req.getStartDate().until(req.getEndDate(), ChronoUnit.DAYS) + 1;
        //周期环比
        MedicamentAnalysisReq lastReq = new MedicamentAnalysisReq();
        BeanUtils.copyProperties(req, lastReq);
        lastReq.setStartDate(req.getStartDate().minusDays(duration));
        lastReq.setEndDate(req.getStartDate().minusDays(1));
        Double lastDosageSum = this.baseMapper.queryDosageSum(lastReq);
        // The ratio is set only when both sums exist and the earlier one differs from
        // Constants.ZERO; otherwise qoq stays unset. A current sum of 120 against a previous 100
        // gives "20.00".
        if (Objects.nonNull(dosageSum) && Objects.nonNull(lastDosageSum) && lastDosageSum.doubleValue() != Constants.ZERO.doubleValue()) {
            String ringRatio =
                    String.format("%.2f", ((dosageSum - lastDosageSum) / lastDosageSum) * 100);
            dto.setQoq(ringRatio);
        }

        //周期同比
        MedicamentAnalysisReq lastYearReq = new MedicamentAnalysisReq();
        BeanUtils.copyProperties(req, lastYearReq);
        // The year-on-year period moves both ends back one year and uses the same percent formula
        // to set yoy.
        lastYearReq.setStartDate(req.getStartDate().minusYears(1));
        lastYearReq.setEndDate(req.getEndDate().minusYears(1));
        Double lastYearDosageSum = this.baseMapper.queryDosageSum(lastYearReq);
        if (Objects.nonNull(dosageSum) && Objects.nonNull(lastYearDosageSum) && lastYearDosageSum.doubleValue() != Constants.ZERO.doubleValue()) {
            String yearRatio =
                    String.format("%.2f", ((dosageSum - lastYearDosageSum) / lastYearDosageSum) * 100);
            dto.setYoy(yearRatio);
        }
        // Missing sums become empty strings instead of formatted numbers.
        dto.setCurrentPeriodDosage(Objects.nonNull(dosageSum) ? String.format("%.2f", dosageSum) : "");
        dto.setLastPeriodDosage(Objects.nonNull(lastDosageSum) ? String.format("%.2f", lastDosageSum) : "");
        return dto;
    }

    @Override
    public void medicamentTotal(String businessDay) {
        log.info("开始执行{}日期的药剂统计分析", businessDay);
        // businessDay is joined to fixed times, so it must be the date part alone; the range
        // covers the whole day.
        BusinessDataReq req = BusinessDataReq.builder().startTime(businessDay + " " + "00:00:00")
                .endTime(businessDay + " " + "23:59:59")
                .build();
        List<DosageHourSum> dataList = this.businessDataService.queryDosageHourDataList(req);
        Map<String, String> miningAreaMap = this.facilityService.getMiningAreaMap();
        Map<String, FacilityDTO> productLineMap = this.facilityService.queryProductLineMap();
        List<Integer> types = MedicamentTypeEnum.getAllType();
        Map<String, List<DosageHourSum>> dataMap = Maps.newHashMap();
        List<DosageDayTotal> saveList = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(dataList)) {
            // Hourly rows without a type or product line are dropped. The rest are grouped under
            // keys of type, underscore, product line id, which match the lookup below.
            dataMap = dataList.stream().filter(e -> Objects.nonNull(e.getType()) && Objects.nonNull(e.getProductLineId())).collect(Collectors.groupingBy(e -> e.getType() + "_" + e.getProductLineId()));
        }
        // An effectively final copy lets the lambdas below read the map.
        Map<String, List<DosageHourSum>> finalDataMap = dataMap;
        productLineMap.forEach((k, v) -> {
            // Product lines whose name contains "BOO" get no rows at all.
            if (v.getName().contains("BOO")) {
                return;
            }
            // The mining area id comes from the product line's dataJson under MiningAreaId. It
            // stays null when that key is absent, which also leaves the mining area name null.
            String miningAreaId = !v.getDataJson().isEmpty() &&
                    v.getDataJson().containsKey("MiningAreaId") ? v.getDataJson().get("MiningAreaId").toString() : null;
            // One row is made for each medicament type per product line, so 3 product lines and 4
            // types give 12 rows. Rows with no hourly data keep dosageSum unset.
            types.forEach(t -> {
                DosageDayTotal total = DosageDayTotal.builder().totalDay(businessDay).medicamentType(t).miningAreaId(miningAreaId)
                        .productLineId(k).createTime(LocalDateTime.now()).miningAreaName(miningAreaMap.get(miningAreaId))
                        .productLineName(productLineMap.get(k).getName()).build();
                if (CollUtil.isNotEmpty(finalDataMap) && finalDataMap.containsKey(String.format("%s_%s", t, k))) {
                    // Null dosages are skipped, and the sum is stored as text through
                    // Constants.DECIMAL_FORMAT.
                    total.setDosageSum(Constants.DECIMAL_FORMAT.format(finalDataMap.get(String.format("%s_%s", t, k)).stream().filter(e -> Objects.nonNull(e.getDosage()))
                            .mapToDouble(DosageHourSum::getDosage).sum()));
                }
                saveList.add(total);
            });
        });
        // Deleting the day's rows before saving lets a rerun for the same day replace earlier
        // totals instead of adding duplicates.
        this.remove(Wrappers.<DosageDayTotal>lambdaQuery().eq(DosageDayTotal::getTotalDay, businessDay));
        this.saveBatch(saveList);
        log.info("结束{}日期的药剂统计", businessDay);
    }
}
