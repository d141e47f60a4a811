/*
 * Declares a lookup of real-time equipment data by code and an enable flag.
 */
package com.valdanix.jinyuan.equipment.service;

import com.valdanix.jinyuan.equipment.api.EquipmentRealDTO;
import java.util.List;

public interface EquipmentDataService {

    List<EquipmentRealDTO> getRealData(String code, Integer enable);
}
