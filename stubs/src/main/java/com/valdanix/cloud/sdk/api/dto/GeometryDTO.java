package com.valdanix.cloud.sdk.api.dto;

import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class GeometryDTO implements java.io.Serializable {
    private String lngLats;
}
