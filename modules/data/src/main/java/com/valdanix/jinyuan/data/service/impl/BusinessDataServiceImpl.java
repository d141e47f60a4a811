/*
 * Reads hourly dosage and water-yield sums from MongoDB, filtered by a request object. buildQuery
 * turns each request field that carries OperatorField and has a non-null value into a condition
 * using the annotated operator. The condition applies to the document field named by MapField, or
 * otherwise to the request field's own name.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.valdanix.jinyuan.data.annotation.MapField;
import com.valdanix.jinyuan.data.annotation.OperatorField;
import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.domain.WaterYieldHourSum;
import com.valdanix.jinyuan.data.dto.request.BusinessDataReq;
import com.valdanix.jinyuan.data.service.BusinessDataService;

import jakarta.annotation.Resource;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.util.ReflectionUtils;

/**
 * 小时统计数据查询: 请求中标了 OperatorField 的非空字段成为查询条件(MapField 给出文档字段名)
 */
@Service
public class BusinessDataServiceImpl implements BusinessDataService {

    @Resource
    private MongoTemplate mongoTemplate;

    @Override
    public List<DosageHourSum> queryDosageHourDataList(BusinessDataReq req) {
        return mongoTemplate.find(buildQuery(req), DosageHourSum.class, DosageHourSum.COLLECTION);
    }

    @Override
    public List<WaterYieldHourSum> queryWaterYieldHourDataList(BusinessDataReq req) {
        return mongoTemplate.find(buildQuery(req), WaterYieldHourSum.class, WaterYieldHourSum.COLLECTION);
    }

    private Query buildQuery(Object req) {
        Map<String, Criteria> criteriaMap = new LinkedHashMap<>();
        // Only fields declared on the request class itself are read; inherited fields are ignored.
        for (Field field : req.getClass().getDeclaredFields()) {
            OperatorField operator = field.getAnnotation(OperatorField.class);
            if (operator == null) {
                continue;
            }
            ReflectionUtils.makeAccessible(field);
            Object value = ReflectionUtils.getField(field, req);
            // A null value drops that condition, so a request with no values set matches every
            // document.
            if (value == null) {
                continue;
            }
            MapField mapField = field.getAnnotation(MapField.class);
            String key = mapField == null ? field.getName() : mapField.mapField();
            // Request fields mapped to the same key share one Criteria, so a gte field and an lte
            // field on one key combine into a single range. Separate criteria on the same key
            // would be rejected by Spring Data's Query.
            Criteria criteria = criteriaMap.computeIfAbsent(key, Criteria::where);
            switch (operator.operate()) {
                case "gte" -> criteria.gte(value);
                case "lte" -> criteria.lte(value);
                case "gt" -> criteria.gt(value);
                case "lt" -> criteria.lt(value);
                // Any operate value other than the four listed is treated as equality.
                default -> criteria.is(value);
            }
        }
        Query query = new Query();
        criteriaMap.values().forEach(query::addCriteria);
        return query;
    }
}
