package com.valdanix.cloud.sdk.api.dto.ums;

import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class RoleDTO implements java.io.Serializable {
    private String id;
    private String code;
}
