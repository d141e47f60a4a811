package com.valdanix.cloud.sdk.api.dto.flowable;

import java.util.List;
import java.util.Set;
import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class ProcessInstanceQueryDTO implements java.io.Serializable {
    private Set<String> processDefinitionKeys;
    private Boolean includeProcessVariables;
    private Integer page;
    private Integer size;
    private List<ProcessInstanceVariableQueryDTO> queryVariableValues;
}
