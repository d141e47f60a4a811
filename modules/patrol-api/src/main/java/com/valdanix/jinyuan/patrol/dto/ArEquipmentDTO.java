/*
 * Holds one equipment code in an inspection point's equipment list.
 */
package com.valdanix.jinyuan.patrol.dto;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ArEquipmentDTO {
    /** 设备code */
    String equipmentCode;

}
