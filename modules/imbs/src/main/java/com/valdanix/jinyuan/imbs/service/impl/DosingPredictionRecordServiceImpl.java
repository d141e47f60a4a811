/*
 * Reads dosing prediction records from the MongoDB collection dosing_prediction_record and turns
 * them into response rows that carry display names. Each public query builds a Query and sorts on
 * predictionTime, newest first. It then pages the query, limits it to one record per water
 * processing unit, or bounds it by time. The paged and latest-record paths pass their records to
 * convertToResDTO, which fetches processing unit, mining area and production line names for the
 * current tenant. The latest-record path also scales each dose proposal by the production line's
 * PAC multiple before conversion.
 */
package com.valdanix.jinyuan.imbs.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.api.DosingConfDetailDTO;
import com.valdanix.jinyuan.equipment.api.WaterProcessingUnitDetailDTO;
import com.valdanix.jinyuan.equipment.ui.IDosingConfFeignClient;
import com.valdanix.jinyuan.equipment.ui.IWaterProcessingUnitFeignClient;
import com.valdanix.jinyuan.imbs.ConcentrationConfigDetailDTO;
import com.valdanix.jinyuan.imbs.domain.DosingPredictionRecord;
import com.valdanix.jinyuan.imbs.dto.request.DosingPredictionRecordSearchReq;
import com.valdanix.jinyuan.imbs.dto.response.DosingPredictionRecordResDTO;
import com.valdanix.jinyuan.imbs.manager.JcssManagerService;
import com.valdanix.jinyuan.imbs.service.DosingPredictionRecordService;
import com.valdanix.jinyuan.imbs.service.MedicateConcentrationConfigService;
import com.valdanix.jinyuan.imbs.service.TenantIdHolder;
import com.valdanix.jinyuan.imbs.util.StreamUtils;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

/**
 * @Description mongo投药预测
 */
@Slf4j
@Service
public class DosingPredictionRecordServiceImpl implements DosingPredictionRecordService {

    @Resource
    MongoTemplate mongoTemplate;

    @Resource
    IWaterProcessingUnitFeignClient iWaterProcessingUnitFeignClient;

    @Resource
    JcssManagerService jcssManagerService;

    @Resource
    TenantIdHolder tenantIdHolder;

    @Resource
    IDosingConfFeignClient iDosingConfFeignClient;

    @Resource
    private MedicateConcentrationConfigService medicateConcentrationConfigService;

    @Override
    public DataStoreDTO<DosingPredictionRecordResDTO> pageData(DosingPredictionRecordSearchReq req, Pageable pageable) {

        // Filters are added only for non-blank request values, so an empty request matches every
        // record in the collection.
        final Query query = new Query();

        // 矿区
        String miningAreaId = req.getMiningAreaId();
        if (StringUtils.isNoneBlank(miningAreaId)){
            query.addCriteria(Criteria.where("miningAreaId").is(miningAreaId));
        }

        // 生产线
        String productLineId = req.getProductLineId();
        if (StringUtils.isNoneBlank(productLineId)){
            query.addCriteria(Criteria.where("productLineId").is(productLineId));
        }


        // 投加时间(预测)段
        String endTime = req.getEndTime();
        String startTime = req.getStartTime();

        // Both bounds give an inclusive range, and a single bound gives an open-ended range. With
        // neither bound, time is not filtered.
        if (StringUtils.isNoneBlank(startTime) && StringUtils.isNoneBlank(endTime)){
            query.addCriteria(Criteria.where("predictionTime").gte(startTime).lte(endTime));
        } else if (StringUtils.isNoneBlank(startTime)){
            query.addCriteria(Criteria.where("predictionTime").gte(startTime));
        } else if (StringUtils.isNoneBlank(endTime)){
            query.addCriteria(Criteria.where("predictionTime").lte(endTime));
        }



        //总条数
        long total = mongoTemplate.count(query, "dosing_prediction_record");
        // Pageable page numbers start at 0 while the MyBatis-Plus Page starts at 1, hence the +1.
        // offset() then gives (current - 1) × size, so pageNumber 2 with size 10 becomes current 3
        // and skips 20 documents.
        Page<DosingPredictionRecord> dataPage = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize(), total);
        long offset = dataPage.offset();
        ArrayList<Sort.Order> tramientoListSortOrder = Lists.newArrayList(new Sort.Order(Sort.Direction.DESC, "predictionTime"));
        query.with(Sort.by(tramientoListSortOrder));
        query.skip(offset);
        query.limit(pageable.getPageSize());
        List<DosingPredictionRecord> records = mongoTemplate.find(query, DosingPredictionRecord.class, "dosing_prediction_record");
        List<DosingPredictionRecordResDTO> rows = convertToResDTO(records);
        DataStoreDTO<DosingPredictionRecordResDTO> result = new DataStoreDTO<>();
        result.setTotal(total);
        result.setRows(rows);
        return result;
    }

    @Override
    public List<DosingPredictionRecordResDTO> latestPredictionRecord(String productLineId) {
        // The production line's dosing configuration lists its water processing units. A null unit
        // list is treated as empty, which yields an empty result.
        DosingConfDetailDTO dosingConf = iDosingConfFeignClient.queryConfByProductLine(productLineId).getData();
        List<WaterProcessingUnitDetailDTO> waterUnits = Optional.ofNullable(dosingConf.getWaterProcessingUnitData()).orElse(Lists.newArrayList());
        // Each unit contributes at most one record, its newest, and units with no record add
        // nothing.
        List<DosingPredictionRecord> records = waterUnits.stream()
                .map(w -> latestPredictionRecord(productLineId, w.getId()))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        final ConcentrationConfigDetailDTO concentrationConfigDetailDTO = medicateConcentrationConfigService.getConfigDetail(productLineId);
        records.forEach(t -> {
            // The dose proposal is multiplied by the configured PAC multiple and rounded half-up
            // to two decimals, e.g. 1.234 × 2.5 = 3.085 becomes 3.09. When either value is null
            // the proposal stays as stored. The record objects are changed before conversion, so
            // the rows carry the scaled value.
            if(t.getDoseProposal() != null && concentrationConfigDetailDTO.getPacMultipleNum() != null) {
                t.setDoseProposal(BigDecimal.valueOf(t.getDoseProposal().doubleValue()).multiply(new BigDecimal(concentrationConfigDetailDTO.getPacMultipleNum().doubleValue())).setScale(2, RoundingMode.HALF_UP).doubleValue());
            }
        });
        return convertToResDTO(records);
    }

    /**
     * Finds the newest record for one unit on one production line: the descending sort on
     * predictionTime with limit 1 returns a list of zero or one element.
     */
    private List<DosingPredictionRecord> latestPredictionRecord(String productLineId, Long waterUnitId) {
        Query query = new Query();
        query.addCriteria(Criteria.where("productLineId").is(productLineId));
        query.addCriteria(Criteria.where("processingUnitId").is(waterUnitId));
        ArrayList<Sort.Order> tramientoListSortOrder = Lists.newArrayList(new Sort.Order(Sort.Direction.DESC, "predictionTime"));
        query.with(Sort.by(tramientoListSortOrder));
        query.limit(1);
        return mongoTemplate.find(query, DosingPredictionRecord.class, "dosing_prediction_record");
    }

    /**
     * Builds the three id-to-name lookups once per call, each through a remote or manager call,
     * and then maps every record. An id that is absent from a lookup leaves that name null.
     */
    private List<DosingPredictionRecordResDTO> convertToResDTO(List<DosingPredictionRecord> records) {
        List<BaseSelDTO> data = iWaterProcessingUnitFeignClient.idAndNameList().getData();
        // A null unit list from the client becomes an empty map, so no unit names are filled.
        Map<String, String> processingUnitIdToNameMap = StreamUtils.toMap(Optional.ofNullable(data).orElse(Lists.newArrayList()), BaseSelDTO::getId, BaseSelDTO::getName);

        // Mining areas and production lines are fetched for the tenant taken from the holder, so
        // the names belong to the caller's tenant.
        String tenantId = tenantIdHolder.get();
        Collection<FacilityDTO> miningAreas = jcssManagerService.getMiningArea(tenantId);
        Map<String, String> miningAreaIdToNameMap = StreamUtils.toMap(miningAreas, FacilityDTO::getId, FacilityDTO::getName);

        Collection<FacilityDTO> productLines = jcssManagerService.getProductLine(tenantId);
        Map<String, String> productLineIdToNameMap = StreamUtils.toMap(productLines, FacilityDTO::getId, FacilityDTO::getName);

        return StreamUtils.map(records, record -> {
            DosingPredictionRecordResDTO row = new DosingPredictionRecordResDTO();
            // Copies the properties that have matching names and types. The three names are set
            // afterwards because the record holds only ids.
            BeanUtils.copyProperties(record, row);
            // The lookup map is keyed by string ids, so the Long unit id is converted with
            // toString first.
            row.setProcessingUnitName(processingUnitIdToNameMap.get(record.getProcessingUnitId().toString()));
            row.setMiningAreaName(miningAreaIdToNameMap.get(record.getMiningAreaId()));
            row.setProductLineName(productLineIdToNameMap.get(record.getProductLineId()));
            return row;
        });
    }

    /**
     * Returns the records for one water processing unit within an inclusive predictionTime range,
     * or for all units when the id is null or not positive. Without both bounds it returns an
     * empty list and runs no query.
     */
    @Override
    public List<DosingPredictionRecord> listPredictionRecordByProcessingUnitId(Long processingUnitId, String startTime, String endTime) {


        Query query = new Query();

        // 水处理单元id
        if (processingUnitId != null && processingUnitId > 0) {
            query.addCriteria(Criteria.where("processingUnitId").is(processingUnitId));
        }

        if (StringUtils.isNoneBlank(startTime) && StringUtils.isNoneBlank(endTime)){

            // 投加时间
            query.addCriteria(Criteria.where("predictionTime").gte(startTime).lte(endTime));

            ArrayList<Sort.Order> tramientoListSortOrder = Lists.newArrayList(new Sort.Order(Sort.Direction.DESC, "predictionTime"));
            query.with(Sort.by(tramientoListSortOrder));
            return mongoTemplate.find(query, DosingPredictionRecord.class, "dosing_prediction_record");
        } else {
            return new ArrayList<>();
        }

    }
}
