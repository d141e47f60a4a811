/*
 * Runs a daily 01:00 job that asks the lab data service to pull the previous day's assay data,
 * retrying the pull when it throws.
 */
package com.valdanix.jinyuan.lab.scheduler;

import com.valdanix.jinyuan.lab.service.LabDataService;

import java.time.LocalDate;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class LabAssayDataScheduler {

    private final static Logger log = LoggerFactory.getLogger(LabAssayDataScheduler.class);

    @Resource
    private LabDataService labDataService;


    /**
     * 定时拉取实验室化验数据
     */
    @Retryable(value = Exception.class,
            backoff = @Backoff(delay = 2000, multiplier = 1.5))
    @Scheduled(cron = "0 0 1 * * ? ")
    public void pullLabData() {
        log.info("start the query lab data");

        // Start and end are the same date, so the range is exactly yesterday; a run on the 10th
        // pulls only the 9th.
        LocalDate startDate = LocalDate.now().minusDays(1);
        LocalDate endDate = LocalDate.now().minusDays(1);

        // An exception here retries the whole method; with Spring Retry's default three attempts,
        // the waits are 2 s, then 3 s (2 × 1.5).
        labDataService.pullLabData(startDate, endDate);

        log.info("end the query lab data");
    }
}
