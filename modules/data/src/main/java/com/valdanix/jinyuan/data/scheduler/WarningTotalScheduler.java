/*
 * Every day at 00:05 it summarises the previous day's warnings per device as WarningDaySum
 * documents. createWarningData reads the warnings from warning_record_data that started or ended
 * within the day and groups them by code, name and source. It hands each group to loadData for
 * counting, then deletes that day's existing summaries and bulk inserts the new ones. When no
 * warning matches, nothing is deleted or written.
 */
package com.valdanix.jinyuan.data.scheduler;

import cn.hutool.core.collection.CollectionUtil;

import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.result.DeleteResult;
import com.valdanix.jinyuan.data.domain.WarningDaySum;
import com.valdanix.jinyuan.data.dto.response.warning.WarningDetailDTO;
import com.valdanix.jinyuan.data.enums.RelieveSignEnum;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class WarningTotalScheduler {

    @Resource
    private MongoTemplate mongoTemplate;


    /**
     * 每日统计上一日的设备预警日统计
     */
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000, multiplier = 1.5))
    @Scheduled(cron = "0 5 0 * * ?")
    public void warningDayTotal() {
        log.info("start the total of warningDay");
        // LocalTime.MIN and LocalTime.MAX make the window cover the whole previous day, down to
        // its last nanosecond.
        LocalDateTime startTime = LocalDateTime.of(LocalDate.now().minusDays(Constants.ONE_NUM), LocalTime.MIN);
        LocalDateTime endTime = LocalDateTime.of(LocalDate.now().minusDays(Constants.ONE_NUM), LocalTime.MAX);
        createWarningData(startTime, endTime);
        log.info("end the total of warningDay");
    }


    /**
     * dataTime is the Constants.DTF date string. It is stored on each summary and used as the key
     * for deleting that day's older summaries before the insert.
     */
    public void createWarningData(LocalDateTime sTime, LocalDateTime eTime) {
        long start = System.currentTimeMillis();
        String startTime = Constants.DF.format(sTime);
        String endTime = Constants.DF.format(eTime);
        String dataTime = Constants.DTF.format(sTime.toLocalDate());
        log.info("开始执行{}的设备报警量日统计", dataTime);
        // 查询所有的预警数据
        Query query = new Query();
        Criteria startOperate = new Criteria().andOperator(Criteria.where("startTime").gte(startTime).lte(endTime));
        Criteria endOperate = new Criteria().andOperator(Criteria.where("endTime").gte(startTime).lte(endTime));
        // A warning matches when its start or its end falls in the window. This includes one that
        // began earlier and was relieved in the window, and one that began in the window and is
        // still open.
        query.addCriteria(new Criteria().orOperator(startOperate, endOperate));

        List<WarningDetailDTO> dataList = mongoTemplate.find(query, WarningDetailDTO.class, "warning_record_data");
        if (CollectionUtil.isNotEmpty(dataList)) {
            List<WarningDaySum> saveList = new ArrayList<>();
            Map<String, List<WarningDetailDTO>> dataMap = dataList.stream()
                    .collect(Collectors.groupingBy(e -> e.getCode() + "@" + e.getName() + "," + e.getSource()));
            dataMap.forEach((k, v) -> {
                // An exception in one group, such as a source that Integer.valueOf cannot parse or
                // a null relieve sign, is logged and drops only that group; the other groups are
                // still saved.
                try {
                    WarningDaySum sum = new WarningDaySum();
                    String code = k.substring(0, k.indexOf("@"));
                    String name = k.substring(k.indexOf("@") + 1, k.indexOf(","));
                    String source = k.substring(k.indexOf(",") + 1);

                    sum.setCode(code);
                    sum.setName(name);
                    sum.setSource(Integer.valueOf(source));

                    // Mining area, product line and process unit are taken from the first warning
                    // of the group.
                    sum.setMiningAreaId(v.get(0).getMiningAreaId());
                    sum.setProductLineId(v.get(0).getProductLineId());
                    sum.setProcessUnitId(v.get(0).getProcessUnitId());
                    sum.setDataTime(dataTime);
                    sum.setCreateTime(Constants.DF.format(LocalDateTime.now()));

                    loadData(sum, v, sTime, eTime);
                    saveList.add(sum);
                } catch (Exception e) {
                    log.error("编码为{}数据发生错误，错误信息为：{}", k.substring(0, k.indexOf("@")), e.getMessage());
                    e.printStackTrace();
                }
            });

            // 删除数据
            DeleteResult delResult = mongoTemplate.remove(Query.query(Criteria.where("dataTime").is(dataTime)), WarningDaySum.class);
            log.info("删除设备报警日统计条数：{}", delResult.getDeletedCount());

            // 新增数据
            BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, WarningDaySum.class);
            saveList.forEach(ops::insert);
            BulkWriteResult result = ops.execute();
            log.info("新增设备报警日统计条数：{}", result.getInsertedCount());
        }
        log.info("结束{}的设备报警量日统计,耗时：{}", dataTime, System.currentTimeMillis() - start);
    }

    /**
     * Example for one group: A starts and is manually relieved within the window, B began before
     * it and is auto relieved within it, and C starts within it with no end time. This gives
     * warningNum 2 (A, C), unRelieveNum 1 (C), relieveNum 2 (A, B), one manual and one auto
     * relief, and a duration that holds only A's duration.
     */
    private void loadData(WarningDaySum sum, List<WarningDetailDTO> recordList, LocalDateTime sTime, LocalDateTime eTime) {
        int warningNum = 0;
        int relieveNum = 0;
        int unRelieveNum = 0;
        long duration = 0L;
        int manualRelieveNum = 0;
        int autoRelieveNum = 0;

        for (WarningDetailDTO i : recordList) {
            LocalDateTime warnTime = LocalDateTime.parse(i.getStartTime(), Constants.DF);
            // 缺失矿区的预警不统计
            if (StringUtils.isBlank(i.getMiningAreaId())) {
                continue;
            }

            // Only warnings starting at or after the window start count as new; earlier ones can
            // still count as relieved below.
            if (warnTime.isAfter(sTime) || warnTime.isEqual(sTime)) {
                warningNum++;
                if (StringUtils.isEmpty(i.getEndTime())) {
                    // 尚未解除，未解除数+1
                    unRelieveNum++;
                }
            }

            if (StringUtils.isNotBlank(i.getEndTime())) {
                LocalDateTime relieveTime = LocalDateTime.parse(i.getEndTime(), Constants.DF);
                LocalDateTime startTime = LocalDateTime.parse(i.getStartTime(), Constants.DF);

                // A relief counts when it happens at or before the window end. A warning whose end
                // time is after the window end counts as neither relieved nor unrelieved.
                if (relieveTime.isBefore(eTime) || relieveTime.isEqual(eTime)) {
                    relieveNum++;
                    // Duration is summed only for warnings that both started and were relieved
                    // within the window.
                    if (startTime.isAfter(sTime) || startTime.isEqual(sTime)) {
                        duration += i.getDuration();
                    }
                    // Any relieve sign other than the MANUAL type counts as automatic.
                    if (i.getRelieveSign().equals(RelieveSignEnum.MANUAL.getType())) {
                        manualRelieveNum++;
                    } else {
                        autoRelieveNum++;
                    }
                }
            }

            // The last non-null offline type in the list is the one kept.
            if (i.getOfflineType() != null) {
                sum.setOfflineType(i.getOfflineType());
            }
        }
        sum.setWarningNum(warningNum);
        sum.setRelieveNum(relieveNum);
        sum.setUnRelieveNum(unRelieveNum);
        sum.setDuration(duration);
        sum.setManualRelieveNum(manualRelieveNum);
        sum.setAutoRelieveNum(autoRelieveNum);
    }
}
