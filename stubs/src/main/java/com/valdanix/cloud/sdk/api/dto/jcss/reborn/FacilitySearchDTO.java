package com.valdanix.cloud.sdk.api.dto.jcss.reborn;

import java.util.Collection;
import java.util.List;
import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class FacilitySearchDTO implements java.io.Serializable {
    private String typeCode;
    private String code;
    private Collection<String> ids;
    private List<FacilityMapperDTO> extendData;
}
