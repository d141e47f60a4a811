package com.valdanix.cloud.sdk.api.dto.video;

import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class VideoDeviceInfoDTO implements java.io.Serializable {
    private String videoDeviceId;
    private String videoDeviceName;
}
