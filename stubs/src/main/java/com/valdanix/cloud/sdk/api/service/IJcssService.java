package com.valdanix.cloud.sdk.api.service;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySimpleDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySimpleSearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeSearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.ParameterDTO;
import java.util.List;

/** Stand-in for the platform SDK's facility registry client. */
public interface IJcssService {
    FacilityDTO get(String tenantId, String id);

    List<FacilityDTO> getList(String tenantId, FacilitySearchDTO search);

    List<FacilitySimpleDTO> simpleList(String tenantId, FacilitySimpleSearchDTO search);

    List<FacilityTypeDTO> getFacilityTypeList(String tenantId, FacilityTypeSearchDTO search);

    List<ParameterDTO> getParameterList(String tenantId, String typeCode, String code);
}
