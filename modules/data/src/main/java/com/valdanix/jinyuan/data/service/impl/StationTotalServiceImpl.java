/*
 * Computes a process unit's average warning rate over a date range from hourly documents in the
 * MongoDB collection warning_rate_hour, rounding the average up to a whole number.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.jinyuan.data.domain.WarningRateHourTotal;
import com.valdanix.jinyuan.data.service.StationTotalService;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 工艺段预警率时 服务实现类
 * </p>
 *
 */
@Service
@Slf4j
public class StationTotalServiceImpl implements StationTotalService {

    @Resource
    private MongoTemplate mongoTemplate;

    @Override
    public Integer queryWarnRate(String processUnitId, String startDate, String endDate) {
        // Returned unchanged when no documents match or none of them count toward the average.
        int rate = Constants.ZERO;

        // Appends times of day so the range covers both whole days; the bounds stay strings, so
        // dataTime is matched as text.
        String startTime = startDate + " 00:00:00";
        String endTime = endDate + " 23:59:59";

        Query query = new Query();
        query.addCriteria(Criteria.where("processUnitId").is(processUnitId));
        query.addCriteria(Criteria.where("dataTime").gte(startTime).lte(endTime));
        List<WarningRateHourTotal> dataList = mongoTemplate.find(query, WarningRateHourTotal.class, "warning_rate_hour");
        if (CollUtil.isNotEmpty(dataList)) {
            // 预警率和
            double valSum = dataList.stream().filter(e -> Objects.nonNull(e.getWarnRate())).mapToDouble(WarningRateHourTotal::getWarnRate).sum();
            // 满足参与平均值的仪表数 仪表数
            long num = dataList.stream().filter(e -> e.getEquipmentNum() != Constants.ZERO).count();
            // The sum covers every non-null warnRate, but the divisor counts only documents whose
            // equipmentNum differs from Constants.ZERO; example: a sum of 250 over 3 counted
            // documents gives 83.33, rounded up to 84.
            if (num != Constants.ZERO) {
                // 预警率向上取整
                rate = new Double(Math.ceil(valSum / num)).intValue();
            }
        }
        return rate;
    }
}
