package com.valdanix.cloud.sdk.api.dto.video;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
@EqualsAndHashCode(callSuper = true)
public class VideoInfoDTO extends VideoDeviceInfoDTO {
    private String videoChannelId;
    private String channelCode;
    private String channelNum;
    private String channelName;
}
