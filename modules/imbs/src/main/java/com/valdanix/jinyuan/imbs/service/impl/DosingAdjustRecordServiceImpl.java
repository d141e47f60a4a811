/*
 * Reads dosing-adjustment records from the MongoDB collection dosing_adjust_record and judges
 * recent adjustment activity for a product line's water processing units. The latest-record path
 * fetches the unit list from the dosing configuration service, takes each unit's newest record,
 * and adds a pump name from the equipment service. The two minute-window checks count records
 * between now minus the given minutes and now. Each scales that count by a fixed multiplier before
 * comparing it with the window length.
 */
package com.valdanix.jinyuan.imbs.service.impl;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.valdanix.jinyuan.equipment.api.DosingConfDetailDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.WaterProcessingUnitDetailDTO;
import com.valdanix.jinyuan.equipment.ui.IDosingConfFeignClient;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;
import com.valdanix.jinyuan.imbs.domain.DosingAdjustRecord;
import com.valdanix.jinyuan.imbs.dto.response.DosingPredictionControlResDTO;
import com.valdanix.jinyuan.imbs.service.DosingAdjustRecordService;
import com.valdanix.jinyuan.imbs.util.StreamUtils;
import com.valdanix.jinyuan.imbs.util.TimeUtils;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class DosingAdjustRecordServiceImpl implements DosingAdjustRecordService {

    @Resource
    IDosingConfFeignClient iDosingConfFeignClient;
    @Resource
    MongoTemplate mongoTemplate;
    @Resource
    IEquipmentFeignClient iEquipmentFeignClient;
    /**
     * Multiplier applied to a record count before it is compared with a window length in minutes.
     */
    private static final Integer DOSING_ADJUST_PARAM = 3;

    @Override
    public List<DosingPredictionControlResDTO> latestPredictionRecord(String productLineId) {
        DosingConfDetailDTO dosingConf = iDosingConfFeignClient.queryConfByProductLine(productLineId).getData();
        // A null unit list becomes empty and gives an empty result; after flattening, each unit
        // contributes zero or one record.
        List<WaterProcessingUnitDetailDTO> waterUnits = Optional.ofNullable(dosingConf.getWaterProcessingUnitData()).orElse(Lists.newArrayList());
        List<DosingAdjustRecord> records = waterUnits.stream()
                .map(w -> latestAdjustRecord(productLineId, w.getId()))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        return StreamUtils.map(records, r -> {
            // One equipment-service call per record. The pump name is the name of the last entry
            // returned, or null when the response data is null or empty.
            List<EquipmentInfoDTO> data = iEquipmentFeignClient.queryEquipmentStatusList(r.getDosingPumpCode()).getData();
            String dosingPumpName = Optional.ofNullable(data)
                    .filter(CollectionUtils::isNotEmpty)
                    .map(Iterables::getLast)
                    .map(EquipmentInfoDTO::getName)
                    .orElse(null);
            DosingPredictionControlResDTO row = new DosingPredictionControlResDTO();
            row.setId(r.getId());
            row.setAdjustedHz(r.getAdjustedHz());
            row.setAdjustedFlow(r.getFlowProposal());
            row.setDosingPumpCode(r.getDosingPumpCode());
            row.setDosingPumpName(dosingPumpName);
            row.setTime(r.getTime());
            row.setPredictionHz(r.getPredictionHz());
            row.setOffsetHz(r.getOffsetHz());
            row.setFeedbackHz(r.getFeedbackHz());
            return row;
        });
    }

    @Override
    public Boolean isAdjustForMinute(String productLineId, Long waterUnitId, Integer minute) {
        Boolean isOK = false;
        LocalDateTime endTime = LocalDateTime.now();
        LocalDateTime startTime = endTime.minusMinutes(minute);
        Query query = new Query();
        query.addCriteria(Criteria.where("productLineId").is(productLineId));
        query.addCriteria(Criteria.where("processingUnitId").is(waterUnitId));
        // Both bounds are inclusive and are given as TimeUtils-formatted values rather than
        // LocalDateTime objects.
        query.addCriteria(Criteria.where("time").gte(TimeUtils.format(startTime)).lte(TimeUtils.format(endTime)));
        long dosingAdjustRecordsCount = mongoTemplate.count(query, "dosing_adjust_record");
        // The comparison is strict: with minute 30, 10 records give 30 and return false, while 11
        // give 33 and return true.
        if (dosingAdjustRecordsCount * DOSING_ADJUST_PARAM > minute) {
            isOK = true;
        }
        return isOK;
    }

    @Override
    public Boolean isFeedbackAdjustForMinute(String productLineId, Long waterUnitId, Integer minute) {
        Boolean isOK = false;
        LocalDateTime endTime = LocalDateTime.now();
        LocalDateTime startTime = endTime.minusMinutes(minute);
        Query query = new Query();
        query.addCriteria(Criteria.where("productLineId").is(productLineId));
        query.addCriteria(Criteria.where("processingUnitId").is(waterUnitId));
        query.addCriteria(Criteria.where("time").gte(TimeUtils.format(startTime)).lte(TimeUtils.format(endTime)));
        List<Sort.Order> orders = Lists.newArrayList(new Sort.Order(Sort.Direction.DESC, "time"));
        query.with(Sort.by(orders));
        // Here an equal product passes, unlike in isAdjustForMinute: with minute 30, 10 records
        // give 30, which is not below 30, so the record checks still run.
        long dosingAdjustRecordsCount = mongoTemplate.count(query, "dosing_adjust_record");
        // 当记录总时长小于页面选定的有效反馈区间，直接判定不允许记录
        if (dosingAdjustRecordsCount * DOSING_ADJUST_PARAM < minute) {
            return false;
        }

        // Loads the same window's records; the descending sort only sets the order in which the
        // loop meets them.
        List<DosingAdjustRecord> dosingAdjustRecords = mongoTemplate.find(query, DosingAdjustRecord.class, "dosing_adjust_record");
        if (CollectionUtils.isNotEmpty(dosingAdjustRecords)) {
            boolean adjust = true;
            boolean isPlus = true;
            // The result is true only if every record's feedbackHz is at least 1. A negative value
            // stops the loop with isPlus false, and a value from 0 up to below 1, such as 0.6,
            // truncates to 0 and stops it with adjust false.
            for (DosingAdjustRecord dosingAdjustRecord : dosingAdjustRecords) {
                if (dosingAdjustRecord.getFeedbackHz() < 0.0) {
                    isPlus = false;
                    break;
                }
                if (dosingAdjustRecord.getFeedbackHz().intValue() == 0) {
                    adjust = false;
                    break;
                }
            }
            if (isPlus && adjust) {
                isOK = true;
            }
            return isOK;
        }
        // An empty record list also yields false.
        return isOK;
    }

    /**
     * Returns the unit's newest record as a list of zero or one element, by sorting on time
     * descending with a limit of 1, so callers can flatten it directly.
     */
    private List<DosingAdjustRecord> latestAdjustRecord(String productLineId, Long waterUnitId) {
        Query query = new Query();
        query.addCriteria(Criteria.where("productLineId").is(productLineId));
        query.addCriteria(Criteria.where("processingUnitId").is(waterUnitId));
        List<Sort.Order> orders = Lists.newArrayList(new Sort.Order(Sort.Direction.DESC, "time"));
        query.with(Sort.by(orders));
        query.limit(1);
        return mongoTemplate.find(query, DosingAdjustRecord.class, "dosing_adjust_record");
    }

}
