/*
 * Every five seconds, per the cron expression, queries the configured tenant's AI alarm records
 * whose alarm start time falls in the last hour, up to five seconds before now, and whose check
 * state is PASS. Any non-empty result goes to ThirdPartWarningService for syncing. Consecutive
 * runs overlap by almost the whole hour, so the same records are passed on again on each run until
 * they age out of the window.
 */
package com.valdanix.jinyuan.warning.scheduler;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordDTO;
import com.valdanix.jinyuan.warning.dto.ar.ZdRyAlarmQueryDTO;
import com.valdanix.jinyuan.warning.enums.CheckStateEnum;
import com.valdanix.jinyuan.warning.service.AiAlarmRecordService;
import com.valdanix.jinyuan.warning.service.ThirdPartWarningService;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class AiWarnPullScheduler {

    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Resource
    private AiAlarmRecordService aiAlarmRecordService;

    @Resource
    private ThirdPartWarningService thirdPartWarningService;

    @Scheduled(cron = "*/5 * * * * ?")
    public void pushData() {
        log.info("ai预警数据同步-开始！");
        // 以六十分钟作为查询时间
        LocalDateTime startTime = LocalDateTime.now().minusMinutes(60);
        // The window ends five seconds before now; a run at 10:00:00 covers 09:00:00 to 09:59:55.
        LocalDateTime endTime = LocalDateTime.now().minusSeconds(5);

        ZdRyAlarmQueryDTO req = new ZdRyAlarmQueryDTO();
        req.setAlarmStartDateTimeStart(startTime);
        req.setAlarmStartDateTimeEnd(endTime);
        req.setCheckState(CheckStateEnum.PASS);
        List<AiAlarmRecordDTO> dataList = aiAlarmRecordService.list(tenantId, req);
        if (CollUtil.isNotEmpty(dataList)) {
            log.info("正在进行ai预警数据同步处理逻辑！");
            thirdPartWarningService.syncAIWarningData(dataList);
        }
        log.info("ai预警数据同步-结束！");
    }
}
