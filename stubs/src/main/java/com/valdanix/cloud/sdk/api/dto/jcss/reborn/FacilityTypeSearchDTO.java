package com.valdanix.cloud.sdk.api.dto.jcss.reborn;

import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class FacilityTypeSearchDTO implements java.io.Serializable {
}
