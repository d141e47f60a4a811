/*
 * Scheduled bean that hands BlockChainDataService a one-minute window of DTU data on each call,
 * logging failures instead of throwing them.
 */
package com.valdanix.jinyuan.blockchain.service.job;

import com.valdanix.jinyuan.blockchain.service.BlockChainDataService;
import com.valdanix.jinyuan.blockchain.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component("pullDtuData")
@Slf4j
public class PullDtuDataQuartz {

    @Resource
    private BlockChainDataService blockChainDataService;

    public void getPullTime() {
        // The window runs from one minute to one second before the call, with each end taken from
        // its own now() call.
        LocalDateTime startTime = LocalDateTime.now().minusMinutes(1);
        LocalDateTime endTime = LocalDateTime.now().minusSeconds(1);

        getDtuData(Constants.DF.format(startTime), Constants.DF.format(endTime));
    }

    /**
     * Can also be called directly with start and end text in Constants.DF form; exceptions are
     * logged and swallowed, so the caller never sees a failure.
     */
    public void getDtuData(String startTime, String endTime) {
        try {
            blockChainDataService.dealDtuDataList(startTime, endTime);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }


}
