package com.valdanix.jinyuan.imbs.manager;

import com.valdanix.jinyuan.imbs.util.TimeUtils;
import com.valdanix.tiexin.warning.api.WarningRecordListRes;
import com.valdanix.tiexin.warning.api.WarningReq;
import com.valdanix.tiexin.warning.ui.WarningFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 文件名 com.valdanix.jinyuan.imbs.manager.WarningRecordService <br/>
 * 描述  产线告警记录业务 <br/>
 */
@Service
public class WarningRecordService {

    @Resource
    private WarningFeignClient warningFeignClient;

    /**
     * 查询产线告警记录
     *
     * @param productLineId 产线 id
     * @param source        告警来源
     * @param status        状态
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @return 结果
     */
    public List<WarningRecordListRes> queryProductLineWarningList(String productLineId, Integer source, Integer status, LocalDateTime startTime, LocalDateTime endTime) {
        WarningReq warningReq = new WarningReq();
        warningReq.setProductLineId(productLineId);
        warningReq.setSource(source);
        warningReq.setStatus(status);
        // Unlike the dosing query, both time bounds are formatted without a null check, so callers
        // are expected to pass both times.
        warningReq.setStartTime(TimeUtils.format(startTime));
        warningReq.setEndTime(TimeUtils.format(endTime));
        // There is no try/catch here. Remote call failures propagate to the caller instead of
        // being logged and turned into null as in DosingAbnormalService.
        return warningFeignClient.queryWarningList(warningReq).getData();
    }

}
