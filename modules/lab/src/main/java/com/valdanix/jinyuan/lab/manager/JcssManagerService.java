/*
 * Passes facility queries through to the facility service client, and adds helpers that fetch
 * facilities of two fixed type codes, MiningArea and ProductionLine, as lists or id-to-name maps.
 * Each helper builds a FacilitySearchDTO with only the type code set and sends it through getList,
 * so every facility read reaches the client the same way. Methods with a tenantId parameter use
 * that parameter, and only the two map methods read the configured field.
 */
package com.valdanix.jinyuan.lab.manager;

import cn.hutool.core.collection.CollectionUtil;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeSearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.ParameterDTO;
import com.valdanix.cloud.sdk.api.service.IJcssService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class JcssManagerService {

    @Resource
    private IJcssService iJcssService;

    /**
     * Filled from the UMS_TENANT_ID property. Methods with a parameter of the same name shadow
     * this field, so only getMiningAreaMap and getProductLineMap read it.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * 获取设施台账
     */
    public Collection<FacilityDTO> getList(String tenantId, FacilitySearchDTO parameter) {
        return iJcssService.getList(tenantId, parameter);
    }

    /**
     * 获取参数列表
     */
    public Collection<ParameterDTO> getParameterList(String tenantId, String typeCode, String code) {
        return iJcssService.getParameterList(tenantId, typeCode, code);
    }

    /**
     * 获取设施类型列表
     */
    public Collection<FacilityTypeDTO> getFacilityTypeList(String tenantId, FacilityTypeSearchDTO parameter) {
        // A null search object is replaced by an empty one, so the client always gets a non-null
        // filter with no criteria set.
        return iJcssService.getFacilityTypeList(tenantId, parameter != null ? parameter : new FacilityTypeSearchDTO());
    }

    /**
     * 获取所有车间
     */
    public Collection<FacilityDTO> getMiningArea(String tenantId) {
        FacilitySearchDTO miningArea = new FacilitySearchDTO();
        miningArea.setTypeCode("MiningArea");
        return getList(tenantId, miningArea);
    }

    /**
     * 获取所有产线
     */
    public Collection<FacilityDTO> getProductLine(String tenantId) {
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        productionLine.setTypeCode("ProductionLine");
        return getList(tenantId, productionLine);
    }

    public Map<String, String> getMiningAreaMap() {
        FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
        facilitySearchDTO.setTypeCode("MiningArea");
        Collection<FacilityDTO> dataList = getList(tenantId, facilitySearchDTO);
        Map<String, String> miningAreaMap = new HashMap<>(16);
        if (CollectionUtil.isNotEmpty(dataList)) {
            // Collectors.toMap throws IllegalStateException if two facilities share an id, and
            // NullPointerException if a name is null. A null or empty result leaves the map empty
            // rather than returning null.
            miningAreaMap.putAll(dataList.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }
        return miningAreaMap;
    }

    public Map<String, String> getProductLineMap() {
        FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
        facilitySearchDTO.setTypeCode("ProductionLine");
        Collection<FacilityDTO> dataList = getList(tenantId, facilitySearchDTO);
        Map<String, String> productLineMap = new HashMap<>(16);

        if (CollectionUtil.isNotEmpty(dataList)) {
            // Uses the same id-to-name mapping as getMiningAreaMap, with the same behaviour on
            // duplicate ids and null names.
            productLineMap.putAll(dataList.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }
        return productLineMap;
    }

}
