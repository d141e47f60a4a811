/*
 * Closes out directive records that have been executing for three minutes or more without a
 * result. It reads matching DirectRecord rows through DirectRecordService and passes the whole
 * list to TaskService.endDirectors with the DIRECT_EXCEPTION scene, inside one transaction that
 * rolls back on any exception.
 */
package com.valdanix.jinyuan.equipment.scheduler.job;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.equipment.domain.DirectRecord;
import com.valdanix.jinyuan.equipment.enums.EndDirectSceneEnum;
import com.valdanix.jinyuan.equipment.enums.ExecuteStatusEnum;
import com.valdanix.jinyuan.equipment.service.DirectRecordService;
import com.valdanix.jinyuan.equipment.service.TaskService;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 *@Description: 结束3分钟内未收到返回结果的指令
 */
@Slf4j
@Component("autoEndOverTime")
public class AutoEndOverTimeQuartz {

    @Resource
    private DirectRecordService directRecordService;

    @Resource
    private TaskService taskService;


    /**
    * @Description:结束3分钟内未收到返回结果的指令
    */
    @Transactional(rollbackFor = Exception.class)
    public void autoEndOverTimeTask() {
        log.info("开始结束3分钟内未收到结果的指令");
        LocalDateTime now = LocalDateTime.now();
        // Cutoff for trigger time: a run at 10:05:00 gives 10:02:00, and le keeps records
        // triggered at or before it, so a record triggered exactly three minutes earlier is also
        // ended.
        now = now.minusMinutes(3);
        List<DirectRecord> recordList = directRecordService.list(Wrappers.<DirectRecord>lambdaQuery()
                .eq(DirectRecord::getExecuteStatus, ExecuteStatusEnum.EXECUTING.getType())
                .isNull(DirectRecord::getExecuteResult).le(DirectRecord::getTriggerTime, now));
        // An empty result skips endDirectors entirely.
        if (CollectionUtil.isNotEmpty(recordList)){
            taskService.endDirectors(recordList,EndDirectSceneEnum.DIRECT_EXCEPTION.getType());
        }
        log.info("结束3分钟内未收到结果的指令逻辑完成");
    }
}
