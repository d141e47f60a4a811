/*
 * Holds maintenance endpoints that inspect and rebuild cached equipment and instrument data in
 * Redis, check equipment running records in MongoDB, and exercise the push to the SDS receive
 * interface. Several endpoints read or delete Redis keys directly through RedisTemplate, while
 * others hand the rebuild to EquipmentService or InstrumentService. The Redis list key
 * EQUIPMENT_BASIC_LIST is shared by the read and delete endpoints, so deleting it empties what
 * getEquipLists returns until the list is filled again.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.domain.RunningRecordData;
import com.valdanix.jinyuan.equipment.dto.equipment.EquipmentData;
import com.valdanix.jinyuan.equipment.dto.fixedValToSds.SdsAcsReceiveListReq;
import com.valdanix.jinyuan.equipment.manager.SdsHelper;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 测试处理数据
 */
@Tag(name = "处理数据")
@RestController
@RequestMapping("/testDealData")
public class TestDealDataController {

    @Resource
    private FacilityService facilityService;
    @Resource
    private EquipmentService equipmentService;
    @Resource
    RedisTemplate redisTemplate;
    @Resource
    MongoTemplate mongoTemplate;
    @Resource
    private InstrumentService instrumentService;
    @Resource
    private SdsHelper sdsHelper;
    /**
     * Tenant ID comes from the UMS_TENANT_ID property. No default is given, so the placeholder
     * must resolve for this bean to be created.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Operation(summary = "初始化工艺单元下仪表更新到redis")
    @GetMapping("/initEquipmentToRedis")
    public RestResponse initEquipmentToRedis() {
        // Fetches the process units for the configured tenant and refreshes the Redis cache once
        // for each unit returned, passing its code and ID.
        Collection<FacilityDTO> collection = facilityService.getProcessUnit(tenantId);
        collection.forEach(i -> {
            equipmentService.updRedisByProcessUnit(i.getCode(),i.getId());
        });
        return RestResponse.newSuccess();
    }

    @Operation(summary = "根据reids的key查询值")
    @GetMapping("/queryValByKey")
    public RestResponse<Object> queryValByKey(@RequestParam("key") String key) {
        List<String> obj = (List<String>)redisTemplate.opsForValue().get(key);
        System.out.println(obj);
        return RestResponse.newSuccess();
    }

    @Operation(summary = "更新redis中设备的数据")
    @PostMapping("/updEquip")
    public RestResponse<Object> updEquip(@RequestBody EquipmentData data) {
        // The single posted item is wrapped in a list because the service update takes a batch.
        List<EquipmentData> list = new ArrayList<>();
        list.add(data);
        return RestResponse.newSuccess(equipmentService.updEquipmentRedis(list));
    }

    @Operation(summary = "查询redis设备数据")
    @GetMapping("/getEquipLists")
    public RestResponse<List<EquipmentData>> getEquipLists() {
        // The range 0 to -1 returns the whole Redis list, from its first element to its last.
        return RestResponse.newSuccess(redisTemplate.opsForList().range("EQUIPMENT_BASIC_LIST",0,-1));
    }

    @Operation(summary = "根据工艺单元查询设备数据")
    @PostMapping("/getCodesByProcessUnit")
    public RestResponse<List<String>> getCodesByProcessUnit(@RequestParam("processUnitCode") String processUnitCode,@RequestParam("type") Integer type) {
        // Although this is a POST mapping, both arguments are request parameters rather than a
        // body.
        return RestResponse.newSuccess(equipmentService.getCodesByProcessUnit(processUnitCode,type));
    }

    @Operation(summary = "删除redis设备数据")
    @GetMapping("/deleteEquipRedis")
    public Boolean  deleteEquipRedis() {
        // Returns Redis's answer directly, with no RestResponse wrapper: true only if the key
        // existed and was removed.
        return redisTemplate.delete("EQUIPMENT_BASIC_LIST");
    }

    @GetMapping("/initFixDataRedis")
    @Operation(summary = "初始化")
    public void initFixDataRedis() {
        redisTemplate.opsForList().range("INSTRUMENT_FIXED_DATA_LIST",0,-1);
        instrumentService.queryFixedDataList();
    }

    @GetMapping("/getRunningRecordList")
    @Operation(summary = "查询运行重复数据")
    public RestResponse<Map<String, List<RunningRecordData>>> getRunningRecordList() {
        // Selects running records that have no endTime; in MongoDB, matching on null also finds
        // documents where the field is absent.
        Query query = new Query();
        query.addCriteria(Criteria.where("endTime").is(null));
        Map<String, List<RunningRecordData>> dataMap = new HashMap<>(16);
        List<RunningRecordData> recordData = mongoTemplate.find(query, RunningRecordData.class, "equipment_running_record");
        if (CollUtil.isNotEmpty(recordData)) {
            // Groups the open records by equipment code and keeps only codes with more than one,
            // so the map lists equipment with several running records open at once. Example:
            // records for codes X, X and Y give {X: [two records]}.
            recordData.stream().collect(Collectors.groupingBy(RunningRecordData::getCode)).forEach((k, v) -> {
                if (v.size() > 1) {
                    dataMap.put(k, v);
                }
            });
        }
        return RestResponse.newSuccess(dataMap);
    }

    @PostMapping("/dealRunningRecordList")
    @Operation(summary = "初始化")
    public RestResponse<Map<String, List<RunningRecordData>>> dealRunningRecordList() {
        Map<String, List<RunningRecordData>> dataMap = getRunningRecordList().getData();
        if (CollUtil.isNotEmpty(dataMap)) {

        }

        return null;
    }

    @PostMapping("/test_acs_receive")
    @Operation(summary = "测试sds的receive接口")
    public void testAcsReceive(@RequestBody SdsAcsReceiveListReq req) {
        // Forwards the posted request to SdsHelper's push to the SDS receive URL; no response body
        // is returned.
        sdsHelper.pushDataToSdsAcsReceiveUrl(req);
    }

}
