/*
 * Thin tenant-scoped facade over IJcssService for querying facilities, their parameters and
 * facility types. Every call passes the tenant id straight through, and results are returned as
 * the service gives them. The mining-area and production-line lookups are shortcuts: each builds a
 * search object with only a type code set and routes it through getList.
 */
package com.valdanix.jinyuan.blockchain.manager;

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
 * @Description: 场站设施服务
 */
@Service
public class JcssManagerService {

    @Autowired
    private IJcssService iJcssService;

    /**
     * 查询场站列表
     * @param parameter
     * @return
     */
    public Collection<FacilityDTO> getList(String tenantId, FacilitySearchDTO parameter) {
        return iJcssService.getList(tenantId, parameter);
    }

    /**
     * 根据场站id，查询参数列表
     * @param tenantId
     * @param typeCode
     * @param code
     * @return
     */
    public Collection<ParameterDTO> getParameterList(String tenantId, String typeCode, String code) {
        return iJcssService.getParameterList(tenantId, typeCode,code);
    }
    /**
     * 获取场站类型列表
     * @param parameter
     * @return
     */
    public Collection<FacilityTypeDTO> getFacilityTypeList(String tenantId, FacilityTypeSearchDTO parameter) {
        // A null search object is replaced with a default-constructed FacilityTypeSearchDTO, so
        // the service always receives a search object and a null argument means an unfiltered type
        // query.
        return iJcssService.getFacilityTypeList(tenantId, parameter != null ? parameter : new FacilityTypeSearchDTO());
    }

    /**
     * 获取所有矿区
     * @param tenantId
     */
    public Collection<FacilityDTO> getMiningArea(String tenantId) {
        FacilitySearchDTO miningArea = new FacilitySearchDTO();
        // This method and getProductLine differ only in the type code string, and both go through
        // getList, so a change to getList changes both.
        miningArea.setTypeCode("MiningArea");
        return this.getList(tenantId, miningArea);
    }

    public Collection<FacilityDTO> getProductLine(String tenantId) {
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        productionLine.setTypeCode("ProductionLine");
        return this.getList(tenantId, productionLine);
    }
}
