package com.valdanix.cloud.sdk.api.dto.jcss.reborn;

import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class FacilityTypeDTO implements java.io.Serializable {
    private String code;
    private String name;
}
