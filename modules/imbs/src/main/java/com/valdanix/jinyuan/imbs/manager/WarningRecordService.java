/*
 * Queries the warning service for a production line's warnings in a time window. The source and
 * status filters are passed through unchanged.
 */
package com.valdanix.jinyuan.imbs.manager;

import com.valdanix.jinyuan.imbs.util.TimeUtils;
import com.valdanix.jinyuan.warning.api.WarningRecordListRes;
import com.valdanix.jinyuan.warning.api.WarningReq;
import com.valdanix.jinyuan.warning.ui.WarningFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class WarningRecordService {

    @Resource
    private WarningFeignClient warningFeignClient;

    public List<WarningRecordListRes> queryProductLineWarningList(String productLineId, Integer source, Integer status, LocalDateTime startTime, LocalDateTime endTime) {
        WarningReq warningReq = new WarningReq();
        warningReq.setProductLineId(productLineId);
        warningReq.setSource(source);
        warningReq.setStatus(status);
        // Both times are turned into strings with TimeUtils.format, because the request carries
        // times as text. The list in the response body is returned as is.
        warningReq.setStartTime(TimeUtils.format(startTime));
        warningReq.setEndTime(TimeUtils.format(endTime));

        // 查询告警列表
        return warningFeignClient.queryWarningList(warningReq).getData();


    }
}
