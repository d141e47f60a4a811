/*
 * Thin wrapper over the facility SDK service. getList forwards the tenant and search criteria
 * unchanged, and getProductLine builds a search with type code ProductionLine and passes it
 * through getList, so both return whatever collection the SDK returns.
 */
package com.valdanix.jinyuan.config.manager;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.service.IJcssService;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 设施数据服务类
 */
@Service
public class JcssManagerService {

    @Autowired
    private IJcssService iJcssService;

    /**
     * 查找设施列表
     */
    public Collection<FacilityDTO> getList(String tenantId, FacilitySearchDTO parameter) {
        return iJcssService.getList(tenantId, parameter);
    }

    /**
     * 查询产线列表
     */
    public Collection<FacilityDTO> getProductLine(String tenantId) {
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        productionLine.setTypeCode("ProductionLine");
        return getList(tenantId, productionLine);
    }
}
