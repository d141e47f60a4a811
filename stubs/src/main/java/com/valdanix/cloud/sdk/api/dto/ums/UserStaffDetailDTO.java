package com.valdanix.cloud.sdk.api.dto.ums;

import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class UserStaffDetailDTO implements java.io.Serializable {
    private String id;
    private String tenantId;
    private String userName;
    private String staffId;
    private String staffName;
    private String phone;
    private String orgId;
    private String orgName;
    private String departmentId;
}
