package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;

import java.util.List;
import java.util.Map;

/**
 * Service for EquipmentRealStatus records, adding a code-keyed map lookup to the IService CRUD.
 */
public interface EquipmentRealStatusService extends IService<EquipmentRealStatus> {

    /**
     * Latest status of each given equipment, keyed by equipment code.
     */
    Map<String, EquipmentRealStatus> queryRealStatusMap(List<String> codes);
}
