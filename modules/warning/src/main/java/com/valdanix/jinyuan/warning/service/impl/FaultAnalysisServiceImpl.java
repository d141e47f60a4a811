/*
 * Counts equipment fault warnings, the records whose source is EQUIPMENT, read from the
 * warning_record_data Mongo collection. The two faults helpers build every query, adding the
 * source filter and, for date ranges, string bounds on startTime. The count helper then groups the
 * records into name and value chart points. Each public method fetches its records once and totals
 * them in memory.
 */
package com.valdanix.jinyuan.warning.service.impl;

import com.valdanix.jinyuan.warning.domain.WarningRecordData;
import com.valdanix.jinyuan.warning.dto.response.BaseChartDTO;
import com.valdanix.jinyuan.warning.dto.response.EquipFaultTrendDTO;
import com.valdanix.jinyuan.warning.dto.response.EquipmentFaultInfoRes;
import com.valdanix.jinyuan.warning.enums.WarnBusinessTypeEnum;
import com.valdanix.jinyuan.warning.enums.WarningSourceEnum;
import com.valdanix.jinyuan.warning.enums.WarningStatusEnum;
import com.valdanix.jinyuan.warning.service.FacilityService;
import com.valdanix.jinyuan.warning.service.FaultAnalysisService;
import com.valdanix.jinyuan.warning.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

/**
 * Statistics of equipment fault warnings (source EQUIPMENT) from the warning_record_data collection.
 */
@Service
public class FaultAnalysisServiceImpl implements FaultAnalysisService {

    /**
     * The Mongo collection holding the warning records, one document per warning.
     */
    private static final String COLLECTION = "warning_record_data";

    @Resource
    private MongoTemplate mongoTemplate;

    @Resource
    private FacilityService facilityService;

    @Override
    public EquipmentFaultInfoRes queryFaultNum(Set<String> miningAreaIds) {
        // An empty set of mining area ids matches no documents, so every count is zero.
        List<WarningRecordData> faults = faults(Criteria.where("miningAreaId").in(miningAreaIds));
        EquipmentFaultInfoRes res = new EquipmentFaultInfoRes();
        res.setAllFaultNum((long) faults.size());
        String today = Constants.DTF.format(LocalDate.now());
        // Depends on startTime starting with the date in DTF's form, so a prefix match picks
        // today's faults.
        res.setDailyGainFaultNum(faults.stream().filter(f -> f.getStartTime() != null && f.getStartTime().startsWith(today)).count());
        List<WarningRecordData> relieved = faults.stream()
                .filter(f -> WarningStatusEnum.RELIEVE_WARN.getType().equals(f.getStatus())).collect(Collectors.toList());
        res.setRelieveFaultNum((long) relieved.size());
        // Any status other than relieved counts as continuing.
        res.setContinueFaultNum(res.getAllFaultNum() - res.getRelieveFaultNum());
        res.setAvgDuration(relieved.isEmpty() ? 0L
                : relieved.stream().map(WarningRecordData::getDuration).filter(Objects::nonNull).mapToLong(Long::longValue).sum() / relieved.size());
        // Takes the earliest startTime by string order and parses it with DF; with no faults the
        // day falls back to today.
        LocalDate first = faults.stream().map(WarningRecordData::getStartTime).filter(Objects::nonNull).min(String::compareTo)
                .map(s -> LocalDateTime.parse(s, Constants.DF).toLocalDate()).orElse(LocalDate.now());
        // The day span counts both ends. Example: 10 faults with the first four days ago gives 10
        // / 5 = 2, and no faults give 0 / 1 = 0.
        res.setAvgDayFaultNum(res.getAllFaultNum() / (ChronoUnit.DAYS.between(first, LocalDate.now()) + 1));
        // Counts faults whose business type is EVENT.
        res.setFaultEventNum(faults.stream().filter(f -> WarnBusinessTypeEnum.EVENT.getCode().equals(f.getBusinessType())).count());
        return res;
    }

    /**
     * Fault count of each device of the process unit in the date range.
     */
    @Override
    public List<BaseChartDTO> queryProcessUnitFaultTotal(String processUnitId, String startDate, String endDate) {
        // Groups by device name; a null name becomes the key "null".
        return count(faults(Criteria.where("processUnitId").is(processUnitId), startDate, endDate), WarningRecordData::getName);
    }

    /**
     * Fault count of each process unit of the mining area in the date range, most first.
     */
    @Override
    public List<BaseChartDTO> queryProcessUnitFaultRank(String miningAreaId, String startDate, String endDate) {
        Map<String, String> processUnits = facilityService.getProcessUnitMap();
        List<BaseChartDTO> rank = count(faults(Criteria.where("miningAreaId").is(miningAreaId), startDate, endDate),
                f -> processUnits.getOrDefault(f.getProcessUnitId(), f.getProcessUnitId()));
        // Sorts by count, highest first; ties keep the order in which units were first seen.
        rank.sort(Comparator.comparing(BaseChartDTO::getValue).reversed());
        return rank;
    }

    /**
     * Daily fault count of each device in the date range, every day listed.
     */
    @Override
    public List<EquipFaultTrendDTO> queryFaultTrend(Set<String> equipCodes, String startDate, String endDate) {
        List<WarningRecordData> faults = faults(Criteria.where("code").in(equipCodes), startDate, endDate);
        List<EquipFaultTrendDTO> trends = new ArrayList<>();
        for (String code : equipCodes) {
            List<WarningRecordData> own = faults.stream().filter(f -> code.equals(f.getCode())).collect(Collectors.toList());
            // Keys each fault by the first ten characters of startTime, its date part, so the keys
            // match DTF-formatted days.
            Map<String, Long> perDay = own.stream().collect(Collectors.groupingBy(f -> f.getStartTime().substring(0, 10), Collectors.counting()));
            List<BaseChartDTO> data = new ArrayList<>();
            // Walks every day from startDate to endDate inclusive, so a three-day range gives
            // three points, with 0 on days without faults.
            for (LocalDate day = LocalDate.parse(startDate); !day.isAfter(LocalDate.parse(endDate)); day = day.plusDays(1)) {
                data.add(chart(Constants.DTF.format(day), perDay.getOrDefault(Constants.DTF.format(day), 0L)));
            }
            EquipFaultTrendDTO trend = new EquipFaultTrendDTO();
            // A device with no faults is labelled by its code, since no record is there to supply
            // a name.
            trend.setLegend(own.isEmpty() ? code : own.get(0).getName());
            trend.setDataList(data);
            trends.add(trend);
        }
        return trends;
    }

    /**
     * Fault count of each device in the date range, of one mining area or of all.
     */
    @Override
    public List<BaseChartDTO> queryFaultNumRatio(String miningAreaId, String startDate, String endDate) {
        // A null mining area gives an empty Criteria, so the query covers all areas.
        Criteria criteria = miningAreaId == null ? new Criteria() : Criteria.where("miningAreaId").is(miningAreaId);
        return count(faults(criteria, startDate, endDate), WarningRecordData::getName);
    }

    private List<WarningRecordData> faults(Criteria criteria, String startDate, String endDate) {
        // The bounds are compared as strings; adding 00:00:00 and 23:59:59 takes in the whole of
        // both end days.
        return faults(criteria.and("startTime").gte(startDate + " 00:00:00").lte(endDate + " 23:59:59"));
    }

    private List<WarningRecordData> faults(Criteria criteria) {
        // Adds the EQUIPMENT source to the given criteria, so every query here is limited to
        // equipment faults.
        Query query = new Query(criteria.and("source").is(WarningSourceEnum.EQUIPMENT.getType()));
        return mongoTemplate.find(query, WarningRecordData.class, COLLECTION);
    }

    private static List<BaseChartDTO> count(List<WarningRecordData> faults, Function<WarningRecordData, String> key) {
        // LinkedHashMap keeps keys in the order first seen, and String.valueOf turns a null key
        // into "null".
        Map<String, Long> counts = faults.stream().collect(Collectors.groupingBy(f -> String.valueOf(key.apply(f)), LinkedHashMap::new, Collectors.counting()));
        List<BaseChartDTO> list = new ArrayList<>();
        counts.forEach((name, value) -> list.add(chart(name, value)));
        return list;
    }

    private static BaseChartDTO chart(String name, Long value) {
        BaseChartDTO dto = new BaseChartDTO();
        dto.setName(name);
        dto.setValue(value);
        return dto;
    }
}
