/*
 * Declares a Feign HTTP client for the jinyuan-equipment-webboot service that fetches video
 * bind-info records. When a call fails with a circuit breaker enabled, Spring Cloud routes it to
 * VideoBindInfoFallCallBack, which returns a failure response.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.jinyuan.equipment.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 功能描述：视频相关信息Feign操作
 */
@FeignClient(name = "jinyuan-equipment-webboot", fallback = VideoBindInfoFallCallBack.class)
public interface VideoBindInfoFeignClient {

    /**
     * Issues GET /video_bind_info/list with four optional query filters; a null argument is left
     * out of the query string rather than sent empty.
     */
    @GetMapping("/video_bind_info/list")
    RestResponse<List<VideoBindInfoRes>> list(
            @RequestParam(value = "miningAreaId", required = false) String miningAreaId,
            @RequestParam(value = "productLineId", required = false) String productLineId,
            @RequestParam(value = "processUnitId", required = false) String processUnitId,
            @RequestParam(value = "channelNum", required = false) String channelNum);
}
