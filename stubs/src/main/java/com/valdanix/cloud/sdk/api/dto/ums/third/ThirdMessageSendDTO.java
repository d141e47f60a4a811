package com.valdanix.cloud.sdk.api.dto.ums.third;

import java.util.Set;
import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class ThirdMessageSendDTO implements java.io.Serializable {
    private String tenantId;
    private String businessKey;
    private String typeCode;
    private String title;
    private String content;
    private Set<String> platformTypes;
    private Set<String> receiverIds;
}
