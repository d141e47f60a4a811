package com.valdanix.cloud.sdk.api.dto.flowable;

import java.util.Map;
import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class ProcessInstanceUpdateDTO implements java.io.Serializable {
    private String id;
    private Map<String, Object> variables;
}
