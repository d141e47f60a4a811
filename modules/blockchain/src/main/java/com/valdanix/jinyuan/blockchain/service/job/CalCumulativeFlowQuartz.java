/*
 * A scheduled entry point that picks the end of the most recently completed half-day and asks
 * cumulativeFlowService to update cumulative flow up to that moment, logging the boolean result or
 * any exception.
 */
package com.valdanix.jinyuan.blockchain.service.job;

import com.valdanix.jinyuan.blockchain.service.CumulativeFlowService;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component("calCumulativeFlow")
@Slf4j
public class CalCumulativeFlowQuartz {

    @Resource
    private CumulativeFlowService cumulativeFlowService;

    private static final int HOUR_SECTION = 12;

    public void calFlow(){
        try {
            log.info("开始计算累计流量");
            LocalDateTime now = LocalDateTime.now();
            LocalDateTime calTime;
            // Before noon the last closed half is yesterday afternoon, so a 09:30 run gives
            // yesterday 23:59:59; from noon on it is this morning, so a 14:00 run gives today
            // 11:59:59.
            if(now.getHour()<HOUR_SECTION){
                calTime = now.minusDays(1).withHour(23).withMinute(59).withSecond(59).withNano(0);
            }else {
                calTime = now.withHour(HOUR_SECTION-1).withMinute(59).withSecond(59).withNano(0);
            }
            boolean flag = cumulativeFlowService.updCumulativeFlow(calTime);
            log.info("结束计算累计流量，结果为{}",flag);
        }catch (Exception e){
            log.error(e.getMessage(),e);
        }
    }
}
