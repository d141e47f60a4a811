/*
 * Equipment entry: id, name, a code and a separate deviceCode, location and location name, mining
 * area, production line, and integer enable, status and type values.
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
public class EquipmentInfoDTO {
    private String code;

    private String productionLineId;

    private String deviceCode;

    private Integer enable;

    private Long id;

    private String location;

    private String locationName;

    private String miningAreaId;

    private String name;

    private Integer status;

    private Integer type;
}
