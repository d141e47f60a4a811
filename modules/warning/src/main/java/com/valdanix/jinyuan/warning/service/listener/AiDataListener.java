/*
 * Handles AiAlarmRecordCheckDTO events (approved AI alarm records) on an async thread. It reloads
 * the referenced records for the configured tenant and passes any found to the third-party warning
 * sync, logging the elapsed time.
 */
package com.valdanix.jinyuan.warning.service.listener;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordCheckDTO;
import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordDTO;
import com.valdanix.jinyuan.warning.dto.ar.ZdRyAlarmQueryDTO;
import com.valdanix.jinyuan.warning.service.AiAlarmRecordService;
import com.valdanix.jinyuan.warning.service.ThirdPartWarningService;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class AiDataListener {
    @Resource
    private AiAlarmRecordService aiAlarmRecordService;
    @Resource
    private ThirdPartWarningService thirdPartWarningService;
    /**
     * Read from the UMS_TENANT_ID property with no default. The AI alarm records are queried under
     * this tenant.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * 异步处理AI预警数据-通过审核
     *
     * @param event 事件
     */
    @Async
    @EventListener
    public void handleAiDataEvent(AiAlarmRecordCheckDTO event) {
        long s = System.currentTimeMillis();
        log.info("【处理ai审核通过数据】");
        //消息没有关联的ai预警记录
        if (CollectionUtils.isEmpty(event.getIds())) {
            // CollectionUtils.isEmpty also treats null ids as empty. This exit skips the closing
            // timing log.
            return;
        }
        //计算查询时间范围
        LocalDateTime startTime = LocalDateTime.now().minusDays(7);
        LocalDateTime endTime = LocalDateTime.now();
        ZdRyAlarmQueryDTO req = new ZdRyAlarmQueryDTO();
        // Only records whose alarm start time falls within the last 7 days are returned, so an
        // approved id older than that is silently left out of the sync.
        req.setAlarmStartDateTimeStart(startTime);
        req.setAlarmStartDateTimeEnd(endTime);
        req.setIds(event.getIds());
        List<AiAlarmRecordDTO> dataList = aiAlarmRecordService.list(tenantId, req);
        // The sync runs only when the query returns something. If none of the ids match the window
        // or the tenant, it ends here.
        if (CollUtil.isNotEmpty(dataList)) {
            log.info("【审核通过数据】正在进行ai预警数据同步处理逻辑！");
            thirdPartWarningService.syncAIWarningData(dataList);
        }
        // Elapsed milliseconds measured from the start of the handler, including the query and the
        // sync.
        log.info("【审核通过数据】ai预警数据同步-结束！处理时间：" + (System.currentTimeMillis() - s) + "ms");
    }
}
