/*
 * Acts as the fallback bean for IVideoBindInfoFeignClient; @Component makes it available to Spring
 * so Feign can resolve it.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 视频通道描述表 feign callback 类
 */

@Component
public class IVideoBindInfoFallCallBack extends AbstractClientCallback implements IVideoBindInfoFeignClient {
    @Override
    public RestResultDTO<List<VideoBindInfoRes>> list(String miningAreaId, String productLineId, String processUnitId, String channelNum, Integer isEnable) {
        // Ignores every filter argument and returns the callbackResult inherited from
        // AbstractClientCallback.
        return callbackResult;
    }
}
