package com.valdanix.jinyuan.data.manager;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeSearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.ParameterDTO;
import com.valdanix.cloud.sdk.api.service.IJcssService;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description： 设施数据服务类
 */
@Service
public class JcssManagerService {

    @Autowired
    private IJcssService iJcssService;

    /**
     * 查找设施列表
     *
     * @param tenantId  String
     * @param parameter FacilitySearchDTO
     * @return Collection<FacilityDTO>
     */
    public Collection<FacilityDTO> getList(String tenantId, FacilitySearchDTO parameter) {
        // Every facility query in this class, including the type-filtered helpers below, goes
        // through this single call.
        return iJcssService.getList(tenantId, parameter);
    }

    /**
     * 根据设施类型编码或者设施编码获取参数列表
     *
     * @param tenantId String
     * @param typeCode String
     * @param code     String
     * @return Collection<ParameterDTO>
     */
    public Collection<ParameterDTO> getParameterList(String tenantId, String typeCode, String code) {
        return iJcssService.getParameterList(tenantId, typeCode, code);
    }

    /**
     * 查询设施类型列表
     *
     * @param tenantId  String
     * @param parameter FacilityTypeSearchDTO
     * @return Collection<FacilityTypeDTO>
     */
    public Collection<FacilityTypeDTO> getFacilityTypeList(String tenantId, FacilityTypeSearchDTO parameter) {
        return iJcssService.getFacilityTypeList(tenantId, parameter);
    }

    /**
     * 查询矿区列表
     *
     * @param tenantId String
     * @return Collection<FacilityDTO>
     */
    public Collection<FacilityDTO> getMiningArea(String tenantId) {
        // Only the type code is set, so every matching facility for the tenant is returned, with
        // no further filtering.
        FacilitySearchDTO miningArea = new FacilitySearchDTO();
        // The type code must match exactly the code configured for mining areas in the facility
        // service.
        miningArea.setTypeCode("MiningArea");
        return getList(tenantId, miningArea);
    }

    /**
     * 查询产线列表
     *
     * @param tenantId String
     * @return Collection<FacilityDTO>
     */
    public Collection<FacilityDTO> getProductLine(String tenantId) {
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        // Same pattern as the mining area query, but filtered by the production line type code.
        productionLine.setTypeCode("ProductionLine");
        return getList(tenantId, productionLine);
    }

    /**
     * 查询工序列表
     *
     * @param tenantId String
     * @return Collection<FacilityDTO>
     */
    public Collection<FacilityDTO> getProcessUnit(String tenantId) {
        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        // Same pattern again, filtered by the process unit type code.
        processUnit.setTypeCode("ProcessUnit");
        return getList(tenantId, processUnit);
    }
}
