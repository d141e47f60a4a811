/*
 * Once a day at 00:10, closes run-load-rate warnings that started on the previous day and are
 * still in warning status. `pushData` builds yesterday's window, and `reliefRunLoadRateWarn` finds
 * the matching records in the `warning_record_data` Mongo collection. It marks each record
 * auto-relieved, with the window's end as its end time and a duration counted from its start.
 */
package com.valdanix.jinyuan.warning.scheduler;

import cn.hutool.core.collection.CollUtil;

import com.mongodb.client.result.UpdateResult;
import com.valdanix.jinyuan.warning.domain.WarningRecordData;
import com.valdanix.jinyuan.warning.enums.RelieveSignEnum;
import com.valdanix.jinyuan.warning.enums.WarningSourceEnum;
import com.valdanix.jinyuan.warning.enums.WarningStatusEnum;
import com.valdanix.jinyuan.warning.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ReliefRunLoadRateWarnScheduler {

    @Resource
    private MongoTemplate mongoTemplate;
    /**
     * scheduler runload relieve warn
     */
    @Scheduled(cron = "0 10 0 * * ?")
    public void pushData() {
        // The window runs from yesterday at midnight to `LocalTime.MAX`, and both ends are
        // formatted with `Constants.DF` before querying.
        LocalDateTime startTime = LocalDateTime.of(LocalDate.now()
                        .minusDays(1),
                LocalTime.MIN);
        LocalDateTime endTime = LocalDateTime.of(LocalDate.now()
                        .minusDays(1),
                LocalTime.MAX);
        reliefRunLoadRateWarn(Constants.DF.format(startTime), Constants.DF.format(endTime));
        log.info("ai预警数据同步-结束！");
    }


    /**
     * 解除预警
     */
    public  void reliefRunLoadRateWarn(String startTime,String endTime){
        log.info("开始解除运行负荷报警");
        Query query = new Query();
        // `startTime` is compared as a string, so the range holds only if stored values use the
        // same `Constants.DF` format.
        query.addCriteria(Criteria.where("startTime").gte(startTime).lte(endTime));
        query.addCriteria(Criteria.where("source").is(WarningSourceEnum.RUN_LOAD_RATE.getType()));
        query.addCriteria(Criteria.where("status").is(WarningStatusEnum.WARN.getType()));
        List<WarningRecordData> list = mongoTemplate.find(query, WarningRecordData.class,"warning_record_data");
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(i->{
                Query queryObj = new Query(Criteria.where("_id").is(i.getId()));
                // Duration is in seconds from the record's start to the window end, whatever time
                // the warning really cleared: a start of 22:00:00 and an end of 23:59:59 gives
                // 7199.
                long duration = ChronoUnit.SECONDS.between(LocalDateTime.parse(i.getStartTime(), Constants.DF), LocalDateTime.parse(endTime, Constants.DF));
                Update updateObj = new Update();
                updateObj.set("endTime", endTime);
                updateObj.set("status", WarningStatusEnum.RELIEVE_WARN.getType());
                updateObj.set("relieveSign", RelieveSignEnum.AUTO.getType());
                updateObj.set("updateTime", Constants.DF.format(LocalDateTime.now()));
                updateObj.set("duration", duration);
                // Each record is updated separately by its `_id`.
                UpdateResult updateFirst = mongoTemplate.updateFirst(queryObj,updateObj, WarningRecordData.class);
                log.info("解除运行负荷报警{},id为{}",updateFirst.getUpsertedId(),i.getId());
            });
        }
    }
}
