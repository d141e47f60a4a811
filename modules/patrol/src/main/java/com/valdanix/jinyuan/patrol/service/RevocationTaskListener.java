/*
 * Handles a task revocation event once the publishing transaction has committed, which is the
 * default phase of a transactional event listener. When the revoked task was created on an earlier
 * day, it asks the back-job service, through its Feign client, to rerun job types 6 and 8 for that
 * day.
 */
package com.valdanix.jinyuan.patrol.service;

import com.google.common.collect.Lists;
import com.valdanix.jinyuan.data.api.BackJobRerunReq;
import com.valdanix.jinyuan.flow.ui.BackJobFeignClient;
import com.valdanix.jinyuan.patrol.event.RevocationTaskEvent;

import jakarta.annotation.Resource;

import java.time.LocalDate;

import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

@Component
public class RevocationTaskListener {

    @Resource
    private BackJobFeignClient backJobFeignClient;

    @TransactionalEventListener
    public void handleBeaconBindEvent(RevocationTaskEvent event) {
        LocalDate rerunDay = event.getCreateTime().toLocalDate();
        LocalDate today = LocalDate.now();
        // Creation on the current day or later is skipped; for example, created yesterday sends a
        // rerun of [yesterday], while created today sends nothing.
        if (rerunDay.isBefore(today)) {
            BackJobRerunReq req = new BackJobRerunReq();
            req.setDays(Lists.newArrayList(rerunDay));
            req.setTypes(Lists.newArrayList(6, 8));
            backJobFeignClient.rerun(req);
        }
    }

}
