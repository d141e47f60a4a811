package com.valdanix.cloud.sdk.api.dto.jcss.reborn;

import java.util.Map;
import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class FacilityDTO implements java.io.Serializable {
    private String id;
    private String name;
    private String code;
    private String typeCode;
    private String typeName;
    private String manageUnitId;
    private String manageStaffId;
    private String manageStaffName;
    private Integer orderIndex;
    private Boolean deleted;
    private Map<String, Object> dataJson;
}
