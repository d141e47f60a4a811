/*
 * Sends operating load warnings for product lines whose influent volume this hour exceeds their
 * hourly plan. The scheduled method passes a window from the top of the current hour to now. The
 * worker reads influent load rate rows in that window, groups them by product line, sums actual
 * yield per group and compares the sum with the plan on the group's first row. Each group over the
 * limit yields one warning request, labelled with names from the facility service and sent to the
 * warning output channel.
 */
package com.valdanix.jinyuan.data.scheduler;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.valdanix.jinyuan.data.domain.InfluentLoadsRateHour;
import com.valdanix.jinyuan.data.dto.request.WarningReceiveRecordReq;
import com.valdanix.jinyuan.data.enums.WarningSourceEnum;
import com.valdanix.jinyuan.data.enums.WarningStatusEnum;
import com.valdanix.jinyuan.data.scheduler.message.DataOutputHandler;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.IterableUtils;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class InfluentLoadsRateWarnScheduler {
    @Resource
    private MongoTemplate mongoTemplate;
    @Resource
    private DataOutputHandler dataOutputHandler;
    @Resource
    private FacilityService facilityService;

    /**
     * This is a percentage, and a rate must be strictly above it, so exactly 100 does not warn.
     */
    private static final Double WARN_RATE = 100d;

    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000, multiplier = 1.5))
    @Scheduled(cron = "0 4,34 * * * ? ")
    public void influentLoadsWarn() {
        log.info("start the total of influentLoadsWarn");
        LocalDateTime startTime = LocalDateTime.now().withMinute(0).withSecond(0);
        LocalDateTime endTime = LocalDateTime.now();
        triggerWarn(startTime, endTime);
        log.info("end the total of influentLoadsWarn");
    }

    public void triggerWarn(LocalDateTime sTime, LocalDateTime eTime) {
        log.info("开始执行{}的进水负荷率预警触发逻辑");
        Query query = new Query();
        String startTime = Constants.DF.format(sTime);
        String endTime = Constants.DF.format(eTime);
        query.addCriteria(Criteria.where("dataTime").gte(startTime).lte(endTime));
        List<InfluentLoadsRateHour> dataList = mongoTemplate.find(query, InfluentLoadsRateHour.class, "influent_loads_rate_hour");
        if(CollectionUtil.isNotEmpty(dataList)) {
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap();
            Map<String, String> productLineMap = facilityService.getProductLineMap();
            // Rows with a blank product line id are dropped here and never warn.
            dataList.stream().filter(e -> StringUtils.isNotBlank(e.getProductLineId()))
                    .collect(Collectors.groupingBy(InfluentLoadsRateHour::getProductLineId)).forEach((k, v) -> {
                        // The sum covers every row of the line in the window, across codes and
                        // half-hour slots; for example, slots of 600 and 650 give 1250.
                        Double factWaterYieldSum = v.stream().mapToDouble(InfluentLoadsRateHour::getFactWaterYield).sum();
                        InfluentLoadsRateHour hour = IterableUtils.first(v);
                        // The first row alone supplies the plan, mining area and product line for
                        // the whole group, and a null plan becomes zero, which skips the group.
                        Double planWaterYield = Objects.isNull(hour.getPlanWaterYieldHour()) ? Constants.ZERO.doubleValue() : hour.getPlanWaterYieldHour();
                        if(!planWaterYield.equals(Constants.ZERO.doubleValue())) {
                            // With an hourly plan of 1000 and 1250 summed this hour, the rate is
                            // 125 and triggers a warning; the hourly sum is compared against the
                            // hourly plan figure.
                            double rate = (factWaterYieldSum / planWaterYield) * 100;
                            if(rate > WARN_RATE) {
                                WarningReceiveRecordReq req = new WarningReceiveRecordReq();
                                req.setSource(WarningSourceEnum.RUN_LOAD_RATE.getType());
                                req.setStatus(WarningStatusEnum.WARN.getType());
                                // The warning time is the window end, which is the run time, not
                                // any row's dataTime.
                                req.setDataTime(endTime);
                                req.setMiningAreaId(hour.getMiningAreaId());
                                req.setProductLineId(hour.getProductLineId());
                                // The location is the area name, then "-" and the line name. With
                                // one name found it is that name alone, and with none it is the
                                // fixed unknown-location text. For example, area "North" and line
                                // "L2" give "North-L2".
                                String location = "";
                                if(!miningAreaMap.isEmpty() && miningAreaMap.containsKey(hour.getMiningAreaId())) {
                                    location += miningAreaMap.get(hour.getMiningAreaId());
                                }
                                if(!productLineMap.isEmpty() && productLineMap.containsKey(hour.getProductLineId())) {
                                    if(StringUtils.isNotBlank(location)) {
                                        location += "-" + productLineMap.get(hour.getProductLineId());
                                    } else {
                                        location = productLineMap.get(hour.getProductLineId());
                                    }
                                }
                                req.setLocation(StringUtils.isBlank(location) ? "未知位置" : location);
                                req.setDescription(String.format("%s %s发生运行负荷报警", endTime, req.getLocation()));
                                // No record of sent warnings is kept here, so a line still over
                                // the limit at :34 is sent again.
                                dataOutputHandler.outputWarnDeal().send(MessageBuilder.withPayload(req).build());
                            }
                        }
                    });
        }
    }
}
