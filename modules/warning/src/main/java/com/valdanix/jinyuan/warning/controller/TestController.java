/*
 * Hand-run maintenance and test endpoints for the warning module; each stands alone and they share
 * only the injected services. Some trigger work directly: publishing an event, pushing DingTalk
 * text, sending SMS and syncing checked AI alarms. Others repair stored data: closing open AK
 * equipment warnings in MongoDB, and back-filling product line and mining area ids on push
 * settings and emergency plans from facility lookup maps. No endpoint needs another to run first.
 */
package com.valdanix.jinyuan.warning.controller;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.google.common.util.concurrent.RateLimiter;
import com.valdanix.cloud.sdk.api.service.IMcsService;
import com.valdanix.jinyuan.warning.domain.EmergencyPlan;
import com.valdanix.jinyuan.warning.domain.WarningPushSetting;
import com.valdanix.jinyuan.warning.domain.WarningRecordData;
import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordCheckDTO;
import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordDTO;
import com.valdanix.jinyuan.warning.dto.ar.ZdRyAlarmQueryDTO;
import com.valdanix.jinyuan.warning.dto.request.WarningRecordPageReq;
import com.valdanix.jinyuan.warning.enums.CheckStateEnum;
import com.valdanix.jinyuan.warning.enums.RelieveSignEnum;
import com.valdanix.jinyuan.warning.enums.WarningSourceEnum;
import com.valdanix.jinyuan.warning.enums.WarningStatusEnum;
import com.valdanix.jinyuan.warning.helper.DingTalkPushUtil;
import com.valdanix.jinyuan.warning.service.AiAlarmRecordService;
import com.valdanix.jinyuan.warning.service.EmergencyPlanService;
import com.valdanix.jinyuan.warning.service.FacilityService;
import com.valdanix.jinyuan.warning.service.ThirdPartWarningService;
import com.valdanix.jinyuan.warning.service.WarningPushSettingService;
import com.valdanix.jinyuan.warning.service.WarningReceiveDataService;
import com.valdanix.jinyuan.warning.support.Constants;
import com.valdanix.jinyuan.warning.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/test")
@Slf4j
@Tag(name = "测试")
public class TestController {

    @Resource
    private WarningReceiveDataService warningReceiveDataService;
    @Resource
    private MongoTemplate mongoTemplate;
    @Resource
    private WarningPushSettingService warningPushSettingService;
    @Resource
    private FacilityService facilityService;
    @Resource
    private EmergencyPlanService emergencyPlanService;
    @Resource
    private ThirdPartWarningService thirdPartWarningService;
    @Resource
    private AiAlarmRecordService aiAlarmRecordService;
    @Resource
    private DingTalkPushUtil dingTalkPushUtil;
    @Resource
    private IMcsService mcsService;
    @Resource
    private ApplicationEventPublisher publisher;
    /**
     * Guava limiter granting one permit every ten seconds; as a field of the controller bean it is
     * shared by every call to the DingTalk test, so overlapping calls draw on one budget.
     */
    final RateLimiter rateLimiterDingTalk = RateLimiter.create(0.1);
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @PostMapping("test")
    @Operation(summary = "测试")
    public RestResponse<Boolean> test() throws InterruptedException {
        // Publishes an empty check DTO to whatever listeners handle it; the sleep after it holds
        // the HTTP response for three more seconds.
        publisher.publishEvent(new AiAlarmRecordCheckDTO());
        Thread.sleep(3000L);
        return RestResponse.newSuccess();
    }

    @PostMapping("test_ding_talk")
    @Operation(summary = "测试钉钉消息")
    public RestResponse<Boolean> testDingTalk() throws InterruptedException {
        // Always runs ten iterations whether or not each one sends, because tryAcquire does not
        // wait and a miss only logs and sleeps five seconds. Roughly, a push at 0 s plus a 1 s
        // sleep leaves the next permit near 10 s, so attempts at about 1 s and 6 s fail and the
        // one near 11 s sends.
        int totalNum = 10;
        int initNum = 0;
        while (initNum < totalNum) {
            if (rateLimiterDingTalk.tryAcquire()) {
                dingTalkPushUtil.pushText("【ai审核】您有新的待审核消息！");
                Thread.sleep(1000L);
            } else {
                log.error("超过最大数量");
                Thread.sleep(5000L);
            }
            initNum++;
        }
        return RestResponse.newSuccess();
    }

    @PostMapping("relieve_ak_warn")
    @Operation(summary = "解除安康预警")
    public RestResponse<Boolean> relieveAKWarn(@RequestBody WarningRecordPageReq req) {
        // Selects open (WARN) warnings from the AK equipment source whose startTime lies inside
        // the request's inclusive range.
        Query query = new Query();
        query.addCriteria(Criteria.where("startTime").gte(req.getStartTime()).lte(req.getEndTime()));
        query.addCriteria(Criteria.where("source").is(WarningSourceEnum.EQUIPMENT_AK.getType()));
        query.addCriteria(Criteria.where("status").is(WarningStatusEnum.WARN.getType()));
        // At most 10000 records are relieved per call; relieved records no longer match status
        // WARN, so calling again takes the next batch.
        query.limit(10000);
        List<WarningRecordData> list = mongoTemplate.find(query, WarningRecordData.class,"warning_record_data");
        if (CollUtil.isNotEmpty(list)){
            // Read once so every record in the batch gets the same endTime and its duration is
            // measured to that instant, while updateTime takes a fresh reading per record.
            LocalDateTime now = LocalDateTime.now();
            list.forEach(i-> {
                // Seconds from the parsed start to now, e.g. started 08:00:00 and relieved
                // 08:30:00 gives 1800. A startTime not matching Constants.DF throws and stops the
                // remaining records.
                long duration = ChronoUnit.SECONDS.between(LocalDateTime.parse(i.getStartTime(), Constants.DF),now);
                // These setters only change the in-memory copy; the stored document changes
                // through the Update built below.
                i.setEndTime(Constants.DF.format(now));
                i.setStatus(WarningStatusEnum.RELIEVE_WARN.getType());
                i.setRelieveSign(RelieveSignEnum.MANUAL.getType());
                i.setUpdateTime(Constants.DF.format(LocalDateTime.now()));
                i.setDuration(duration);
                Query queryObj = new Query(Criteria.where("_id").is(i.getId()));
                Update updateObj = new Update();
                updateObj.set("endTime",Constants.DF.format(now));
                updateObj.set("status",WarningStatusEnum.RELIEVE_WARN.getType());
                updateObj.set("relieveSign",RelieveSignEnum.MANUAL.getType());
                updateObj.set("relieveSign",RelieveSignEnum.MANUAL.getType());
                updateObj.set("updateTime",Constants.DF.format(LocalDateTime.now()));
                updateObj.set("duration",duration);
                mongoTemplate.updateFirst(queryObj,updateObj,WarningRecordData.class);
            });
        }
        return RestResponse.newSuccess(true);
    }

    @PostMapping("upd_miningArea_productLine")
    @Operation(summary = "报警设置更新生产线和矿区")
    public RestResponse<Boolean> upd_miningArea_productLine(){

        List<WarningPushSetting> updList = new ArrayList<>();
        // Only settings still missing a mining area are loaded, so re-running touches just those
        // that failed to resolve before.
        List<WarningPushSetting> list = warningPushSettingService.list(Wrappers.<WarningPushSetting>lambdaQuery().isNull(WarningPushSetting::getMiningAreaId));
        if (CollUtil.isNotEmpty(list)){
            Map<String, String> productLineMap = facilityService.getProductLineByProcessUnit();
            Map<String, String> miningAreaMap = facilityService.getMiningAreaByProductLine();
            list.forEach(i->{
                // Two lookups: process unit to product line, then line to mining area. E.g. unit
                // U1 maps to line L1 and L1 to area A1, so the setting is saved with both; if L1
                // had no area, it is left unsaved.
                if (productLineMap.containsKey(i.getProcessUnitId()) && Objects.nonNull(productLineMap.get(i.getProcessUnitId()))){
                    i.setProductLineId(productLineMap.get(i.getProcessUnitId()));
                    if (miningAreaMap.containsKey(i.getProductLineId()) && Objects.nonNull(miningAreaMap.get(i.getProductLineId()))){
                        i.setMiningAreaId(miningAreaMap.get(i.getProductLineId()));
                        updList.add(i);
                    }
                }
            });
            if (CollUtil.isNotEmpty(updList)) {
                warningPushSettingService.updateBatchById(updList);
            }
        }
        return RestResponse.newSuccess();
    }

    @PostMapping("upd_warn_threshold")
    @Operation(summary = "报警阈值设置更新生产线和矿区")
    public RestResponse<Boolean> updWarnThreshold(){

        List<EmergencyPlan> updList = new ArrayList<>();
        // Same back-fill as above, for emergency plans still lacking a mining area; only fully
        // resolved plans are saved.
        List<EmergencyPlan> list = emergencyPlanService.list(Wrappers.<EmergencyPlan>lambdaQuery().isNull(EmergencyPlan::getMiningAreaId));
        if (CollUtil.isNotEmpty(list)){
            Map<String, String> productLineMap = facilityService.getProductLineByProcessUnit();
            Map<String, String> miningAreaMap = facilityService.getMiningAreaByProductLine();
            list.forEach(i->{
                if (productLineMap.containsKey(i.getProcessUnitId()) && Objects.nonNull(productLineMap.get(i.getProcessUnitId()))){
                    i.setProductLineId(productLineMap.get(i.getProcessUnitId()));
                    if (miningAreaMap.containsKey(i.getProductLineId()) && Objects.nonNull(miningAreaMap.get(i.getProductLineId()))){
                        i.setMiningAreaId(miningAreaMap.get(i.getProductLineId()));
                        updList.add(i);
                    }
                }
            });
            if (CollUtil.isNotEmpty(updList)) {
                emergencyPlanService.updateBatchById(updList);
            }
        }
        return RestResponse.newSuccess();
    }

    @GetMapping("get_ai_data")
    @Operation(summary = "拉取AI数据")
    public RestResponse<Integer> getAIData(@RequestParam("startTime") LocalDateTime startTime, @RequestParam("endTime") LocalDateTime endTime) {
        log.info("ai预警数据同步-开始！");
        // 同步ai数据
        ZdRyAlarmQueryDTO req = new ZdRyAlarmQueryDTO();
        req.setAlarmStartDateTimeStart(startTime);
        req.setAlarmStartDateTimeEnd(endTime);
        // Only alarms with check state PASS are fetched, for the configured tenant and the alarm
        // start window given by the query parameters.
        req.setCheckState(CheckStateEnum.PASS); // 处理通过的预警
        List<AiAlarmRecordDTO> dataList = aiAlarmRecordService.list(tenantId, req);
        if (CollUtil.isNotEmpty(dataList)) {
            log.info("正在进行ai预警数据同步处理逻辑！");
            thirdPartWarningService.syncAIWarningData(dataList);
        }
        // Returns how many alarms were fetched, which is also how many go to the sync when
        // non-empty.
        return RestResponse.newSuccess(dataList.size());
    }

    @GetMapping("test_send_msg")
    @Operation(summary = "测试发送短信")
    public void testSendMsg(@RequestParam("phones") Set<String> phones, @RequestParam("content") String content,
                              @RequestParam("title") String title){
        // Puts the title in 【】 before the content, e.g. title "Test" and content "hi" become
        // "【Test】hi", and sends that one text to every number in the set.
        mcsService.sendSms(phones, "【"+title+"】"+content);
    }
}
