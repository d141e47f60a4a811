package com.valdanix.jinyuan.patrol.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.patrol.api.BusinessTypeInfoDTO;
import com.valdanix.jinyuan.patrol.domain.BusinessType;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 业务类型 服务类
 * </p>
 *
 */
public interface BusinessTypeService extends IService<BusinessType> {

    /**
     * Keys are Long ids; each maps to the api BusinessTypeInfoDTO list, not the dto one used
     * below.
     */
    Map<Long, List<BusinessTypeInfoDTO>> getTypeMap();


    /**
     * Returns the dto-package BusinessTypeInfoDTO, a different class from the one in getTypeMap.
     */
    List<com.valdanix.jinyuan.patrol.dto.BusinessTypeInfoDTO> getList(String tenantId, Long id);

    /**
     * The tenant id is passed on so the save stores the row in that tenant.
     */
    Boolean saveOrUpdateData(String tenantId, com.valdanix.jinyuan.patrol.dto.BusinessTypeInfoDTO dto);

    Boolean deleteData(Long id);
}
