/*
 * Every five minutes, starting five minutes after startup, fetches this tenant's video channel
 * list from the video service. It drops entries that lack a channel code, number or name, and
 * passes the rest to saveVideoIfAbsent.
 */
package com.valdanix.jinyuan.equipment.scheduler.task;

import com.valdanix.cloud.sdk.api.dto.video.VideoInfoDTO;
import com.valdanix.cloud.sdk.api.dto.video.VideoSearchDTO;
import com.valdanix.cloud.sdk.api.service.IVideoService;
import com.valdanix.jinyuan.equipment.service.VideoBindInfoService;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class VideoBindInfoSyncScheduler {

    @Resource
    IVideoService iVideoService;

    @Resource
    VideoBindInfoService videoBindInfoService;

    /**
     * Tenant id read from UMS_TENANT_ID, sent both as a call argument and inside the search
     * object.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * fixedDelay counts from the end of the previous run, so a slow sync never overlaps the next
     * one.
     */
    @Scheduled(fixedDelay = 5 * 60 * 1000, initialDelay = 5 * 60 * 1000)
    public void sync() {
        VideoSearchDTO videoSearchDTO = new VideoSearchDTO();
        videoSearchDTO.setTenantId(tenantId);
        List<VideoInfoDTO> videoInfos = iVideoService.getVideoInfos(tenantId, videoSearchDTO);
        videoInfos = videoInfos.stream().filter(v-> Objects.nonNull(v.getChannelCode()) && Objects.nonNull(v.getChannelNum()) && Objects.nonNull(v.getChannelName())).collect(Collectors.toList());
        videoBindInfoService.saveVideoIfAbsent(videoInfos);
    }
}
