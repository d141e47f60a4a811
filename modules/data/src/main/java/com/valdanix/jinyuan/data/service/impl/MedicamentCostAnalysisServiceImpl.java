/*
 * Reads medicament cost reports through the mapper and builds the daily cost analysis per mining
 * area. medicamentTotal pulls the day's hourly dosage and water-yield sums from
 * businessDataService and groups them by mining area. It then computes PAC and PAM amounts,
 * per-ton dosage and cost from the configured prices, and adds zero rows for mining areas with no
 * dosage. Finally it replaces every stored row for that day. The three query methods differ only
 * in paging and an id filter.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.domain.MedicamentCostAnalysis;
import com.valdanix.jinyuan.data.domain.WaterYieldHourSum;
import com.valdanix.jinyuan.data.dto.request.BusinessDataReq;
import com.valdanix.jinyuan.data.dto.response.MedicamentCostTotalDTO;
import com.valdanix.jinyuan.data.enums.FactorFunctionTypeEnum;
import com.valdanix.jinyuan.data.enums.MedicamentTypeEnum;
import com.valdanix.jinyuan.data.mapper.MedicamentCostAnalysisMapper;
import com.valdanix.jinyuan.data.request.MedicamentPriceSaveDto;
import com.valdanix.jinyuan.data.request.ReportSearchReq;
import com.valdanix.jinyuan.data.request.ReportTotalExportReq;
import com.valdanix.jinyuan.data.request.ReportTotalReq;
import com.valdanix.jinyuan.data.service.BusinessDataService;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.service.MedicamentCostAnalysisService;
import com.valdanix.jinyuan.data.service.MedicamentPriceConfService;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class MedicamentCostAnalysisServiceImpl extends ServiceImpl<MedicamentCostAnalysisMapper, MedicamentCostAnalysis> implements MedicamentCostAnalysisService {

    @Resource
    private BusinessDataService businessDataService;
    @Resource
    private FacilityService facilityService;
    @Resource
    private MedicamentPriceConfService medicamentPriceConfService;

    @Override
    public Page<MedicamentCostTotalDTO> queryMedicamentCostTotalPage(ReportTotalReq req, Pageable pageable) {

        int pageSize = pageable.getPageSize();
        // The offset is the zero-based page number times the page size; for example, page 2 of
        // size 20 starts at row 40. The count query uses the same criteria, and a null count
        // becomes 0.
        int offset = pageable.getPageNumber() * pageSize;

        ReportSearchReq searchReq = ReportSearchReq.builder().miningAreaId(req.getMiningAreaId())
                .startTime(req.getStartTime())
                .endTime(req.getEndTime())
                .timeType(req.getTimeType().name())
                .offset(offset).limit(pageSize)
                .build();
        List<MedicamentCostTotalDTO> dataList = baseMapper.queryMedicamentCostTotalPage(searchReq);
        Long total = baseMapper.countMedicamentCostTotal(searchReq);

        return new PageImpl<>(dataList, pageable, Optional.ofNullable(total).orElse(0L));
    }

    @Override
    public List<MedicamentCostTotalDTO> queryMedicamentCostList(ReportTotalExportReq req) {

        // Export variant with no offset or limit, restricted to the selected ids.
        ReportSearchReq searchReq = ReportSearchReq.builder()
                .miningAreaId(req.getMiningAreaId())
                .startTime(req.getStartTime())
                .endTime(req.getEndTime())
                .timeType(req.getTimeType().name())
                .ids(req.getIds())
                .build();
        return baseMapper.queryMedicamentCostData(searchReq);
    }

    @Override
    public List<MedicamentCostTotalDTO> queryMedicamentCostData(ReportTotalReq req) {

        // Same query as the export but without ids or paging, so it returns every matching row.
        ReportSearchReq searchReq = ReportSearchReq.builder()
                .miningAreaId(req.getMiningAreaId())
                .startTime(req.getStartTime())
                .endTime(req.getEndTime())
                .timeType(req.getTimeType().name())
                .build();
        return baseMapper.queryMedicamentCostData(searchReq);
    }

    @Override
    public void medicamentTotal(String businessDay) {
        log.info("开始执行{}的药剂成本分析日统计", businessDay);
        List<MedicamentCostAnalysis> saveList = new ArrayList<>();
        // The mining area map serves as a to-do set. Each area that gets a computed row is removed
        // from it, and every area left over receives a zero row below.
        Map<String, String> miningAreaMap = facilityService.getMiningAreaMap();
        MedicamentPriceSaveDto medicamentPrice = medicamentPriceConfService.queryMedicamentPriceConf();

        // 投加量数据
        BusinessDataReq dosageReq = BusinessDataReq.builder()
                .startTime(businessDay + " 00:00:00")
                .endTime(businessDay + " 23:59:59")
                .build();
        // When the day has no dosage, no area gets a computed row, so every mining area in the map
        // gets a zero row.
        List<DosageHourSum> dosageHourSumList = businessDataService.queryDosageHourDataList(dosageReq);
        if (CollUtil.isNotEmpty(dosageHourSumList)) {
            // 产水量数据
            Map<String, Double> waterYieldMap = new HashMap<>(16);
            BusinessDataReq waterYieldReq = BusinessDataReq.builder()
                    .startTime(businessDay + " 00:00:00")
                    .type(FactorFunctionTypeEnum.CS.getCode())
                    .endTime(businessDay + " 23:59:59")
                    .build();
            List<WaterYieldHourSum> waterYieldHourSumList = businessDataService.queryWaterYieldHourDataList(waterYieldReq);
            if (CollUtil.isNotEmpty(waterYieldHourSumList)) {
                // Water yield of type CS is summed per mining area over all hours of the day;
                // records with a blank area or a null yield are skipped.
                waterYieldMap.putAll(waterYieldHourSumList.stream().filter(e -> StringUtils.isNotBlank(e.getMiningAreaId()) && Objects.nonNull(e.getWaterYield()))
                        .collect(Collectors.toMap(WaterYieldHourSum::getMiningAreaId, WaterYieldHourSum::getWaterYield, Double::sum)));
            }

            // Dosage records without a mining area or type are dropped. An area that has dosage
            // but is absent from the mining area map still gets its own row.
            dosageHourSumList.stream().filter(e-> StringUtils.isNotBlank(e.getMiningAreaId()) && Objects.nonNull(e.getType()))
                    .collect(Collectors.groupingBy(DosageHourSum::getMiningAreaId)).forEach((k,v)-> {
                Double pacTonDosageAmount = null;
                Double pamTonDosageAmount = null;
                // Per-ton dosage stays null when the area has no water yield; it is the day's
                // dosage divided by yield in thousands. E.g. 50 dosage over 20000 yield gives 50 /
                // 20 = 2.5. A zero yield also leaves it null.
                if (!waterYieldMap.isEmpty() && waterYieldMap.containsKey(k) && waterYieldMap.get(k) != 0) {
                    pacTonDosageAmount = v.stream().filter(e-> e.getType().equals(MedicamentTypeEnum.PAC.getCode())).mapToDouble(DosageHourSum::getDosage).sum() / (waterYieldMap.get(k) / 1000);
                    pamTonDosageAmount = v.stream().filter(e-> e.getType().equals(MedicamentTypeEnum.PAM.getCode())).mapToDouble(DosageHourSum::getDosage).sum() / (waterYieldMap.get(k) / 1000);
                }
                // Amounts are the day's summed dosage per type; records whose type is neither PAC
                // nor PAM count toward neither amount.
                double pamAmount = v.stream().filter(e-> e.getType().equals(MedicamentTypeEnum.PAM.getCode())).mapToDouble(DosageHourSum::getDosage).sum();
                double pacAmount = v.stream().filter(e-> e.getType().equals(MedicamentTypeEnum.PAC.getCode())).mapToDouble(DosageHourSum::getDosage).sum();
                // With no price configuration, or no price set for a medicament, the price is 0,
                // so the cost is 0.
                double pamPrice = Objects.nonNull(medicamentPrice) && Objects.nonNull(medicamentPrice.getPamPrice()) ? medicamentPrice.getPamPrice().doubleValue() : 0;
                double pacPrice = Objects.nonNull(medicamentPrice) && Objects.nonNull(medicamentPrice.getPacPrice()) ? medicamentPrice.getPacPrice().doubleValue() : 0;

                // Cost is amount times price divided by 10000; for example, an amount of 500 at a
                // price of 3000 gives 150. new BigDecimal(double) keeps the exact binary value of
                // the double, so the cost may carry many decimal places.
                MedicamentCostAnalysis dto = MedicamentCostAnalysis.builder().analysisDay(businessDay)
                        .miningAreaId(k)
                        .pamAmount(pamAmount)
                        .pacAmount(pacAmount)
                        .pacTonDosageAmount(pacTonDosageAmount)
                        .pamTonDosageAmount(pamTonDosageAmount)
                        .pamUseCost(new BigDecimal(pamAmount * pamPrice / 10000))
                        .pacUseCost(new BigDecimal(pacAmount * pacPrice / 10000))
                        .build();
                saveList.add(dto);

                if (!miningAreaMap.isEmpty()) {
                    miningAreaMap.remove(k);
                }
            });
        }

        // Zero rows set per-ton dosage to 0, whereas computed rows leave it null when no usable
        // water yield exists.
        if (!miningAreaMap.isEmpty()) {
            miningAreaMap.forEach((k,v) -> {
                MedicamentCostAnalysis dto = MedicamentCostAnalysis.builder().analysisDay(businessDay)
                        .miningAreaId(k)
                        .pamAmount(Constants.ZERO.doubleValue())
                        .pacAmount(Constants.ZERO.doubleValue())
                        .pacTonDosageAmount(Constants.ZERO.doubleValue())
                        .pamTonDosageAmount(Constants.ZERO.doubleValue())
                        .pamUseCost(new BigDecimal("0"))
                        .pacUseCost(new BigDecimal("0"))
                        .build();
                saveList.add(dto);
            });
        }

        // Deleting the day's rows before saving makes a rerun replace that day's analysis. The
        // delete runs even when nothing is saved afterwards.
        remove(Wrappers.<MedicamentCostAnalysis>lambdaQuery().eq(MedicamentCostAnalysis::getAnalysisDay, businessDay));
        if (CollUtil.isNotEmpty(saveList)) {
            saveBatch(saveList);
        }
        log.info("结束{}药剂成本分析日统计", businessDay);
    }
}
