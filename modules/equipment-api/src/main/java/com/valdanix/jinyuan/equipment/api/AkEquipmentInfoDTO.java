/*
 * Equipment record with its id, name, code, location and location name, mining area, production
 * line, and the main equipment's code and name. Lombok supplies a builder and accessors.
 */
package com.valdanix.jinyuan.equipment.api;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AkEquipmentInfoDTO {
    private String location;

    private String miningAreaId;

    private String productionLineId;

    private String code;

    private String locationName;

    private String mainEquipCode;

    private String mainEquipName;

    private Long id;

    private String name;
}
