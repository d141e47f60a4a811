/*
 * Computes, for each production line, how many of its instruments raised a monitor-data or offline
 * warning during the previous hour, and the resulting warning rate. The hourly job derives the
 * window and calls createInstrumentWarnRateData. That method takes instruments that have a
 * production line from the equipment client and queries warning_record_data for matching records
 * in the window. It then replaces that hour's stored rows with one row per line.
 */
package com.valdanix.jinyuan.data.scheduler;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.result.DeleteResult;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.data.domain.InstrumentWarnRateHour;
import com.valdanix.jinyuan.data.dto.response.realwarning.WarningRecordDTO;
import com.valdanix.jinyuan.data.enums.WarningSourceEnum;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 仪表报警统计定时任务（每小时的5分开始）
 * 该功能主要是统计每小时的对应的生产线下的仪表报警数据和总量、占比
 *
 */
@Slf4j
@Component
public class InstrumentWarnRateScheduler {

    @Resource
    private MongoTemplate mongoTemplate;

    @Resource
    private IInstrumentFeignClient instrumentFeignClient;

    /**
     * 执行每小时的仪表报警统计任务，并将结果保存到MongoDB中。
     * 该方法通过Spring的Scheduled注解来定时调度，支持方法调用失败时的自动重试。
     */
    @Retryable(value = Exception.class ,backoff = @Backoff(delay = 2000L, multiplier = 1.5))
    @Scheduled(cron = "0 5 0/1 * * ? ")
    public void instrumentWarnRateTotal() {
        log.info("start the total of instrumentWarnRate");

        // 设置统计的起始时间和结束时间，基于当前时间向前减去一个小时
        LocalDateTime startTime = LocalDateTime.now().minusHours(Constants.ONE_NUM).withMinute(0).withSecond(0);
        // A run at 09:05 covers 08:00:00 to 08:59:59.
        LocalDateTime endTime = LocalDateTime.now().minusHours(Constants.ONE_NUM).withMinute(59).withSecond(59);

        // 创建仪表报警数据
        createInstrumentWarnRateData(startTime, endTime);

        log.info("end the total of instrumentWarnRate");
    }

    /**
     * 创建仪表报警数据。
     *
     * @param sTime 开始时间。
     * @param eTime 结束时间。
     */
    public void createInstrumentWarnRateData(LocalDateTime sTime, LocalDateTime eTime) {
        long start = System.currentTimeMillis();
        String startTime = Constants.DF.format(sTime);
        String endTime = Constants.DF.format(eTime);
        log.info("开始执行{}的仪表报警小时统计", startTime);

        // 查询仪表信息列表，以准备计算报警率
        RestResultDTO<List<InstrumentInfoRes>> res = instrumentFeignClient.queryInstrumentList(null, null, null);
        if (!res.getResult().equals(Constants.ZERO)) {
            // Unlike the day-total job, an error here propagates, so @Retryable can re-run the
            // whole method.
            throw new UnifiedException("获取仪表发生错误，错误信息为{}" + res.getMsg());
        }

        // An empty instrument list leaves the stored rows for the hour untouched.
        if (CollectionUtil.isNotEmpty(res.getData())) {

            List<InstrumentWarnRateHour> saveList = new ArrayList<>();
            Map<String, List<WarningRecordDTO>> warnMap = new HashMap<>(16);

            // 提取有生产线的仪表编码，并按生产线分组
            Set<String> codes = res.getData().stream()
                    .filter(e -> StringUtils.isNotBlank(e.getProductionLineId()))
                    .map(InstrumentInfoRes::getCode).collect(Collectors.toSet());
            Map<String, List<InstrumentInfoRes>> instrumentMap = res.getData().stream()
                    .filter(e -> StringUtils.isNotBlank(e.getProductionLineId()))
                    .collect(Collectors.groupingBy(InstrumentInfoRes::getProductionLineId));

            // This holds the same line ids as the keys of instrumentMap.
            Set<String > productLineIds = res.getData().stream()
                    .filter(e -> StringUtils.isNotBlank(e.getProductionLineId()))
                    .map(InstrumentInfoRes::getProductionLineId).collect(Collectors.toSet());

            // 根据指定时间范围查询报警记录
            Set<Integer> types = new HashSet<>();
            types.add(WarningSourceEnum.MONITOR_DATA.getType());
            types.add(WarningSourceEnum.OFFLINE.getType());
            // The four criteria are combined with AND. startTime is matched against the formatted
            // window strings, so the stored format must sort the same way.
            Query query = new Query();
            query.addCriteria(Criteria.where("code").in(codes));
            query.addCriteria(Criteria.where("startTime").gte(startTime).lte(endTime));
            query.addCriteria(Criteria.where("source").in(types));
            query.addCriteria(Criteria.where("productLineId").in(productLineIds));
            List<WarningRecordDTO> warnRecordList = mongoTemplate.find(query, WarningRecordDTO.class, "warning_record_data");

            // 如果查询到报警记录，则按生产线分组
            if (CollectionUtil.isNotEmpty(warnRecordList)) {
                warnMap.putAll(warnRecordList.stream().collect(Collectors.groupingBy(WarningRecordDTO::getProductLineId)));
            }

            // 遍历仪表映射，计算每个生产线的报警数、正常数和报警率
            instrumentMap.forEach((k, v) -> {
                InstrumentWarnRateHour dto = new InstrumentWarnRateHour();
                if (!warnMap.isEmpty() && warnMap.containsKey(k)) {
                    // Codes are de-duplicated, so an instrument with several warnings in the hour
                    // counts once.
                    dto.setWarningNum(warnMap.get(k).stream().map(WarningRecordDTO::getCode).collect(Collectors.toSet()).size());
                } else {
                    dto.setWarningNum(Constants.ZERO);
                }
                // Every group has at least one instrument, so the rate below never divides by
                // zero. Example: 8 instruments and 2 warning codes give a normal count of 6 and a
                // rate of 25.0.
                dto.setTotalNum(v.stream().map(InstrumentInfoRes::getCode).collect(Collectors.toSet()).size());
                dto.setNormalNum(dto.getTotalNum() - dto.getWarningNum());
                dto.setWarningRate((double) dto.getWarningNum() / (double) dto.getTotalNum() * 100.0);
                dto.setProductLineId(k);
                // dataTime holds the formatted hour start, not just the date.
                dto.setDataTime(startTime);
                // The mining area is taken from the first instrument of the line.
                dto.setMiningAreaId(v.get(0).getMiningAreaId());
                dto.setCreateTime(Constants.DF.format(LocalDateTime.now()));
                saveList.add(dto);
            });

            // 删除同一小时已存储的统计数据
            DeleteResult delResult = mongoTemplate.remove(Query.query(Criteria.where("dataTime").is(startTime)), InstrumentWarnRateHour.class);
            log.info("删除{}仪表报警小时统计条数：{}", startTime, delResult.getDeletedCount());

            // 保存新的统计数据
            BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, InstrumentWarnRateHour.class);
            saveList.forEach(ops::insert);
            BulkWriteResult result = ops.execute();

            log.info("新增{}仪表报警小时统计条数：{}", startTime, result.getInsertedCount());
        }
        log.info("结束{}仪表报警小时统计,耗时：{}", startTime, System.currentTimeMillis() - start);
    }

}
