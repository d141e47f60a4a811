package com.valdanix.cloud.sdk.api.dto.ums;

import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class ParamSettingDTO implements java.io.Serializable {
    private String parmCode;
    private String parmName;
}
