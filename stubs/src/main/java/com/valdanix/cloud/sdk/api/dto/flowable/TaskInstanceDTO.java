package com.valdanix.cloud.sdk.api.dto.flowable;

import com.valdanix.cloud.sdk.api.dto.ums.CloudUserDTO;
import java.util.Date;
import java.util.Map;
import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class TaskInstanceDTO implements java.io.Serializable {
    private String id;
    private String name;
    private Date endTime;
    private CloudUserDTO assigneeUser;
    private Map<String, Object> variables;
}
