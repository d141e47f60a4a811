/*
 * Fallback for the video bind-info Feign client: when the remote call fails, Spring Cloud invokes
 * this instead and it returns a failure response.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.jinyuan.equipment.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;

import java.util.List;

/**
 * 功能描述：视频相关FallBack
 */
public class VideoBindInfoFallCallBack extends AbstractClientCallback implements VideoBindInfoFeignClient {

    @SuppressWarnings("unchecked")
    @Override
    public RestResponse<List<VideoBindInfoRes>> list(String miningAreaId, String productLineId, String processUnitId, String channelNum) {
        // All four filter arguments are ignored, so every fallback call yields the same failure
        // message.
        return RestResponse.newFail(String.format("接口调用失败 %s", "触发熔断"));
    }
}
