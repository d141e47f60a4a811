package com.valdanix.cloud.sdk.api.service;

import com.valdanix.cloud.sdk.api.dto.video.VideoInfoDTO;
import com.valdanix.cloud.sdk.api.dto.video.VideoSearchDTO;
import java.util.List;

/** Stand-in for the platform SDK's video platform client. */
public interface IVideoService {
    List<VideoInfoDTO> getVideoInfos(String tenantId, VideoSearchDTO search);
}
