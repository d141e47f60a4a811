package com.valdanix.cloud.sdk.api.dto.flowable;

import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class ProcessInstanceDTO implements java.io.Serializable {
    private String id;
}
