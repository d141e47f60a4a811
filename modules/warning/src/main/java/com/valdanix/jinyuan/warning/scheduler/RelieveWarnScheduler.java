/*
 * Every minute at second 40, closes AI warnings that the third-party alarm service reports as
 * ended. It loads active AI warning records started between a day ago and ten seconds ago. It then
 * asks `aiAlarmRecordService` for passed-check alarms in the same window with those records'
 * third-party ids. For each ended alarm, it writes end time, duration, images and box map onto the
 * Mongo record, and calls `updRelieveWarnTime` when that write changed the document.
 */
package com.valdanix.jinyuan.warning.scheduler;

import cn.hutool.core.collection.CollUtil;

import com.mongodb.client.result.UpdateResult;
import com.valdanix.jinyuan.warning.domain.WarningRecordData;
import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordDTO;
import com.valdanix.jinyuan.warning.dto.ar.ZdRyAlarmQueryDTO;
import com.valdanix.jinyuan.warning.enums.CheckStateEnum;
import com.valdanix.jinyuan.warning.enums.RelieveSignEnum;
import com.valdanix.jinyuan.warning.enums.WarningSourceEnum;
import com.valdanix.jinyuan.warning.enums.WarningStatusEnum;
import com.valdanix.jinyuan.warning.service.AiAlarmRecordService;
import com.valdanix.jinyuan.warning.service.WarningRecordService;
import com.valdanix.jinyuan.warning.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class RelieveWarnScheduler {
    /**
     * 用户中心默认租户id
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Resource
    private WarningRecordService warningRecordService;

    @Resource
    private AiAlarmRecordService aiAlarmRecordService;
    @Resource
    private MongoTemplate mongoTemplate;

    /**
     * 报警查询开始时间向前推算的天数
     */
    private static final Integer START_WARN_DAY = 1;

    /**
     * 解除AI报警
     */
    @Scheduled(cron = "40 0/1 * * * ?")
    public void relieveWarn() {
        //开始时间，解除结束时间，根据天数算
        LocalDateTime startTime = LocalDateTime.now().minusDays(START_WARN_DAY);
        // Records started within the last ten seconds are left for a later run.
        LocalDateTime endTime = LocalDateTime.now().minusSeconds(10);

        //获取AI解除列表
        List<WarningRecordData> list = warningRecordService
                .queryWarnList(WarningStatusEnum.WARN.getType(),
                        WarningSourceEnum.AI.getType(),
                        Constants.DF.format(startTime),
                        Constants.DF.format(endTime));
        // With no active AI records, the third-party service is not queried at all.
        if (CollUtil.isNotEmpty(list)) {

            //三方查询条件
            ZdRyAlarmQueryDTO dto = new ZdRyAlarmQueryDTO();
            // Only alarms in PASS check state are returned, so ended alarms in other states never
            // relieve their record.
            dto.setCheckState(CheckStateEnum.PASS);
            dto.setAlarmStartDateTimeStart(startTime);
            dto.setAlarmStartDateTimeEnd(endTime);

            //三方要查询的预警信息的ID
            dto.setIds(list.stream().map(WarningRecordData::getThirdPartNum).collect(Collectors.toList()));
            List<AiAlarmRecordDTO> dataList = aiAlarmRecordService.list(tenantId, dto);

            // Holds ended alarms only, keyed by third-party id; on duplicate ids the first alarm
            // wins.
            Map<String, AiAlarmRecordDTO> relieveMap = new HashMap<>(16);
            if (CollUtil.isNotEmpty(dataList)) {
                //第三方 解除标识 已解除的 warningID
                List<String> thirdPartNum = dataList.stream()
                        .filter(e -> Objects.nonNull(e.getEndTime()))
                        .map(AiAlarmRecordDTO::getId)
                        .collect(Collectors.toList());

                //warningId,vo 数据
                relieveMap.putAll(dataList.stream()
                        .filter(e -> Objects.nonNull(e.getEndTime()))
                        .collect(Collectors.toMap(AiAlarmRecordDTO::getId, Function.identity(), (e1, e2) -> e1)));

                //第三方解除方法
                list.stream()
                        .filter(e -> thirdPartNum.contains(e.getThirdPartNum()))
                        .collect(Collectors.toList())
                        .forEach(i -> {
                            // Each record has its own try block, so a failure on one is logged and
                            // the rest are still processed.
                            try {
                                if (relieveMap.containsKey(i.getThirdPartNum())) {
                                    AiAlarmRecordDTO aiAlarmRecordDTO = relieveMap.get(i.getThirdPartNum());
                                    // End time and box map are also set on the in-memory record,
                                    // because `updRelieveWarnTime` receives this object and its
                                    // end time.
                                    i.setEndTime(Constants.DF.format(relieveMap.get(i.getThirdPartNum()).getEndTime()));
                                    i.setBoxMap(relieveMap.get(i.getThirdPartNum()).getBoxMap());
                                    // Duration uses the alarm's own start and end in seconds, not
                                    // the stored record's start time.
                                    long duration = ChronoUnit.SECONDS.between(aiAlarmRecordDTO.getStartTime(), aiAlarmRecordDTO.getEndTime());

                                    Update updateObj = new Update()
                                            .set("endTime", Constants.DF.format(aiAlarmRecordDTO.getEndTime()))
                                            .set("duration", duration)
                                            .set("status", WarningStatusEnum.RELIEVE_WARN.getType())
                                            .set("relieveSign", RelieveSignEnum.AUTO.getType())
                                            .set("updateTime", Constants.DF.format(LocalDateTime.now()))
                                            .set("pics", aiAlarmRecordDTO.getCapturedImageFileIdList())
                                            .set("boxMap", aiAlarmRecordDTO.getBoxMap());
                                    // Mongo reports zero modified documents when no record has
                                    // this id or every field already held these values;
                                    // `updRelieveWarnTime` is then skipped.
                                    UpdateResult updateFirst = mongoTemplate.updateFirst(new Query(Criteria.where("_id").is(i.getId())), updateObj, WarningRecordData.class);
                                    //自动解除
                                    boolean flag = updateFirst.getModifiedCount() > 0;
                                    if (flag) {
                                        warningRecordService.updRelieveWarnTime(i, i.getEndTime());
                                    }
                                }
                            } catch (Exception e) {
                                // The error is logged with its stack trace and the loop moves on;
                                // this record stays in warning status until a later run relieves
                                // it.
                                log.error("auto relieve warn happened error,the error msg is {}", e.getMessage(), e);
                            }
                        });
            }

        }
    }
}
