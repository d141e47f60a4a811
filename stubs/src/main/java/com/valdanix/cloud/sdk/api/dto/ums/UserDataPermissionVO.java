package com.valdanix.cloud.sdk.api.dto.ums;

import java.util.Set;
import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class UserDataPermissionVO implements java.io.Serializable {
    private String deptOrgScope;
    private Set<String> deptOrgIds;
}
