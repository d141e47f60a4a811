/*
 * Receives AK alarm pushes from a third party and hands them to the warning service for syncing,
 * answering with a success or failure response instead of letting errors escape to the caller.
 */
package com.valdanix.jinyuan.warning.controller;

import com.valdanix.jinyuan.warning.dto.thirdpart.AkWarningPushDTO;
import com.valdanix.jinyuan.warning.service.ThirdPartWarningService;
import com.valdanix.jinyuan.warning.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.Date;

import lombok.extern.slf4j.Slf4j;

import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/third_part/warning")
@Slf4j
@Tag(name = "报警推送")
public class ThirdPartWarningPushController {

    @Resource
    private ThirdPartWarningService thirdPartWarningPushService;

    /**
     * 安康报警推送
     */
    @PostMapping("/ak/push/data")
    @Operation(summary = "安康报警推送")
    public RestResponse<Boolean> save(@RequestBody AkWarningPushDTO req) {
        // Start time in epoch milliseconds; the last log line reports elapsed time as the
        // difference to a second reading.
        long time = new Date().getTime();
        log.info("接收安康同步数据已开始，标识为：" + req.getIdentifier());
        log.info("安康数据内容：" + req);
        // A null or empty data list is rejected before the service is called, so nothing is synced
        // for it.
        if (CollectionUtils.isEmpty(req.getCollDataList())) {
            log.error( "标识为：" + req.getIdentifier() + ",接收安康数据集合为空！");
            return RestResponse.newFail("数据为空！");
        }
        try {
            thirdPartWarningPushService.syncAkWarningData(req);
        } catch (Exception e) {
            log.error("处理安康数据异常！");
            log.error(e.getMessage(), e);
            return RestResponse.newFail("处理安康数据异常！");
        }
        log.info("接收同步数据已结束耗时：" + (new Date().getTime() - time) + "ms， 标识为：" + req.getIdentifier());
        return RestResponse.newSuccess();
    }
}
