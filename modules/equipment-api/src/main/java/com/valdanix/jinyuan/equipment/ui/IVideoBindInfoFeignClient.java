/*
 * Declares a Feign client that lists video binding information through a single GET endpoint.
 * IVideoBindInfoFallCallBack answers when the call fails.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Bound to the jinyuan-equipment-webboot service.
 */
@FeignClient(name = "jinyuan-equipment-webboot", fallback = IVideoBindInfoFallCallBack.class)
public interface IVideoBindInfoFeignClient {
    /**
     * All five filters are optional, so callers may pass null for any of them. isEnable is passed
     * as an Integer, not a boolean.
     */
    @GetMapping("/video_bind_info/list")
    RestResultDTO<List<VideoBindInfoRes>> list(@RequestParam(value = "miningAreaId", required = false) String miningAreaId, @RequestParam(value = "productLineId",required = false) String productLineId, @RequestParam(value = "processUnitId",required = false) String processUnitId, @RequestParam(value = "channelNum",required = false) String channelNum, @RequestParam(value = "isEnable",required = false) Integer isEnable);
}
