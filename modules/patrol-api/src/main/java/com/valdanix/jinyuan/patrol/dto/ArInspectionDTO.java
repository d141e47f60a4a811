/*
 * One inspection point with its equipment entries, nested inside ArTaskObjectDto.
 */
package com.valdanix.jinyuan.patrol.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ArInspectionDTO {
    /** 巡检点code */
    String locationId;
    List<ArEquipmentDTO> equimentList;

}
