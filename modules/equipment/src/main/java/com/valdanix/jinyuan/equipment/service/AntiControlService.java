/*
 * Sends a direct command built from a SendDirectDTO and reports a Boolean outcome. It also resets
 * equipment by code and factor type.
 */
package com.valdanix.jinyuan.equipment.service;

import com.valdanix.jinyuan.equipment.api.SendDirectDTO;
import com.valdanix.jinyuan.equipment.enums.EquipmentFactorTypeEnum;

public interface AntiControlService {

    Boolean sendDirect(SendDirectDTO dto);

    void resetEquip(String code, EquipmentFactorTypeEnum equipmentFactorTypeEnum);
}
