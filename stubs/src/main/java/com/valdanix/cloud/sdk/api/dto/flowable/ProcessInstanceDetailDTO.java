package com.valdanix.cloud.sdk.api.dto.flowable;

import java.util.Date;
import java.util.List;
import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class ProcessInstanceDetailDTO implements java.io.Serializable {
    private String id;
    private Date endTime;
    private List<TaskInstanceDTO> tasks;
}
