package com.valdanix.cloud.sdk.api.dto.flowable;

import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class ProcessInstanceVariableQueryDTO implements java.io.Serializable {
    private String name;
    private String operator;
    private Object value;
}
