/*
 * Wraps the platform facility service for one tenant per call, covering facility searches, a
 * type's parameter list and facility type lists. getMiningArea is the one composed call: a
 * facility search preset to the MiningArea type code and routed through getList.
 */
package com.valdanix.jinyuan.warning.manager;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeSearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.ParameterDTO;
import com.valdanix.cloud.sdk.api.service.IJcssService;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JcssManagerService {

    @Autowired
    private IJcssService iJcssService;

    public Collection<FacilityDTO> getList(String tenantId, FacilitySearchDTO parameter){
        return iJcssService.getList(tenantId, parameter);
    }

    public Collection<ParameterDTO> getParameterList(String inTenantId, String typeCode, String code){
        return iJcssService.getParameterList(inTenantId, typeCode, code);
    }

    public Collection<FacilityTypeDTO> getFacilityTypeList(String inTenantId, FacilityTypeSearchDTO search){
        // A null search is replaced by an empty FacilityTypeSearchDTO, so the SDK always receives
        // a search object; getList passes its parameter through with no such default.
        return iJcssService.getFacilityTypeList(inTenantId, search != null ? search : new FacilityTypeSearchDTO());
    }

    public Collection<FacilityDTO> getMiningArea(String inTenantId){
        // Only the type code is set, and no other search criterion is applied.
        FacilitySearchDTO miningArea = new FacilitySearchDTO();
        miningArea.setTypeCode("MiningArea");
        return getList(inTenantId, miningArea);
    }
}
