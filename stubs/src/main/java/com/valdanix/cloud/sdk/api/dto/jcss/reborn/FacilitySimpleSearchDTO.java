package com.valdanix.cloud.sdk.api.dto.jcss.reborn;

import java.util.Set;
import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class FacilitySimpleSearchDTO implements java.io.Serializable {
    private String typeCode;
    private Set<String> manageUnitIdsIn;
}
