/*
 * Builds the statistics, report and export views for assay, warning, production, consumable,
 * medicament, reach-rate and medicament-cost data. It takes grouped rows from per-domain query
 * services and adds display periods, facility names, composite row ids and derived figures.
 * resolveDisplayTime turns a row's year plus groupField into a readable period, and the export
 * methods reuse the page or list queries so that ids and labels match the page view. Reach-rate
 * and medicament-cost rows get period-over-period and year-over-year percentages:
 * queryCompareDataMap shifts the range, setTime rewrites the request, the data is queried again,
 * and rows are joined on keys that getCompareDate must reproduce. Production trends either reuse
 * daily grouped rows or, for one day, rebuild hourly figures from instrument readings and a
 * MongoDB dosage collection.
 */
package com.valdanix.jinyuan.data.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.vfs.common.digest.MD5;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.config.api.EquipmentDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.data.domain.ConsumableDayTotal;
import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.domain.MedicamentDayTotal;
import com.valdanix.jinyuan.data.dto.AssayStatsDto;
import com.valdanix.jinyuan.data.dto.MedicamentDayTotalDTO;
import com.valdanix.jinyuan.data.dto.ProductionStatsDto;
import com.valdanix.jinyuan.data.dto.ProductionStatsSearchDto;
import com.valdanix.jinyuan.data.dto.WarningStatsDto;
import com.valdanix.jinyuan.data.dto.WarningStatsSearchDto;
import com.valdanix.jinyuan.data.dto.request.CumulativeFlowReportReq;
import com.valdanix.jinyuan.data.dto.request.ReachRateTotalReq;
import com.valdanix.jinyuan.data.dto.response.ConsumableTotalDTO;
import com.valdanix.jinyuan.data.dto.response.CumulativeFlowDayReportRes;
import com.valdanix.jinyuan.data.dto.response.MedicamentCostTotalDTO;
import com.valdanix.jinyuan.data.dto.response.MedicamentTotalDTO;
import com.valdanix.jinyuan.data.dto.response.ReachRateTotalDTO;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.InstrumentDayDataRes;
import com.valdanix.jinyuan.data.enums.FactorTypeEnum;
import com.valdanix.jinyuan.data.enums.MedicamentTypeEnum;
import com.valdanix.jinyuan.data.enums.TimeTypeEnum;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.manager.JcssManagerService;
import com.valdanix.jinyuan.data.request.AssayStatsReq;
import com.valdanix.jinyuan.data.request.ProductionStatsLineReq;
import com.valdanix.jinyuan.data.request.ProductionStatsReq;
import com.valdanix.jinyuan.data.request.ReachRateTotalExportReq;
import com.valdanix.jinyuan.data.request.ReportTotalExportReq;
import com.valdanix.jinyuan.data.request.ReportTotalLatestReq;
import com.valdanix.jinyuan.data.request.ReportTotalReq;
import com.valdanix.jinyuan.data.request.WarningStatsReq;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.data.util.DateUtil;
import com.valdanix.jinyuan.equipment.util.DoubleUtils;
import com.valdanix.jinyuan.data.util.StreamUtils;
import com.valdanix.jinyuan.data.util.StringRepeatUtils;
import com.valdanix.jinyuan.data.util.TimeUtils;
import com.valdanix.jinyuan.data.vo.AssayStatsExportVo;
import com.valdanix.jinyuan.data.vo.ProductionStatsBoExportVo;
import com.valdanix.jinyuan.data.vo.ProductionStatsExportVo;
import com.valdanix.jinyuan.data.vo.WarningStatsExportVo;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

/**
 * 统计相关 service 管理
 */
@Service
@Slf4j
@AllArgsConstructor
public class StatsService {
    /**
     * Collaborators are injected through the Lombok all-args constructor and every field is final,
     * so the methods work only on their arguments and on what these services return.
     */
    private final StatsAssayService statsAssayService;
    private final StatsWarningService statsEventService;
    private final StatsProductionService statsProductionService;
    private final JcssManagerService jcssManagerService;
    /**
     * Supplies the tenant id used to load the mining-area, product-line and process-unit
     * id-to-name lists from jcssManagerService.
     */
    private final TenantIdHolder tenantIdHolder;
    private final ConsumableDayTotalService consumableDayTotalService;
    private final MedicamentDayTotalService medicamentDayTotalService;
    private final DosageDayTotalService dosageDayTotalService;
    private final ReachRateAnalysisService reachRateAnalysisService;
    private final MedicamentCostAnalysisService medicamentCostAnalysisService;
    private final FacilityService facilityService;
    /**
     * Used by dealHourData to load the in/out water factor configuration for one mining area and
     * one product line.
     */
    private final IEquipmentFactorFeignClient iEquipmentFactorFeignClient;
    private final InstrumentDataService instrumentDataService;
    private final MongoTemplate mongoTemplate;
    /**
     * Used by queryProductLineByConf to load the in/out water configuration for a set of mining
     * areas.
     */
    private final IEquipmentFactorFeignClient equipmentFactorFeignClient;

    private final CumulativeFlowDayReportService cumulativeFlowDayReportService;

    /**
     * Unit text that populateResultMap compares when unitChange is set; readings in this unit are
     * multiplied by 1000 before summing.
     */
    public static final String UNIT_PER_HOUR = "m³/h";

    /**
     * Page size for the export-all loops. A page that returns exactly this many rows triggers
     * another fetch, so a total that is an exact multiple of 500 costs one extra query that comes
     * back empty.
     */
    private static final int EXPORT_ALL_PAGE_SIZE = 500;

    /**
     * 化验
     *
     * @param req
     * @param pageable
     * @return
     */
    public DataStoreDTO<AssayStatsDto> assay(AssayStatsReq req, Pageable pageable) {
        // Rows arrive already grouped by period, area, assay user, item and sample point. The loop
        // only sets derived fields on the page's own content list, which is then returned
        // unchanged in size and order.
        Page<AssayStatsDto> page = statsAssayService.searchStatsAssay(req, pageable);
        page.getContent().forEach(content -> {
            Double avgConcentration = null;
            // The average stays null when there were no assays, which avoids dividing by zero.
            // Otherwise it is rounded half-up to two decimals: a concentration sum of 10.0 over 3
            // assays gives 3.33.
            if (content.getAssayNum() > 0) {
                avgConcentration = BigDecimal.valueOf(content.getConcentrationSum()).divide(new BigDecimal(content.getAssayNum()), 2, RoundingMode.HALF_UP).doubleValue();
            }
            content.setDisplayTime(resolveDisplayTime(
                    req.getTimeType(),
                    content.getAssayYear(),
                    content.getGroupField(),
                    req.getStartTime(),
                    req.getEndTime()
            ));
            content.setAvgConcentration(avgConcentration);
            // The id joins the display period, area, user, MD5 of the item name and sample point
            // with colons. assayExportData picks rows by matching this exact text, so the page and
            // the export must build it the same way. Hashing the item name stops a colon inside
            // the name from shifting the key's fields.
            content.setId(String.format("%s:%s:%s:%s:%s",
                    content.getDisplayTime(),
                    content.getMiningAreaId(),
                    content.getAssayUserId(),
                    MD5.getMD5(content.getItemName()),
                    content.getSamplePointId()
            ));
        });
        return new DataStoreDTO<>(page.getTotalElements(), page.getContent());
    }

    /**
     * 统计告警
     *
     * @param req
     * @param pageable
     * @return
     */
    public DataStoreDTO<WarningStatsDto> warning(WarningStatsReq req, Pageable pageable) {
        // Warning rows are aggregated per period and per area, line and process unit. The three
        // tenant-wide lookups that follow run once per call, whatever the page size, and an id
        // missing from a lookup gives a null name.
        Page<WarningStatsSearchDto> page = statsEventService.searchStatsAssay(req, pageable);
        String tenantId = tenantIdHolder.get();

        Collection<FacilityDTO> miningAreas = jcssManagerService.getMiningArea(tenantId);
        Map<String, String> miningAreaIdToNameMap = StreamUtils.toMap(miningAreas, FacilityDTO::getId, FacilityDTO::getName);

        Collection<FacilityDTO> productLines = jcssManagerService.getProductLine(tenantId);
        Map<String, String> productLineIdToNameMap = StreamUtils.toMap(productLines, FacilityDTO::getId, FacilityDTO::getName);

        Collection<FacilityDTO> processUnits = jcssManagerService.getProcessUnit(tenantId);
        Map<String, String> processUnitIdToNameMap = StreamUtils.toMap(processUnits, FacilityDTO::getId, FacilityDTO::getName);

        List<WarningStatsDto> rows = page.getContent().stream().map(d -> {
            // All three duration figures stay null when no warning was relieved, because they only
            // describe relieved warnings. The average uses integer division: a duration sum of 125
            // over 2 relieved warnings gives 62.
            Integer avgDuration = d.getRelieveWarningNum() > 0
                    ? d.getWarnDurationSum() / d.getRelieveWarningNum()
                    : null;
            Integer maxWarnDuration = d.getRelieveWarningNum() > 0
                    ? d.getMaxWarnDuration()
                    : null;
            Integer minWarnDuration = d.getRelieveWarningNum() > 0
                    ? d.getMinWarnDuration()
                    : null;

            String displayTime = resolveDisplayTime(
                    req.getTimeType(),
                    d.getAssayYear(),
                    d.getGroupField(),
                    req.getStartTime(),
                    req.getEndTime()
            );
            // The same period is also resolved to its first and last calendar dates for the row's
            // startTime and endTime.
            Pair<LocalDate, LocalDate> datePair = startTimeAndEndTimePair(
                    req.getTimeType(),
                    d.getAssayYear(),
                    d.getGroupField(),
                    req.getStartTime(),
                    req.getEndTime()
            );
            // warningExportData filters rows by this id, so the format must stay the same in both
            // places. processedEventNum adds the agreed and refused event counts, which are
            // unboxed and so must be non-null.
            return WarningStatsDto.builder()
                    .id(String.format("%s:%s:%s:%s",
                            displayTime,
                            d.getMiningAreaId(),
                            d.getProductLineId(),
                            d.getProcessUnitId()
                    ))
                    .displayTime(displayTime)
                    .startTime(datePair.getLeft())
                    .endTime(datePair.getRight())
                    .miningAreaId(d.getMiningAreaId())
                    .miningAreaName(miningAreaIdToNameMap.get(d.getMiningAreaId()))
                    .productLineId(d.getProductLineId())
                    .productLineName(productLineIdToNameMap.get(d.getProductLineId()))
                    .processUnitId(d.getProcessUnitId())
                    .processUnitName(processUnitIdToNameMap.get(d.getProcessUnitId()))
                    .warningNum(d.getWarningNum())
                    .relieveWarningNum(d.getRelieveWarningNum())
                    .persistWarningNum(d.getPersistWarningNum())
                    .avgWarnDuration(TimeUtils.convertDuration(avgDuration))
                    .maxWarnDuration(TimeUtils.convertDuration(maxWarnDuration))
                    .minWarnDuration(TimeUtils.convertDuration(minWarnDuration))
                    .processedEventNum(d.getAgreeEventNum() + d.getRefuseEventNum())
                    .processingEventNum(d.getProcessingEventNum())
                    .expiredEventNum(d.getExpiredEventNum())
                    .build();
        }).collect(Collectors.toList());
        return new DataStoreDTO<>(page.getTotalElements(), rows);
    }

    /**
     * 生产
     *
     * @param req
     * @param pageable
     * @return
     */
    public DataStoreDTO<ProductionStatsDto> production(ProductionStatsReq req, Pageable pageable, List<String> miningAreaIds) {
        // miningAreaIds restricts the search. populatedProduceData then adds names, normalises
        // figures and looks up cumulative flow for the page's product lines.
        Page<ProductionStatsSearchDto> page = statsProductionService.searchStatsProduction(req, pageable, miningAreaIds);
        List<ProductionStatsDto> rows = populatedProduceData(page.getContent(), req);

        return new DataStoreDTO<>(page.getTotalElements(), rows);
    }

    /**
     * 生产统计 导出
     */
    public List<ProductionStatsExportVo> productionExportData(ProductionStatsReq req, List<String> ids, Integer page, Integer size, List<String> miningAreaIds) {
        // Without ids, pages of EXPORT_ALL_PAGE_SIZE are fetched from page 0 until one comes back
        // short, so the whole result is exported. With ids, only the one page given by page and
        // size is fetched and then filtered to those ids, so a chosen id on another page is not
        // exported.
        List<ProductionStatsDto> result = Lists.newArrayList();
        if (CollectionUtils.isEmpty(ids)) {
            int pageNum = 0;
            List<ProductionStatsDto> pageData;
            do {
                Pageable pageable = PageRequest.of(pageNum++, EXPORT_ALL_PAGE_SIZE);
                // Each iteration calls production, which repeats the facility lookups and the
                // cumulative-flow query for that page.
                pageData = production(req, pageable, miningAreaIds).getRows();
                result.addAll(pageData);
            } while (pageData.size() == EXPORT_ALL_PAGE_SIZE);
        } else {
            Pageable pageable = PageRequest.of(page, size);
            result.addAll(
                    StreamUtils.filter(production(req, pageable, miningAreaIds).getRows(), d -> ids.contains(d.getId()))
            );
        }
        // Copies the water-quality and dosage columns of each row into the export row. The
        // cumulative flow is left out here.
        return StreamUtils.map(result, dto -> ProductionStatsExportVo.builder()
                .displayTime(dto.getDisplayTime())
                .miningAreaName(dto.getMiningAreaName())
                .productLineName(dto.getProductLineName())
                .inSs(dto.getInSs())
                .inWd(dto.getInWd())
                .inPh(dto.getInPh())
                .outSs(dto.getOutSs())
                .inZd(dto.getInZd())
                .outZd(dto.getOutZd())
                .pac(dto.getPac())
                .pam(dto.getPam())
                .build()
                );
    }

    /**
     * 生产统计 导出
     */
    public List<ProductionStatsBoExportVo> productionBoExportData(ProductionStatsReq req, List<String> ids, Integer page, Integer size, List<String> miningAreaIds) {
        // Paging matches productionExportData. Only the display time, names, inZd and cumulative
        // flow are exported; the cumulative flow goes out as inWater.
        List<ProductionStatsDto> result = Lists.newArrayList();
        if (CollectionUtils.isEmpty(ids)) {
            int pageNum = 0;
            List<ProductionStatsDto> pageData;
            do {
                Pageable pageable = PageRequest.of(pageNum++, EXPORT_ALL_PAGE_SIZE);
                pageData = production(req, pageable, miningAreaIds).getRows();
                result.addAll(pageData);
            } while (pageData.size() == EXPORT_ALL_PAGE_SIZE);
        } else {
            Pageable pageable = PageRequest.of(page, size);
            result.addAll(
                    StreamUtils.filter(production(req, pageable, miningAreaIds).getRows(), d -> ids.contains(d.getId()))
            );
        }
        return StreamUtils.map(result, dto -> ProductionStatsBoExportVo.builder()
                .displayTime(dto.getDisplayTime())
                .miningAreaName(dto.getMiningAreaName())
                .productLineName(dto.getProductLineName())
                .inZd(dto.getInZd())
                .inWater(dto.getCumulativeFlow())
                .build()
        );
    }

    /**
     * 化验 导出
     */
    public List<AssayStatsExportVo> assayExportData(AssayStatsReq req, List<String> ids, Integer page, Integer size) {
        // Paging matches the production exports. Rows come from assay, so ids and averages are the
        // same as on the page view.
        List<AssayStatsDto> result = Lists.newArrayList();
        if (CollectionUtils.isEmpty(ids)) {
            int pageNum = 0;
            List<AssayStatsDto> pageData;
            do {
                Pageable pageable = PageRequest.of(pageNum++, EXPORT_ALL_PAGE_SIZE);
                pageData = assay(req, pageable).getRows();
                result.addAll(pageData);
            } while (pageData.size() == EXPORT_ALL_PAGE_SIZE);
        } else {
            Pageable pageable = PageRequest.of(page, size);
            result.addAll(
                    StreamUtils.filter(assay(req, pageable).getRows(), d -> ids.contains(d.getId()))
            );
        }
        // Numeric columns become text through Optional, so a null figure gives a null cell rather
        // than the text null.
        return StreamUtils.map(result, r -> AssayStatsExportVo.builder()
                .displayTime(r.getDisplayTime())
                .assayUserName(r.getAssayUserName())
                .miningAreaName(r.getMiningAreaName())
                .itemName(r.getItemName())
                .qualifiedRangeMax(Optional.ofNullable(r.getQualifiedRangeMax()).map(Object::toString).orElse(null))
                .qualifiedRangeMin(Optional.ofNullable(r.getQualifiedRangeMin()).map(Object::toString).orElse(null))
                .unit(Optional.ofNullable(r.getUnit()).orElse(null))
                .assayNum(Optional.ofNullable(r.getAssayNum()).map(Object::toString).orElse(null))
                .avgConcentration(Optional.ofNullable(r.getAvgConcentration()).map(Object::toString).orElse(null))
                .maxConcentration(Optional.ofNullable(r.getMaxConcentration()).map(Object::toString).orElse(null))
                .minConcentration(Optional.ofNullable(r.getMinConcentration()).map(Object::toString).orElse(null))
                .functionTypeName(r.getFunctionTypeName())
                .build()
        );
    }


    /**
     * 告警 导出
     */
    public List<WarningStatsExportVo> warningExportData(WarningStatsReq req, List<String> ids, Integer page, Integer size) {
        // Paging matches the other exports. Rows come from warning, so durations are already
        // converted by TimeUtils.convertDuration before toString runs.
        List<WarningStatsDto> result = Lists.newArrayList();
        if (CollectionUtils.isEmpty(ids)) {
            int pageNum = 0;
            List<WarningStatsDto> pageData;
            do {
                Pageable pageable = PageRequest.of(pageNum++, EXPORT_ALL_PAGE_SIZE);
                pageData = warning(req, pageable).getRows();
                result.addAll(pageData);
            } while (pageData.size() == EXPORT_ALL_PAGE_SIZE);
        } else {
            Pageable pageable = PageRequest.of(page, size);
            result.addAll(
                    StreamUtils.filter(warning(req, pageable).getRows(), d -> ids.contains(d.getId()))
            );
        }
        return StreamUtils.map(result, r -> WarningStatsExportVo.builder()
                .displayTime(r.getDisplayTime())
                .miningAreaName(r.getMiningAreaName())
                .productLineName(r.getProductLineName())
                .processUnitName(r.getProcessUnitName())
                .warningNum(Optional.ofNullable(r.getWarningNum()).map(Object::toString).orElse(null))
                .relieveWarningNum(Optional.ofNullable(r.getRelieveWarningNum()).map(Object::toString).orElse(null))
                .persistWarningNum(Optional.ofNullable(r.getPersistWarningNum()).map(Object::toString).orElse(null))
                .avgWarnDuration(Optional.ofNullable(r.getAvgWarnDuration()).map(Object::toString).orElse(null))
                .maxWarnDuration(Optional.ofNullable(r.getMaxWarnDuration()).map(Object::toString).orElse(null))
                .minWarnDuration(Optional.ofNullable(r.getMinWarnDuration()).map(Object::toString).orElse(null))
                .processedEventNum(Optional.ofNullable(r.getProcessedEventNum()).map(Object::toString).orElse(null))
                .processingEventNum(Optional.ofNullable(r.getProcessingEventNum()).map(Object::toString).orElse(null))
                .expiredEventNum(Optional.ofNullable(r.getExpiredEventNum()).map(Object::toString).orElse(null))
                .build()
        );
    }

    /**
     * Turns a grouped row's year and group number into a label. For CUSTOM the row is ignored and
     * the first ten characters of the request's start and end are joined with ~. Every row of a
     * custom query therefore shares one label, a bound shorter than ten characters throws, and a
     * null bound prints as the text null. Other types parse assayYear and groupField as integers,
     * so both must be numeric even for YEAR, which returns the year text unchanged.
     */
    private String resolveDisplayTime(TimeTypeEnum timeType, String assayYear, String groupField, String startTime, String endTime) {
        if (Objects.equals(TimeTypeEnum.CUSTOM, timeType)) {
            String startDay = Optional.ofNullable(startTime).map(s -> s.substring(0, 10)).orElse(null);
            String endDay = Optional.ofNullable(endTime).map(s -> s.substring(0, 10)).orElse(null);
            return String.format("%s~%s", startDay, endDay);
        } else {
            Integer year = Integer.parseInt(assayYear);
            Integer num = Integer.parseInt(groupField);
            // DAY treats num as a day of the year. WEEK prints the week's start day and the day
            // six days later. MONTH formats the month's start. QUARTER runs from the quarter's
            // first month to the month two later, so a quarter starting in month 4 prints months 4
            // to 6.
            if (Objects.equals(TimeTypeEnum.DAY, timeType)) {
                return TimeUtils.parseDayOfYear(year, num).toString();
            } else if (Objects.equals(TimeTypeEnum.WEEK, timeType)) {
                LocalDate startDay = TimeUtils.parseStartWeekOfYear(year, num);
                return String.format("%s~%s", startDay, startDay.plusDays(6));
            } else if (Objects.equals(TimeTypeEnum.MONTH, timeType)) {
                return TimeUtils.formatMonth(TimeUtils.parseStartMonthOfYear(year, num));
            } else if (Objects.equals(TimeTypeEnum.QUARTER, timeType)) {
                LocalDate day = TimeUtils.parseStartQuarterOfYear(year, num);
                return String.format("%s~%s", TimeUtils.formatMonth(day), TimeUtils.formatMonth(day.plusMonths(2)));
            } else if (Objects.equals(TimeTypeEnum.YEAR, timeType)) {
                return assayYear;
            } else {
                // An unexpected or null time type fails here instead of giving a blank label.
                throw new RuntimeException(String.format("un expect time type occur:%s", timeType));
            }
        }
    }

    /**
     * Returns the first and last calendar dates of the same period that resolveDisplayTime labels,
     * with the same parsing rules. CUSTOM converts the date parts of the request bounds with
     * TimeUtils.toLocalDate.
     */
    public Pair<LocalDate, LocalDate> startTimeAndEndTimePair(TimeTypeEnum timeType, String assayYear, String groupField, String startTime, String endTime) {
        if (Objects.equals(TimeTypeEnum.CUSTOM, timeType)) {
            String startDay = Optional.ofNullable(startTime).map(s -> s.substring(0, 10)).orElse(null);
            String endDay = Optional.ofNullable(endTime).map(s -> s.substring(0, 10)).orElse(null);
            return Pair.of(TimeUtils.toLocalDate(startDay), TimeUtils.toLocalDate(endDay));
        } else {
            Integer year = Integer.parseInt(assayYear);
            Integer num = Integer.parseInt(groupField);
            if (Objects.equals(TimeTypeEnum.DAY, timeType)) {
                LocalDate day = TimeUtils.parseDayOfYear(year, num);
                return Pair.of(day, day);
            } else if (Objects.equals(TimeTypeEnum.WEEK, timeType)) {
                LocalDate startDay = TimeUtils.parseStartWeekOfYear(year, num);
                return Pair.of(startDay, startDay.plusDays(6));
            } else if (Objects.equals(TimeTypeEnum.MONTH, timeType)) {
                LocalDate startDay = TimeUtils.parseStartMonthOfYear(year, num);
                // A month ends one day before the next month's start, so a 30-day month starting
                // on day 1 ends on day 30. A quarter likewise ends three months on, minus one day.
                LocalDate endDay = startDay.plusMonths(1).minusDays(1);
                return Pair.of(startDay, endDay);
            } else if (Objects.equals(TimeTypeEnum.QUARTER, timeType)) {
                LocalDate startDay = TimeUtils.parseStartQuarterOfYear(year, num);
                LocalDate endDay = startDay.plusMonths(3).minusDays(1);
                return Pair.of(startDay, endDay);
            } else if (Objects.equals(TimeTypeEnum.YEAR, timeType)) {
                // YEAR spans from the first day of the year to the day before the next year's
                // first day, so leap years are covered without special handling.
                LocalDate startDay = LocalDate.of(year, 1, 1);
                LocalDate endDay = LocalDate.of(year + 1, 1, 1).minusDays(1);
                return Pair.of(startDay, endDay);
            } else {
                throw new RuntimeException(String.format("un expect time type occur:%s", timeType));
            }
        }
    }

    /**
     * Labels each consumable row. For CUSTOM all rows share one label, so the id also carries
     * groupField, area and consumable id to keep rows apart.
     */
    public DataStoreDTO<ConsumableTotalDTO> queryConsumablePage(ReportTotalReq req, Pageable pageable) {
        Page<ConsumableTotalDTO> page = consumableDayTotalService.queryConsumableTotalPage(req, pageable);
        page.getContent().forEach(content -> {
            content.setTotalDate(resolveDisplayTime(req.getTimeType(), content.getTotalDay(), content.getGroupField(), req.getStartTime(), req.getEndTime()));
            content.setId(String.format("%s:%s:%s:%s", content.getTotalDate(), content.getGroupField(), content.getMiningAreaId(), content.getConsumableId()));
        });
        return new DataStoreDTO<>(page.getTotalElements(), page.getContent());
    }

    /**
     * Returns the totalDay of the newest consumable total, optionally within one mining area, or
     * null when no row matches. last appends limit 1 to the ordered SQL so that getOne sees a
     * single row.
     */
    public String queryConsumableCount(ReportTotalLatestReq req) {
        LambdaQueryWrapper<ConsumableDayTotal> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        if (!StringUtil.isEmpty(req.getMiningAreaId())) {
            lambdaQueryWrapper.eq(ConsumableDayTotal::getMiningAreaId, req.getMiningAreaId());
        }
        lambdaQueryWrapper.orderByDesc(ConsumableDayTotal::getTotalDay).last("limit 1");
        ConsumableDayTotal total = consumableDayTotalService.getOne(lambdaQueryWrapper);

        return total != null ? total.getTotalDay() : null;
    }

    /**
     * The export runs one unpaged list query. The warehouse and user name texts are passed through
     * StringRepeatUtils.removeRepeatItem before output.
     */
    public List<ConsumableTotalDTO> consumableExport(ReportTotalExportReq req) {
        List<ConsumableTotalDTO> result = consumableDayTotalService.queryConsumableList(req);

        return StreamUtils.map(result, r -> ConsumableTotalDTO.builder()
                .totalDate(resolveDisplayTime(req.getTimeType(), r.getTotalDay(), r.getGroupField(), req.getStartTime(), req.getEndTime()))
                .consumableName(r.getConsumableName())
                .specification(r.getSpecification())
                .consumableUnit(r.getConsumableUnit())
                .miningAreaName(r.getMiningAreaName())
                .warehouseNames(StringRepeatUtils.removeRepeatItem(r.getWarehouseNames()))
                .userNames(StringRepeatUtils.removeRepeatItem(r.getUserNames()))
                .quantity(r.getQuantity())
                .outStoreNum(r.getOutStoreNum())
                .inQuantity(r.getInQuantity())
                .inStoreNum(r.getInStoreNum())
                .inUserNames(StringRepeatUtils.removeRepeatItem(r.getInUserNames()))
                .build());
    }

    /**
     * Besides the label and id, the name texts go through StringRepeatUtils.removeRepeatItem, and
     * both quantities go through DoubleUtils.fixNumber with 2. All changes are made in place on
     * the page's content.
     */
    public DataStoreDTO<MedicamentDayTotalDTO> queryInOutMedicamentPage(ReportTotalReq req, Pageable pageable) {
        Page<MedicamentDayTotalDTO> page = medicamentDayTotalService.queryMedicamentTotalPage(req, pageable);
        page.getContent().forEach(content -> {
            content.setTotalDate(resolveDisplayTime(req.getTimeType(), content.getTotalDay(), content.getGroupField(), req.getStartTime(), req.getEndTime()));
            content.setId(String.format("%s:%s:%s:%s", content.getTotalDate(), content.getGroupField(), content.getMiningAreaId(), content.getMedicamentType()));
            content.setInUserNames(StringRepeatUtils.removeRepeatItem(content.getInUserNames()));
            content.setUserNames(StringRepeatUtils.removeRepeatItem(content.getUserNames()));
            content.setWarehouseNames(StringRepeatUtils.removeRepeatItem(content.getWarehouseNames()));
            content.setInQuantity(DoubleUtils.fixNumber(content.getInQuantity(), 2));
            content.setQuantity(DoubleUtils.fixNumber(content.getQuantity(), 2));
        });
        return new DataStoreDTO<>(page.getTotalElements(), page.getContent());
    }

    /**
     * Same lookup as queryConsumableCount, against the medicament totals.
     */
    public String queryInOutMedicamentCount(ReportTotalLatestReq req) {
        LambdaQueryWrapper<MedicamentDayTotal> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        if (!StringUtil.isEmpty(req.getMiningAreaId())) {
            lambdaQueryWrapper.eq(MedicamentDayTotal::getMiningAreaId, req.getMiningAreaId());
        }
        lambdaQueryWrapper.orderByDesc(MedicamentDayTotal::getTotalDay).last("limit 1");
        MedicamentDayTotal total = medicamentDayTotalService.getOne(lambdaQueryWrapper);

        return total != null ? total.getTotalDay() : null;
    }

    /**
     * One unpaged list query. Names and quantities get the same treatment as in
     * queryInOutMedicamentPage.
     */
    public List<MedicamentDayTotalDTO> medicamentInOutExport(ReportTotalExportReq req) {
        List<MedicamentDayTotalDTO> result = medicamentDayTotalService.queryMedicamentList(req);

        return StreamUtils.map(result, r -> MedicamentDayTotalDTO.builder()
                .totalDate(resolveDisplayTime(req.getTimeType(), r.getTotalDay(), r.getGroupField(), req.getStartTime(), req.getEndTime()))
                .medicamentTypeName(r.getMedicamentTypeName())
                .miningAreaName(r.getMiningAreaName())
                .warehouseNames(StringRepeatUtils.removeRepeatItem(r.getWarehouseNames()))
                .userNames(StringRepeatUtils.removeRepeatItem(r.getUserNames()))
                .quantity(DoubleUtils.fixNumber(r.getQuantity(), 2))
                .outStoreNum(r.getOutStoreNum())
                .inQuantity(DoubleUtils.fixNumber(r.getInQuantity(), 2))
                .inStoreNum(r.getInStoreNum())
                .inUserNames(StringRepeatUtils.removeRepeatItem(r.getInUserNames()))
                .build());
    }

    /**
     * Product-line ids are first collected from the in/out water configuration of the given areas.
     * When none are configured, an empty result with total 0 is returned and the dosage totals are
     * never queried.
     */
    public DataStoreDTO<MedicamentTotalDTO> queryMedicamentPage(ReportTotalReq req, Pageable pageable, List<String> miningAreaIds) {
        List<String> productLineIds = new ArrayList<>();
        if (!queryProductLineByConf(productLineIds, miningAreaIds)) {
            return new DataStoreDTO<>((long) 0, new ArrayList<>());
        }
        Page<MedicamentTotalDTO> page = dosageDayTotalService.queryMedicamentTotalPage(req, pageable, miningAreaIds, productLineIds);
        page.getContent().forEach(content -> {
            // The type name comes from MedicamentTypeEnum. The id joins the label, group, area,
            // line and medicament type.
            content.setMedicamentTypeName(MedicamentTypeEnum.getNameByType(content.getMedicamentType()));
            content.setTotalDate(resolveDisplayTime(req.getTimeType(), content.getTotalDay(), content.getGroupField(), req.getStartTime(), req.getEndTime()));
            content.setId(String.format("%s:%s:%s:%s:%s", content.getTotalDate(), content.getGroupField(), content.getMiningAreaId(), content.getProductLineId(), content.getMedicamentType()));
            content.setDosageSum(content.getDosageSum());
        });
        return new DataStoreDTO<>(page.getTotalElements(), page.getContent());
    }

    /**
     * Uses the same configuration check as queryMedicamentPage, then runs one unpaged list query.
     */
    public List<MedicamentTotalDTO> medicamentExport(ReportTotalExportReq req, List<String> miningAreaIds) {
        List<String> productLineIds = new ArrayList<>();
        if (!queryProductLineByConf(productLineIds, miningAreaIds)) {
            return new ArrayList<>();
        }
        List<MedicamentTotalDTO> result = dosageDayTotalService.queryMedicamentList(req, miningAreaIds, productLineIds);

        return StreamUtils.map(result, r -> MedicamentTotalDTO.builder()
                .totalDate(resolveDisplayTime(req.getTimeType(), r.getTotalDay(), r.getGroupField(), req.getStartTime(), req.getEndTime()))
                .medicamentTypeName(MedicamentTypeEnum.getNameByType(r.getMedicamentType()))
                .miningAreaName(r.getMiningAreaName())
                .productLineName(r.getProductLineName())
                .miningAreaId(r.getMiningAreaId())
                .productLineId(r.getProductLineId())
                .dosageSum(r.getDosageSum())
                .medicamentType(r.getMedicamentType())
                .build());
    }

    /**
     * Comparison figures are only built when the page has rows, which skips the extra comparison
     * queries for an empty page.
     */
    public DataStoreDTO<ReachRateTotalDTO> queryReachRatePage(ReachRateTotalReq req, Pageable pageable) {
        Page<ReachRateTotalDTO> page = reachRateAnalysisService.queryReachRateTotalPage(req, pageable);
        if (CollectionUtils.isNotEmpty(page.getContent())) {
            assembleData(page.getContent(), req);
        }
        return new DataStoreDTO<>(page.getTotalElements(), page.getContent());
    }

    /**
     * Uses the same rule as the page: an empty list is returned without any comparison queries.
     */
    public List<ReachRateTotalDTO> reachRateExport(ReachRateTotalExportReq req) {
        List<ReachRateTotalDTO> list = reachRateAnalysisService.queryReachRateList(req);
        if (CollectionUtils.isNotEmpty(list)) {
            assembleData(list, req);
        }

        return list;
    }

    /**
     * Cost comparisons are built only for a non-empty page.
     */
    public DataStoreDTO<MedicamentCostTotalDTO> queryMedicamentCostPage(ReportTotalReq req, Pageable pageable) {
        Page<MedicamentCostTotalDTO> page = medicamentCostAnalysisService.queryMedicamentCostTotalPage(req, pageable);
        if (CollectionUtils.isNotEmpty(page.getContent())) {
            assembleMedicamentCostData(page.getContent(), req);
        }
        return new DataStoreDTO<>(page.getTotalElements(), page.getContent());
    }

    public List<MedicamentCostTotalDTO> medicamentCostExport(ReportTotalExportReq req) {
        List<MedicamentCostTotalDTO> list = medicamentCostAnalysisService.queryMedicamentCostList(req);
        if (CollectionUtils.isNotEmpty(list)) {
            assembleMedicamentCostData(list, req);
        }

        return list;
    }

    /**
     * 达标率环比同比拼装数据
     *
     * @param dataList
     * @param req
     */
    private void assembleData(List<ReachRateTotalDTO> dataList, ReachRateTotalReq req) {
        // startTime and endTime are copied before any comparison query, because setTime rewrites
        // req to the shifted range. The labels below still use these originals. Any change setTime
        // makes to req stays visible to the caller.
        String startTime = req.getStartTime();
        String endTime = req.getEndTime();
        // Both bounds must parse with Constants.DTF; a null or differently formatted bound throws
        // before any query runs.
        LocalDate startDate = LocalDate.parse(startTime, Constants.DTF);
        LocalDate endDate = LocalDate.parse(endTime, Constants.DTF);
        // Comparison rows keyed as type:area:line_timeSection, built by queryChangeRate. A map
        // stays empty when no comparison range applies.
        Map<String, List<ReachRateTotalDTO>> qoqMap = new HashMap<>(16);
        Map<String, List<ReachRateTotalDTO>> yoyMap = new HashMap<>(16);
        Map<String, String> miningAreaMap = facilityService.getMiningAreaMap();
        Map<String, String> productLineMap = facilityService.getProductLineMap();

        // The previous-period range is worked out first, then the same period of the previous
        // year. Both come from the original dates, so the second calculation does not depend on
        // what the first setTime call wrote.
        Map<String, String> qoqDateMap = queryCompareDataMap(req.getTimeType(), req.getTimeValue(), startDate, endDate, false);
        if (!qoqDateMap.isEmpty()) {
            // The comparison query reads the shifted range from req itself, so setTime must run
            // before queryChangeRate.
            setTime(ReachRateTotalReq.class, req, qoqDateMap.get("startTime"), qoqDateMap.get("endTime"));
            qoqMap.putAll(queryChangeRate(req));
        }
        Map<String, String> yoyDateMap = queryCompareDataMap(req.getTimeType(), req.getTimeValue(), startDate, endDate, true);
        if (!yoyDateMap.isEmpty()) {
            setTime(ReachRateTotalReq.class, req, yoyDateMap.get("startTime"), yoyDateMap.get("endTime"));
            yoyMap.putAll(queryChangeRate(req));
        }

        dataList.forEach(content -> {
            content.setTotalDate(resolveDisplayTime(req.getTimeType(), content.getTotalDay(), content.getGroupField(), startTime, endTime));
            content.setId(String.format("%s:%s:%s:%s:%s", content.getTotalDay(), content.getGroupField(), content.getMiningAreaId(), content.getProductLineId(), content.getType()));
            content.setTypeName(FactorTypeEnum.getNameByType(content.getType()));
            // An area or line id missing from the facility maps leaves the name null.
            content.setMiningAreaName(!miningAreaMap.isEmpty() && miningAreaMap.containsKey(content.getMiningAreaId()) ? miningAreaMap.get(content.getMiningAreaId()) : null);
            content.setProductLineName(!productLineMap.isEmpty() && productLineMap.containsKey(content.getProductLineId()) ? productLineMap.get(content.getProductLineId()) : null);
            // A reach rate is computed only when both counts are non-zero, and the int cast
            // truncates it. For example, 45 reaches out of 50 monitorings give 0.9 times
            // Constants.MAX_VAL. Rows with zero monitorings or zero reaches get no rate and no
            // comparison figures.
            if (!content.getMonitorNum().equals(Constants.ZERO) && !content.getReachNum().equals(Constants.ZERO)) {
                content.setReachRate((int) ((double) content.getReachNum() / content.getMonitorNum() * Constants.MAX_VAL));
                if (!qoqMap.isEmpty() || !yoyMap.isEmpty()) {
                    assembleRateData(qoqMap, yoyMap, req, content);
                }
            }
        });
    }

    /**
     * 组装达标率环比同比比较结果
     *
     * @param qoqMap
     * @param yoyMap
     * @param req
     * @param content
     */
    private void assembleRateData(Map<String, List<ReachRateTotalDTO>> qoqMap,
                                  Map<String, List<ReachRateTotalDTO>> yoyMap,
                                  ReachRateTotalReq req,
                                  ReachRateTotalDTO content) {
        // Builds the lookup key in the same type:area:line_timeSection form that queryChangeRate
        // uses, with getCompareDate giving the earlier period's section. When several comparison
        // rows share a key, only the first is used.
        if (Objects.nonNull(qoqMap) && !qoqMap.isEmpty()) {
            String timeSection = getCompareDate(req.getTimeType(), content.getTotalDate(), content.getTotalDay(), content.getGroupField(), false);
            String key = String.format("%s:%s:%s_%s", content.getType(), content.getMiningAreaId(), content.getProductLineId(), timeSection);
            if (qoqMap.containsKey(key)) {
                ReachRateTotalDTO compareDto = IterableUtils.first(qoqMap.get(key));
                content.setQoq(loadData(compareDto, content.getReachRate()));
            }
        }
        // Same lookup against the year-over-year map, with ifYoy choosing the previous-year
        // section.
        if (Objects.nonNull(yoyMap) && !yoyMap.isEmpty()) {
            String timeSection = getCompareDate(req.getTimeType(), content.getTotalDate(), content.getTotalDay(), content.getGroupField(), true);
            String key = String.format("%s:%s:%s_%s", content.getType(), content.getMiningAreaId(), content.getProductLineId(), timeSection);
            if (yoyMap.containsKey(key)) {
                ReachRateTotalDTO compareDto = IterableUtils.first(yoyMap.get(key));
                content.setYoy(loadData(compareDto, content.getReachRate()));
            }

        }
    }


    /**
     * 组装药剂费用环比同比比较结果
     *
     * @param qoqMap
     * @param yoyMap
     * @param req
     * @param content
     */
    private void assembleRateMedicamentCostData(Map<String, List<MedicamentCostTotalDTO>> qoqMap,
                                                Map<String, List<MedicamentCostTotalDTO>> yoyMap,
                                                ReportTotalReq req,
                                                MedicamentCostTotalDTO content) {

        // Keys take the form area_timeSection, matching queryMedicamentCostChangeRate. A row with
        // no earlier counterpart keeps its comparison fields unset.
        if (Objects.nonNull(qoqMap) && !qoqMap.isEmpty()) {
            String timeSection = getCompareDate(req.getTimeType(), content.getTotalDate(), content.getTotalDay(), content.getGroupField(), false);
            String key = String.format("%s_%s", content.getMiningAreaId(), timeSection);
            if (qoqMap.containsKey(key)) {
                MedicamentCostTotalDTO compareDto = IterableUtils.first(qoqMap.get(key));
                loadMedicamentCostData(compareDto, content, false);
            }
        }
        if (Objects.nonNull(yoyMap) && !yoyMap.isEmpty()) {
            String timeSection = getCompareDate(req.getTimeType(), content.getTotalDate(), content.getTotalDay(), content.getGroupField(), true);
            String key = String.format("%s_%s", content.getMiningAreaId(), timeSection);
            if (yoyMap.containsKey(key)) {
                MedicamentCostTotalDTO compareDto = IterableUtils.first(yoyMap.get(key));
                loadMedicamentCostData(compareDto, content, true);
            }
        }
    }

    /**
     * loadMedicamentCostData 对前后期比较的结果进行赋值
     * @param medicamentCostTotalDTO
     * @param content
     * @param ifYoy
     */
    private void loadMedicamentCostData(MedicamentCostTotalDTO medicamentCostTotalDTO, MedicamentCostTotalDTO content, boolean ifYoy) {
        // Each of the six cost and dosage figures is compared on its own. When both values are
        // present, the rate is (current − previous) / previous × 100 formatted with
        // Constants.DECIMAL_FORMAT, so 250 against 200 gives 25. A previous value equal to
        // Constants.ZERO gives the text 0. A missing value on either side leaves that field
        // untouched.
        if (Objects.nonNull(medicamentCostTotalDTO) && Objects.nonNull(content)) {
            if (Objects.nonNull(content.getPamAmount()) && Objects.nonNull(medicamentCostTotalDTO.getPamAmount())) {
                String compareRate = "0";
                if(medicamentCostTotalDTO.getPamAmount().doubleValue() != Constants.ZERO.doubleValue()){
                    compareRate = Constants.DECIMAL_FORMAT.format((content.getPamAmount().doubleValue() - medicamentCostTotalDTO.getPamAmount().doubleValue()) / medicamentCostTotalDTO.getPamAmount().doubleValue() * 100);
                }
                // ifYoy decides whether the result goes into the YOY field or the QOQ field.
                if (ifYoy) {
                    content.setPamAmountYOY(compareRate);
                } else {
                    content.setPamAmountQOQ(compareRate);
                }
            }
            if (Objects.nonNull(content.getPacAmount()) && Objects.nonNull(medicamentCostTotalDTO.getPacAmount())) {
                String compareRate = "0";
                if(medicamentCostTotalDTO.getPacAmount().doubleValue() != Constants.ZERO.doubleValue()){
                    compareRate = Constants.DECIMAL_FORMAT.format((content.getPacAmount().doubleValue() - medicamentCostTotalDTO.getPacAmount().doubleValue()) / medicamentCostTotalDTO.getPacAmount().doubleValue() * 100);
                }
                if (ifYoy) {
                    content.setPacAmountYOY(compareRate);
                } else {
                    content.setPacAmountQOQ(compareRate);
                }
            }
            if (Objects.nonNull(content.getPamUseCost()) && Objects.nonNull(medicamentCostTotalDTO.getPamUseCost())) {
                String compareRate = "0";
                if(medicamentCostTotalDTO.getPamUseCost().doubleValue() != Constants.ZERO.doubleValue()){
                    compareRate = Constants.DECIMAL_FORMAT.format((content.getPamUseCost().doubleValue() - medicamentCostTotalDTO.getPamUseCost().doubleValue()) / medicamentCostTotalDTO.getPamUseCost().doubleValue() * 100);
                }
                if (ifYoy) {
                    content.setPamUseCostYOY(compareRate);
                } else {
                    content.setPamUseCostQOQ(compareRate);
                }
            }
            if (Objects.nonNull(content.getPacUseCost()) && Objects.nonNull(medicamentCostTotalDTO.getPacUseCost())) {
                String compareRate = "0";
                if(medicamentCostTotalDTO.getPacUseCost().doubleValue() != Constants.ZERO.doubleValue()){
                    compareRate = Constants.DECIMAL_FORMAT.format((content.getPacUseCost().doubleValue() - medicamentCostTotalDTO.getPacUseCost().doubleValue()) / medicamentCostTotalDTO.getPacUseCost().doubleValue() * 100);
                }
                if (ifYoy) {
                    content.setPacUseCostYOY(compareRate);
                } else {
                    content.setPacUseCostQOQ(compareRate);
                }
            }
            if (Objects.nonNull(content.getPacTonDosageAmount()) && Objects.nonNull(medicamentCostTotalDTO.getPacTonDosageAmount())) {
                String compareRate = "0";
                if(medicamentCostTotalDTO.getPacTonDosageAmount().doubleValue() != Constants.ZERO.doubleValue()){
                    compareRate = Constants.DECIMAL_FORMAT.format((content.getPacTonDosageAmount().doubleValue() - medicamentCostTotalDTO.getPacTonDosageAmount().doubleValue()) / medicamentCostTotalDTO.getPacTonDosageAmount().doubleValue() * 100);
                }
                if (ifYoy) {
                    content.setPacTonDosageAmountYOY(compareRate);
                } else {
                    content.setPacTonDosageAmountQOQ(compareRate);
                }
            }
            if (Objects.nonNull(content.getPamTonDosageAmount()) && Objects.nonNull(medicamentCostTotalDTO.getPamTonDosageAmount())) {
                String compareRate = "0";
                if(medicamentCostTotalDTO.getPamTonDosageAmount().doubleValue() != Constants.ZERO.doubleValue()){
                    compareRate = Constants.DECIMAL_FORMAT.format((content.getPamTonDosageAmount().doubleValue() - medicamentCostTotalDTO.getPamTonDosageAmount().doubleValue()) / medicamentCostTotalDTO.getPamTonDosageAmount().doubleValue() * 100);
                }
                if (ifYoy) {
                    content.setPamTonDosageAmountYOY(compareRate);
                } else {
                    content.setPamTonDosageAmountQOQ(compareRate);
                }
            }
        }
    }

    /**
     * 加载环比同比比较结果
     *
     * @param rateTotalDTO
     * @param currentRate
     * @return
     */
    private String loadData(ReachRateTotalDTO rateTotalDTO, Integer currentRate) {
        // Recomputes the comparison row's reach rate the same way assembleData computes the
        // current one, then returns the percentage change as formatted text: a current 90 against
        // a previous 60 gives 50. A previous rate of 0 returns Constants.ZERO as text, and a null
        // comparison row returns null.
        if (Objects.nonNull(rateTotalDTO)) {
            Integer rate = 0;
            if (Objects.nonNull(rateTotalDTO.getMonitorNum()) && Objects.nonNull(rateTotalDTO.getReachNum()) && !rateTotalDTO.getMonitorNum().equals(Constants.ZERO) && !rateTotalDTO.getReachNum().equals(Constants.ZERO)) {
                rate = (int) ((double) rateTotalDTO.getReachNum() / rateTotalDTO.getMonitorNum() * Constants.MAX_VAL);
            }
            if (rate != 0) {
                return Constants.DECIMAL_FORMAT.format((double) (currentRate - rate) / rate * 100);
            } else {
                return Constants.ZERO.toString();
            }
        }
        return null;
    }

    /**
     * 根据不同的时间颗粒度获取环比或同比的时间节点
     *
     * @param timeType
     * @param totalDate
     * @param totalDay
     * @param groupField
     * @param ifYoy
     * @return
     */
    private String getCompareDate(TimeTypeEnum timeType, String totalDate, String totalDay, String groupField, boolean ifYoy) {
        // Produces the earlier period's time section as the exact text that queryChangeRate and
        // queryMedicamentCostChangeRate put into their keys. totalDay is parsed up front, so it
        // must be numeric for every type; lastYear is that year minus one. CUSTOM matches no
        // branch and returns the empty string, which lines up with keys that end in an underscore.
        String timeSection = "";
        int lastYear = Integer.parseInt(totalDay) - 1;
        if (ifYoy) {
            // Year-over-year keeps the period number and lowers the year. DAY parses the displayed
            // date and subtracts one year. WEEK and QUARTER give lastYear:num. MONTH gives
            // lastYear-MM with two digits, so group 3 gives lastYear-03.
            if (timeType.equals(TimeTypeEnum.DAY)) {
                timeSection = LocalDate.parse(totalDate, Constants.DTF).minusYears(1L).toString();
            } else if (timeType.equals(TimeTypeEnum.WEEK) || timeType.equals(TimeTypeEnum.QUARTER)) {
                timeSection = String.format("%s:%s", lastYear, Integer.parseInt(groupField));
            } else if (timeType.equals(TimeTypeEnum.MONTH)) {
                timeSection = String.format("%s-%s", lastYear, String.format("%02d", Integer.parseInt(groupField)));
            } else if (timeType.equals(TimeTypeEnum.YEAR)) {
                timeSection = String.valueOf(lastYear);
            }
        } else {
            if (timeType.equals(TimeTypeEnum.DAY)) {
                timeSection = LocalDate.parse(totalDate, Constants.DTF).minusDays(1L).toString();
            } else if (timeType.equals(TimeTypeEnum.WEEK)) {
                // Week 1 rolls back to the week number that DateUtil.getMaxWeekNumOfYear gives for
                // lastYear. Any other week drops by one, so week 5 becomes totalDay:4.
                if (Integer.parseInt(groupField) == 1) {
                    timeSection = String.format("%s:%s", lastYear, DateUtil.getMaxWeekNumOfYear(lastYear));
                } else {
                    timeSection = String.format("%s:%s", totalDay, Integer.parseInt(groupField) - 1);
                }
            } else if (timeType.equals(TimeTypeEnum.MONTH)) {
                // The displayed month label gets -01 appended to make a full date, then one month
                // is subtracted, so January rolls back to December of the year before.
                LocalDate lastMonth = LocalDate.parse(totalDate + "-01", Constants.DTF).minusMonths(1L);
                timeSection = String.format("%s-%s", lastMonth.getYear(), String.format("%02d", lastMonth.getMonthValue()));
            } else if (timeType.equals(TimeTypeEnum.QUARTER)) {
                // Quarter 1 rolls back to quarter 4 of lastYear; any other quarter drops by one.
                if (Integer.parseInt(groupField) == 1) {
                    timeSection = String.format("%s:%s", lastYear, 4);
                } else {
                    timeSection = String.format("%s:%s", Integer.parseInt(totalDay), Integer.parseInt(groupField) - 1);
                }
            } else if (timeType.equals(TimeTypeEnum.YEAR)) {
                timeSection = String.valueOf(lastYear);
            }
        }
        return timeSection;
    }

    /**
     * 药剂费用统计环比同比装配数据
     *
     * @param dataList
     * @param req
     */
    private void assembleMedicamentCostData(List<MedicamentCostTotalDTO> dataList, ReportTotalReq req) {
        // Follows the same flow as assembleData: the original bounds are saved before setTime
        // rewrites req, comparison rows are fetched for the shifted ranges, and each row gets its
        // label and area name. Unlike reach rate, a comparison is tried for every row whenever
        // either map has data.
        String startTime = req.getStartTime();
        String endTime = req.getEndTime();
        LocalDate startDate = LocalDate.parse(startTime, Constants.DTF);
        LocalDate endDate = LocalDate.parse(endTime, Constants.DTF);
        Map<String, List<MedicamentCostTotalDTO>> qoqMap = new HashMap<>(16);
        Map<String, List<MedicamentCostTotalDTO>> yoyMap = new HashMap<>(16);
        Map<String, String> miningAreaMap = facilityService.getMiningAreaMap();

        Map<String, String> qoqDateMap = queryCompareDataMap(req.getTimeType(), req.getTimeValue(), startDate, endDate, false);
        if (!qoqDateMap.isEmpty()) {
            setTime(ReportTotalReq.class, req, qoqDateMap.get("startTime"), qoqDateMap.get("endTime"));
            qoqMap.putAll(queryMedicamentCostChangeRate(req));
        }
        Map<String, String> yoyDateMap = queryCompareDataMap(req.getTimeType(), req.getTimeValue(), startDate, endDate, true);
        if (!yoyDateMap.isEmpty()) {
            setTime(ReportTotalReq.class, req, yoyDateMap.get("startTime"), yoyDateMap.get("endTime"));
            yoyMap.putAll(queryMedicamentCostChangeRate(req));
        }

        dataList.forEach(content -> {
            content.setTotalDate(resolveDisplayTime(req.getTimeType(), content.getTotalDay(), content.getGroupField(), startTime, endTime));
            // The id uses the raw totalDay and groupField plus the area, not the display label.
            content.setId(String.format("%s:%s:%s", content.getTotalDay(), content.getGroupField(), content.getMiningAreaId()));
            content.setMiningAreaName(!miningAreaMap.isEmpty() && miningAreaMap.containsKey(content.getMiningAreaId()) ? miningAreaMap.get(content.getMiningAreaId()) : null);
            if (!qoqMap.isEmpty() || !yoyMap.isEmpty()) {
                assembleRateMedicamentCostData(qoqMap, yoyMap, req, content);
            }
        });
    }

    /**
     * 查询药剂费用环比、同比结果
     *
     * @param req
     * @return
     */
    private Map<String, List<MedicamentCostTotalDTO>> queryMedicamentCostChangeRate(ReportTotalReq req) {
        // Groups the comparison period's rows by area plus a time section in the form
        // getCompareDate gives for the current row. DAY uses the LocalDate for that day of the
        // year, WEEK and QUARTER use year:num, MONTH uses TimeUtils.formatMonth of the month's
        // start, YEAR uses the year, and any other type uses an empty section. No data gives an
        // empty map, and then no comparison is made.
        List<MedicamentCostTotalDTO> dataList = medicamentCostAnalysisService.queryMedicamentCostData(req);
        if (CollectionUtils.isNotEmpty(dataList)) {
            if (req.getTimeType().equals(TimeTypeEnum.DAY)) {
                // Both this key and getCompareDate's DAY section come from LocalDate.toString, so
                // the two texts match.
                return dataList.stream().collect(
                        Collectors.groupingBy(e -> String.format("%s_%s", e.getMiningAreaId(),
                                TimeUtils.parseDayOfYear(Integer.parseInt(e.getTotalDay()), Integer.parseInt(e.getGroupField())))));
            } else if (req.getTimeType().equals(TimeTypeEnum.WEEK)) {
                return dataList.stream().collect(
                        Collectors.groupingBy(e -> String.format("%s_%s", e.getMiningAreaId(), String.format("%s:%s", e.getTotalDay(), e.getGroupField()))));
            } else if (req.getTimeType().equals(TimeTypeEnum.MONTH)) {
                return dataList.stream().collect(
                        Collectors.groupingBy(e -> String.format("%s_%s", e.getMiningAreaId(), TimeUtils.formatMonth(TimeUtils.parseStartMonthOfYear(Integer.parseInt(e.getTotalDay()), Integer.parseInt(e.getGroupField()))))));
            } else if (req.getTimeType().equals(TimeTypeEnum.QUARTER)) {
                return dataList.stream().collect(
                        Collectors.groupingBy(e -> String.format("%s_%s", e.getMiningAreaId(), String.format("%s:%s", e.getTotalDay(), e.getGroupField()))));
            } else if (req.getTimeType().equals(TimeTypeEnum.YEAR)) {
                return dataList.stream().collect(
                        Collectors.groupingBy(e -> String.format("%s_%s", e.getMiningAreaId(), e.getTotalDay())));
            } else {
                // CUSTOM and other types put all rows of an area under area_ with an empty
                // section, which matches the empty string that getCompareDate returns.
                return dataList.stream().collect(
                        Collectors.groupingBy(e -> String.format("%s_", e.getMiningAreaId())));
            }

        }
        return new HashMap<>(16);
    }

    /**
     * 查询环比、同比结果
     *
     * @param req
     * @return
     */
    private Map<String, List<ReachRateTotalDTO>> queryChangeRate(ReachRateTotalReq req) {
        // Groups the same way as queryMedicamentCostChangeRate, but the key also carries the
        // factor type and product line before the underscore.
        List<ReachRateTotalDTO> dataList = reachRateAnalysisService.queryReachRateData(req);
        if (CollectionUtils.isNotEmpty(dataList)) {
            if (req.getTimeType().equals(TimeTypeEnum.DAY)) {
                return dataList.stream().collect(
                        Collectors.groupingBy(e -> String.format("%s:%s:%s_%s", e.getType(), e.getMiningAreaId(), e.getProductLineId(),
                                TimeUtils.parseDayOfYear(Integer.parseInt(e.getTotalDay()), Integer.parseInt(e.getGroupField())))));
            } else if (req.getTimeType().equals(TimeTypeEnum.WEEK)) {
                return dataList.stream().collect(
                        Collectors.groupingBy(e -> String.format("%s:%s:%s_%s", e.getType(), e.getMiningAreaId(), e.getProductLineId(), String.format("%s:%s", e.getTotalDay(), e.getGroupField()))));
            } else if (req.getTimeType().equals(TimeTypeEnum.MONTH)) {
                return dataList.stream().collect(
                        Collectors.groupingBy(e -> String.format("%s:%s:%s_%s", e.getType(), e.getMiningAreaId(), e.getProductLineId(), TimeUtils.formatMonth(TimeUtils.parseStartMonthOfYear(Integer.parseInt(e.getTotalDay()), Integer.parseInt(e.getGroupField()))))));
            } else if (req.getTimeType().equals(TimeTypeEnum.QUARTER)) {
                return dataList.stream().collect(
                        Collectors.groupingBy(e -> String.format("%s:%s:%s_%s", e.getType(), e.getMiningAreaId(), e.getProductLineId(), String.format("%s:%s", e.getTotalDay(), e.getGroupField()))));
            } else if (req.getTimeType().equals(TimeTypeEnum.YEAR)) {
                return dataList.stream().collect(
                        Collectors.groupingBy(e -> String.format("%s:%s:%s_%s", e.getType(), e.getMiningAreaId(), e.getProductLineId(), e.getTotalDay())));
            } else {
                return dataList.stream().collect(
                        Collectors.groupingBy(e -> String.format("%s:%s:%s_", e.getType(), e.getMiningAreaId(), e.getProductLineId())));
            }

        }
        return new HashMap<>(16);
    }

    /**
     * 设置开始时间与结束时间
     *
     * @param clazz
     * @param cla
     * @param startTime
     * @param endTime
     * @param <T>
     */
    public <T> void setTime(Class<T> clazz, T cla, String startTime, String endTime) {
        // Walks the fields that Class.getFields returns, which are the public fields including
        // inherited ones. For a field named startTime or endTime, it calls the setter of that name
        // with the field's type. Reflection errors are printed and the loop carries on. Nothing is
        // returned to show whether a value was written.
        Field[] fields = clazz.getFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                if ("startTime".equals(field.getName())) {
                    Method method = clazz.getMethod("setStartTime", field.getType());
                    method.invoke(cla, startTime);
                } else if ("endTime".equals(field.getName())) {
                    Method method = clazz.getMethod("setEndTime", field.getType());
                    method.invoke(cla, endTime);
                }
            } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 组装上期与同期时间
     *
     * @param timeType      时间类型
     * @param timeValue     时间参数
     * @param startDateTime
     * @param endDateTime
     * @return
     */
    private Map<String, String> queryCompareDataMap(TimeTypeEnum timeType, List<Integer> timeValue, LocalDate startDateTime, LocalDate endDateTime, boolean ifYoy) {
        // Returns startTime and endTime of the comparison range as ISO date strings. It returns an
        // empty map when there is no comparison, and callers then skip the comparison query. A
        // type that matches no branch leaves startTime null and also gives an empty map.
        LocalDate startTime = null;
        LocalDate endTime = null;
        Map<String, String> dataMap = new HashMap<>(16);
        boolean flag = true;
        if (ifYoy) {
            // For every type except WEEK, year-over-year moves both bounds back by
            // Constants.ONE_NUM years.
            if (timeType.equals(TimeTypeEnum.DAY) || timeType.equals(TimeTypeEnum.QUARTER) || timeType.equals(TimeTypeEnum.MONTH) || timeType.equals(TimeTypeEnum.YEAR) || timeType.equals(TimeTypeEnum.CUSTOM)) {
                startTime = startDateTime.minusYears(Constants.ONE_NUM);
                endTime = endDateTime.minusYears(Constants.ONE_NUM);
            } else if (timeType.equals(TimeTypeEnum.WEEK)) {
                // Weeks are recomputed from the selected week numbers in timeValue instead of
                // being shifted by days, so timeValue must not be empty.
                if (CollectionUtils.isEmpty(timeValue)) {
                    throw new UnifiedException("查询条件中周数不可为空!");
                }
                startTime = TimeUtils.parseStartWeekOfYear(startDateTime.getYear() - 1, IterableUtils.first(timeValue));
                // If the first selected week of the previous year starts in another year, flag
                // drops the whole comparison.
                if (startTime.getYear() != startDateTime.getYear() - 1) {
                    flag = false;
                }
                LocalDate weekEnd;
                // The comparison ends at the last selected week's start plus six days, or at the
                // single week's start plus six days. When that end falls past the previous year,
                // it is clipped to the last day of that year.
                if (timeValue.size() == 1) {
                    weekEnd = startTime.plusDays(6L);
                } else {
                    weekEnd = TimeUtils.parseStartWeekOfYear(endDateTime.getYear() - 1, timeValue.get(timeValue.size() - 1)).plusDays(6L);
                }

                if (weekEnd.getYear() != endDateTime.getYear() - 1) {
                    endTime = endDateTime.minusYears(1L).withMonth(12).withDayOfMonth(31);
                } else {
                    endTime = weekEnd;
                }
            }
        } else {
            // Period-over-period moves both bounds back by one unit of the time type:
            // Constants.ONE_NUM days, seven days, Constants.ONE_NUM months, three months or one
            // year.
            if (timeType.equals(TimeTypeEnum.DAY)) {
                startTime = startDateTime.minusDays(Constants.ONE_NUM);
                endTime = endDateTime.minusDays(Constants.ONE_NUM);
            } else if (timeType.equals(TimeTypeEnum.WEEK)) {
                startTime = startDateTime.minusDays(7L);
                endTime = endDateTime.minusDays(7L);
            } else if (timeType.equals(TimeTypeEnum.MONTH)) {
                startTime = startDateTime.minusMonths(Constants.ONE_NUM);
                endTime = endDateTime.minusMonths(Constants.ONE_NUM);
            } else if (timeType.equals(TimeTypeEnum.QUARTER)) {
                startTime = startDateTime.minusMonths(3L);
                endTime = endDateTime.minusMonths(3L);
            } else if (timeType.equals(TimeTypeEnum.YEAR)) {
                startTime = startDateTime.minusYears(1L);
                endTime = endDateTime.minusYears(1L);
            } else if (timeType.equals(TimeTypeEnum.CUSTOM)) {
                // CUSTOM shifts by the range length in days, counting both ends. A ten-day range
                // (nine days between its bounds) moves back ten days, so the comparison ends the
                // day before the current range begins.
                startTime = startDateTime.minusDays(startDateTime.until(endDateTime, ChronoUnit.DAYS) + 1);
                endTime = endDateTime.minusDays(startDateTime.until(endDateTime, ChronoUnit.DAYS) + 1);
            }
        }

        // Every branch that sets startTime also sets endTime, so checking startTime alone is
        // enough.
        if (flag && Objects.nonNull(startTime)) {
            dataMap.put("startTime", startTime.toString());
            dataMap.put("endTime", endTime.toString());
        }

        return dataMap;
    }

    /**
     * 生产线进出水水平
     *
     * @param req
     * @return
     */
    public List<ProductionStatsDto> productionLine(ProductionStatsLineReq req) {
        // Builds a production query for one area and one line. With ifSinglePeriod, DAY or CUSTOM
        // gives hourly rows for the start day from dealHourData, while other types are broken into
        // daily rows. Without it, CUSTOM becomes DAY and other types keep their own grouping.
        // ifSinglePeriod is unboxed, so it must not be null.
        Set<String> productSet = new HashSet<>();
        productSet.add(req.getProductLineId());
        ProductionStatsReq statsReq = ProductionStatsReq.builder()
                .startTime(req.getStartTime())
                .endTime(req.getEndTime())
                .miningAreaId(req.getMiningAreaId())
                .productLineIds(productSet)
                .productLineId(req.getProductLineId())
                .timeType(req.getTimeType())
                .build();
        List<ProductionStatsDto> dataList;
        if (req.getIfSinglePeriod()) {
            if (req.getTimeType().equals(TimeTypeEnum.DAY) || req.getTimeType().equals(TimeTypeEnum.CUSTOM)) {
                dataList = dealHourData(statsReq);
            } else {
                // The request object itself is switched to DAY, so both the query and the labels
                // work per day.
                statsReq.setTimeType(TimeTypeEnum.DAY);
                dataList = populatedProduceData(statsProductionService.searchStatsProductionList(statsReq), statsReq);
                // Daily labels are LocalDate strings, so sorting them as text gives date order.
                dataList.sort(Comparator.comparing(ProductionStatsDto::getDisplayTime));
            }
        } else {
            if (req.getTimeType().equals(TimeTypeEnum.CUSTOM)) {
                // CUSTOM has no per-row period of its own, so it is broken into days to produce a
                // trend.
                statsReq.setTimeType(TimeTypeEnum.DAY);
            }
            dataList = populatedProduceData(statsProductionService.searchStatsProductionList(statsReq), statsReq);
            dataList.sort(Comparator.comparing(ProductionStatsDto::getDisplayTime));
        }
        return dataList;
    }

    /**
     * Maps raw grouped production rows to display rows. Each water-quality and dosage figure goes
     * through DoubleUtils.fixNumber with 2, and the product line's cumulative flow is attached.
     * The request's start and end are parsed with LocalDate.parse, so they must be plain ISO
     * dates.
     */
    private List<ProductionStatsDto> populatedProduceData(List<ProductionStatsSearchDto> dataList, ProductionStatsReq req) {
        Collection<FacilityDTO> productLines = jcssManagerService.getProductLine(tenantIdHolder.get());
        Map<String, String> productLineIdToNameMap = StreamUtils.toMap(productLines, FacilityDTO::getId, FacilityDTO::getName);
        Collection<FacilityDTO> miningAreas = jcssManagerService.getMiningArea(tenantIdHolder.get());
        Map<String, String> miningAreaIdToNameMap = StreamUtils.toMap(miningAreas, FacilityDTO::getId, FacilityDTO::getName);

        //累计量统计
        Set<String> productLineIds = dataList.stream()
                .map(ProductionStatsSearchDto::getProductLineId)
                .collect(Collectors.toSet());
        // Cumulative flow is read for every product line in the rows, over the whole request range
        // from the start of the first day to 23:59:59 of the last day.
        CumulativeFlowReportReq flowReportReq = new CumulativeFlowReportReq();
        flowReportReq.setStartTime(LocalDate.parse(req.getStartTime()).atStartOfDay());
        flowReportReq.setEndTime(LocalDate.parse(req.getEndTime()).atTime(23, 59, 59));
        flowReportReq.setProductLineIds(productLineIds);
        List<CumulativeFlowDayReportRes> flowDayReportRes = cumulativeFlowDayReportService.queryDataList(flowReportReq, req.getUserId());
        Map<String, Double> productLineDataMap = Maps.newHashMap();
        if(CollUtil.isNotEmpty(flowDayReportRes)){
            //生产线累计量按仪器分组，累加各仪器（末值-首值）的累计流量值
            Map<String, List<CumulativeFlowDayReportRes>> productLineMap = flowDayReportRes.stream().collect(Collectors.groupingBy(CumulativeFlowDayReportRes::getProductLineId));
            for(Map.Entry<String, List<CumulativeFlowDayReportRes>> entry : productLineMap.entrySet()){
                // For each line, blank flow readings are dropped, readings are grouped by
                // instrument and sorted by dataTime, and each instrument adds its last reading
                // minus its first. Readings 100 then 160 on one instrument and 50 then 80 on
                // another give 60 + 30 = 90. An instrument with a single reading adds 0.
                double value = 0d;
                //过滤为空的累计量
                List<CumulativeFlowDayReportRes> reportRes = entry.getValue().stream().filter(e -> StrUtil.isNotBlank(e.getCumulativeFlow())).collect(Collectors.toList());
                if(CollUtil.isNotEmpty(reportRes)){
                    Map<String, List<CumulativeFlowDayReportRes>> instrumentMap = reportRes.stream().collect(Collectors.groupingBy(CumulativeFlowDayReportRes::getInstrumentCode));
                    for(Map.Entry<String, List<CumulativeFlowDayReportRes>> listEntry : instrumentMap.entrySet()){
                        listEntry.getValue().sort(Comparator.comparing(CumulativeFlowDayReportRes::getDataTime));
                        value += (Double.parseDouble(listEntry.getValue().get(listEntry.getValue().size() - 1).getCumulativeFlow()) - Double.parseDouble(listEntry.getValue().get(0).getCumulativeFlow()));
                    }
                    // A line whose readings are all blank gets no entry, so its rows carry a null
                    // cumulativeFlow. Every row of a line gets the same total for the whole
                    // request range, whatever period the row shows.
                    productLineDataMap.put(entry.getKey(), value);
                }
            }
        }
        return StreamUtils.map(dataList, dto -> {
            String displayTime = resolveDisplayTime(
                    req.getTimeType(),
                    dto.getAssayYear(),
                    dto.getGroupField(),
                    req.getStartTime(),
                    req.getEndTime()
            );
            // productionExportData and productionBoExportData match ids against this format.
            return ProductionStatsDto.builder()
                    .id(String.format("%s:%s:%s",
                            displayTime,
                            dto.getMiningAreaId(),
                            dto.getProductLineId()
                    ))
                    .displayTime(displayTime)
                    .miningAreaId(dto.getMiningAreaId())
                    .miningAreaName(miningAreaIdToNameMap.get(dto.getMiningAreaId()))
                    .productLineId(dto.getProductLineId())
                    .productLineName(productLineIdToNameMap.get(dto.getProductLineId()))
                    .inSs(DoubleUtils.fixNumber(dto.getInSs(), 2))
                    .inWd(DoubleUtils.fixNumber(dto.getInWd(), 2))
                    .inPh(DoubleUtils.fixNumber(dto.getInPh(), 2))
                    .outSs(DoubleUtils.fixNumber(dto.getOutSs(), 2))
                    .outZd(DoubleUtils.fixNumber(dto.getOutZd(), 2))
                    .inZd(DoubleUtils.fixNumber(dto.getInZd(), 2))
                    .pac(DoubleUtils.fixNumber(dto.getPac(), 2))
                    .pam(DoubleUtils.fixNumber(dto.getPam(), 2))
                    .cumulativeFlow(productLineDataMap.get(dto.getProductLineId()))
                    .build();
        });
    }

    /**
     * Rebuilds one day's hourly rows for a single area and line from raw instrument readings. The
     * day comes from statsReq's start time parsed with Constants.DTF. An empty configuration gives
     * an empty list.
     */
    private List<ProductionStatsDto> dealHourData(ProductionStatsReq statsReq) {
        List<ProductionStatsDto> list = new ArrayList<>();
        LocalDate businessDay = LocalDate.parse(statsReq.getStartTime(), Constants.DTF);
        //查询车间与生产线配置数据
        Set<String> miningAreaIds = new HashSet<>();
        Set<String> productLineIds = new HashSet<>();
        miningAreaIds.add(statsReq.getMiningAreaId());
        productLineIds.add(statsReq.getProductLineId());
        RestResponse<List<EquipmentFactorDetailDTO>> factorResponse = iEquipmentFactorFeignClient.getInOutWaterConf(null, null, miningAreaIds, productLineIds, null);
        // A null response, a result other than RestResultDTO.RESULT_SUCCESS, or null data all
        // throw IllegalArgumentException.
        List<EquipmentFactorDetailDTO> factorDetails = Optional.ofNullable(factorResponse)
                .filter(r -> Objects.equals(r.getResult(), RestResultDTO.RESULT_SUCCESS))
                .map(RestResponse::getData)
                .orElseThrow(() -> new IllegalArgumentException("get factor config fail"));
        if (CollectionUtil.isNotEmpty(factorDetails)) {
            // Only the keys of codeMap matter: they are the instrument codes of every configured
            // device, passed to queryInstrumentData to fetch that day's readings.
            Map<String, String> codeMap = new HashMap<>(16);
            factorDetails.stream().filter(e -> CollUtil.isNotEmpty(e.getEquipmentList())).forEach(
                    i -> i.getEquipmentList().forEach(e -> codeMap.put(e.getCode(), null))
            );
            //获取当日仪器数据
            List<InstrumentDataDTO> hisDataList = instrumentDataService.queryInstrumentData(businessDay.atTime(LocalTime.MIN), businessDay.atTime(LocalTime.MAX), codeMap);
            //以类型分组
            Map<Integer, List<EquipmentFactorDetailDTO>> typeAndEquipmentMap = factorDetails.stream()
                    .collect(Collectors.groupingBy(EquipmentFactorDetailDTO::getType, Collectors.toList()));

            //获取药剂统计数据
            List<InstrumentDayDataRes> instrumentDaySumData = new ArrayList<>();
            // The line's hourly dosage sums for the day are loaded once, then filtered per hour
            // inside the loop below.
            queryInstrumentDataList(businessDay, instrumentDaySumData, statsReq.getProductLineId());
            //处理仪器数据获取水质数据
            hisDataList.stream().collect(Collectors.groupingBy(e -> e.getDataTime().withMinute(0).withSecond(0))).forEach((time, dataList) -> {
                        Map<Integer, List<InstrumentDayDataRes>> dosageDataMap = instrumentDaySumData.stream().filter(e -> e.getDataTime().equals(Constants.DF.format(time))).collect(Collectors.groupingBy(InstrumentDayDataRes::getType));
                        ProductionStatsDto dto = populatedList(dosageDataMap, dataList, typeAndEquipmentMap);
                        dto.setMiningAreaId(statsReq.getMiningAreaId());
                        dto.setProductLineId(statsReq.getProductLineId());
                        dto.setDisplayTime(Constants.DF.format(time));
                        list.add(dto);
                    }
            );
        }
        // Hours are ordered by their Constants.DF labels compared as text.
        list.sort(Comparator.comparing(ProductionStatsDto::getDisplayTime));
        return list;
    }

    /**
     * Inlet and outlet filter the same readings by factor type. They differ only in the device
     * code sets taken from the JS and CS configuration groups, so a reading counts as inlet or
     * outlet according to which group lists its device. Each code map is grouped by production
     * line, and populateResultMap averages over its first set.
     */
    private ProductionStatsDto populatedList(Map<Integer, List<InstrumentDayDataRes>> dosageDataMap, List<InstrumentDataDTO> dataList, Map<Integer, List<EquipmentFactorDetailDTO>> typeAndEquipmentMap) {
        ProductionStatsDto dto = new ProductionStatsDto();
        //进水
        List<EquipmentFactorDetailDTO> jsFactors = typeAndEquipmentMap.getOrDefault(TypeEnum.JS.getCode(), Lists.newArrayList());
        Map<String, Set<String>> jsCodesMap = jsFactors.stream().map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(Collectors.groupingBy(EquipmentDetailDTO::getProductionLineId, Collectors.mapping(EquipmentDetailDTO::getCode, Collectors.toSet())));
        List<InstrumentDataDTO> inSsData = StreamUtils.filter(dataList, re -> Objects.equals(re.getType(), FactorTypeEnum.SS.getCode()));
        // Each inlet figure averages the readings of one FactorTypeEnum type taken from the inlet
        // devices.
        dto.setInSs(populateResultMap(inSsData, true, jsCodesMap, false));
        List<InstrumentDataDTO> inZdData = StreamUtils.filter(dataList, re -> Objects.equals(re.getType(), FactorTypeEnum.ZD.getCode()));
        dto.setInZd(populateResultMap(inZdData, true, jsCodesMap, false));
        List<InstrumentDataDTO> inWdData = StreamUtils.filter(dataList, re -> Objects.equals(re.getType(), FactorTypeEnum.WD.getCode()));
        dto.setInWd(populateResultMap(inWdData, true, jsCodesMap, false));
        List<InstrumentDataDTO> inPhData = StreamUtils.filter(dataList, re -> Objects.equals(re.getType(), FactorTypeEnum.PH.getCode()));
        dto.setInPh(populateResultMap(inPhData, true, jsCodesMap, false));

        //出水
        List<EquipmentFactorDetailDTO> csFactors = typeAndEquipmentMap.getOrDefault(TypeEnum.CS.getCode(), Lists.newArrayList());
        Map<String, Set<String>> csCodesMap = csFactors.stream().map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(Collectors.groupingBy(EquipmentDetailDTO::getProductionLineId, Collectors.mapping(EquipmentDetailDTO::getCode, Collectors.toSet())));
        {
            List<InstrumentDataDTO> data = StreamUtils.filter(dataList, re -> Objects.equals(re.getType(), FactorTypeEnum.SS.getCode()));
            // Outlet figures repeat the inlet steps using the outlet code sets.
            dto.setOutSs(populateResultMap(data, true, csCodesMap, false));
        }

        List<InstrumentDataDTO> outZdData = StreamUtils.filter(dataList, re -> Objects.equals(re.getType(), FactorTypeEnum.ZD.getCode()));
        dto.setOutZd(populateResultMap(outZdData, true, csCodesMap, false));
        List<InstrumentDataDTO> outWdData = StreamUtils.filter(dataList, re -> Objects.equals(re.getType(), FactorTypeEnum.WD.getCode()));
        dto.setOutWd(populateResultMap(outWdData, true, csCodesMap, false));
        List<InstrumentDataDTO> outPhData = StreamUtils.filter(dataList, re -> Objects.equals(re.getType(), FactorTypeEnum.PH.getCode()));
        dto.setOutPh(populateResultMap(outPhData, true, csCodesMap, false));

        //pam
        List<EquipmentFactorDetailDTO> pamFactors = typeAndEquipmentMap.getOrDefault(TypeEnum.PAM.getCode(), Lists.newArrayList());
        Map<String, Set<String>> pamCodesMap = pamFactors.stream().map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(Collectors.groupingBy(EquipmentDetailDTO::getProductionLineId, Collectors.mapping(EquipmentDetailDTO::getCode, Collectors.toSet())));
        // PAM is the sum of the hourly dosage rows whose code is in the first configured PAM code
        // set, divided by 1000 and formatted with Constants.DECIMAL_FORMAT. With no dosage of that
        // type, or no configured devices, the value is 0. PAC below follows the same steps.
        if (dosageDataMap.containsKey(MedicamentTypeEnum.PAM.getCode()) && !pamCodesMap.isEmpty()) {
            Set<String> codes = IterableUtils.first(pamCodesMap.values());
            double val = dosageDataMap.get(MedicamentTypeEnum.PAM.getCode()).stream().filter(e -> codes.contains(e.getCode())).collect(Collectors.toList())
                    .stream().mapToDouble(e -> Double.parseDouble(e.getDataVal())).sum() / 1000.0;
            dto.setPam(Double.parseDouble(Constants.DECIMAL_FORMAT.format(val)));
        } else {
            dto.setPam(0d);
        }

        //PAC
        List<EquipmentFactorDetailDTO> pacFactors = typeAndEquipmentMap.getOrDefault(TypeEnum.PAC.getCode(), Lists.newArrayList());
        Map<String, Set<String>> pacCodesMap = pacFactors.stream().map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(org.apache.commons.collections4.CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(Collectors.groupingBy(EquipmentDetailDTO::getProductionLineId, Collectors.mapping(EquipmentDetailDTO::getCode, Collectors.toSet())));
        if (dosageDataMap.containsKey(MedicamentTypeEnum.PAC.getCode()) && !pacCodesMap.isEmpty()) {
            Set<String> codes = IterableUtils.first(pacCodesMap.values());
            double val = dosageDataMap.get(MedicamentTypeEnum.PAC.getCode()).stream().filter(e -> codes.contains(e.getCode())).collect(Collectors.toList())
                    .stream().mapToDouble(e -> Double.parseDouble(e.getDataVal())).sum() / 1000.0;
            dto.setPac(Double.parseDouble(Constants.DECIMAL_FORMAT.format(val)));
        } else {
            dto.setPac(0d);
        }
        return dto;
    }

    /**
     * 针对单个参数计算平均值
     *
     * @param data
     * @param calcAvg
     * @return
     */
    private Double populateResultMap(List<InstrumentDataDTO> data, boolean calcAvg, Map<String, Set<String>> jsCodesMap, boolean unitChange) {
        // Keeps only readings whose code is in the first code set the map yields, and averages
        // them over the number of readings, not the number of devices: readings 2, 4 and 6 give 4.
        // The device count only decides whether any reading matched; with none, or with an empty
        // code map, the result is 0. With calcAvg false the sum is returned instead.
        if (!jsCodesMap.isEmpty()) {
            Set<String> codes = IterableUtils.first(jsCodesMap.values());
            List<InstrumentDataDTO> list = data.stream().filter(e -> codes.contains(e.getCode())).collect(Collectors.toList());
            double codeNum = list.stream().map(e -> e.getCode()).collect(Collectors.toSet()).size();
            double valSum = 0d;
            // With unitChange, readings in m³/h are multiplied by 1000 and null values count as 0.
            // Without it, the values are summed as they are.
            if (unitChange) {
                for (InstrumentDataDTO i : list) {
                    if (i.getInstrumentUnit().equals(UNIT_PER_HOUR)) {
                        valSum += Optional.ofNullable(i.getDataVal()).orElse(0d) * 1000;
                    } else {
                        valSum += Optional.ofNullable(i.getDataVal()).orElse(0d);
                    }

                }
            } else {
                valSum = list.stream().mapToDouble(InstrumentDataDTO::getDataVal).sum();
            }
            if (codeNum > 0) {
                // The result is formatted with Constants.DECIMAL_FORMAT and parsed back into a
                // Double.
                return Double.parseDouble(Constants.DECIMAL_FORMAT.format(Optional.ofNullable(calcAvg ? (valSum / list.size()) : valSum).orElse(0D)));
            } else {
                return 0d;
            }
        } else {
            return 0d;
        }

    }

    /**
     * Reads the dosage_hour_sum collection for one product line and one day and appends the
     * results to the caller's list, which is how dealHourData gets them. The day bounds are
     * formatted strings, so the stored dataTime must use a format whose text order follows time
     * order. Each dosage is kept as text via String.valueOf, and populatedList parses it back to a
     * double.
     */
    public void queryInstrumentDataList(LocalDate businessDay, List<InstrumentDayDataRes> instrumentDaySumData, String productLineId) {
        Query sumQuery = new Query();
        sumQuery.addCriteria(Criteria.where("dataTime").gte(TimeUtils.format(TimeUtils.startOfDay(businessDay))).lte(TimeUtils.format(TimeUtils.endOfDay(businessDay))));
        sumQuery.addCriteria(Criteria.where("productLineId").is(productLineId));
        List<DosageHourSum> dosageHourSums = mongoTemplate.find(sumQuery, DosageHourSum.class, "dosage_hour_sum");
        // Rows with a blank productLineId are dropped before conversion.
        instrumentDaySumData.addAll(dosageHourSums.stream().filter(d -> StringUtils.isNoneBlank(d.getProductLineId())).map(d -> {
                    InstrumentDayDataRes res = new InstrumentDayDataRes();
                    res.setCode(d.getCode());
                    res.setDataTime(d.getDataTime());
                    res.setDataVal(String.valueOf(d.getDosage()));
                    res.setType(d.getType());
                    return res;
                }
        ).collect(Collectors.toList()));
    }

    /**
     * Fills the caller's productLineIds with every non-blank production line id found in the
     * equipment lists of the areas' in/out water configuration. Returns false when the
     * configuration is empty or yields no line id. The list is not de-duplicated, so a line listed
     * by several devices appears more than once.
     */
    private boolean queryProductLineByConf(List<String> productLineIds, List<String> miningAreaIds) {
        RestResponse<List<EquipmentFactorDetailDTO>> res = equipmentFactorFeignClient.getInOutWaterConf(null, null, new HashSet<>(miningAreaIds), null, null);
        if (CollUtil.isEmpty(res.getData())) {
            return false;
        }
        //筛选出生产线
        res.getData().forEach(i -> {
            if (CollUtil.isNotEmpty(i.getEquipmentList())) {
                i.getEquipmentList().forEach(e -> {
                    if (StringUtils.isNotBlank(e.getProductionLineId())) {
                        productLineIds.add(e.getProductionLineId());
                    }
                });
            }
        });
        if (CollUtil.isEmpty(productLineIds)) {
            return false;
        }
        return true;
    }

    /**
     * Codes of the configuration groups returned by EquipmentFactorDetailDTO.getType.
     * populatedList looks up the inlet, outlet, PAM and PAC device lists by these values, so they
     * must match the configuration service's numbering.
     */
    public enum TypeEnum {
        JS(1, "进水"),
        CS(2, "出水"),
        PAM(3, "PAM"),
        PAC(4, "PAC");
        @Getter
        private final Integer code;
        @Getter
        private final String value;

        TypeEnum(Integer code, String value) {
            this.code = code;
            this.value = value;
        }
    }
}
