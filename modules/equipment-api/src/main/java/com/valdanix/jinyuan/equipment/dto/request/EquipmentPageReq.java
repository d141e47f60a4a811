/*
 * Holds filters on code, name, location, tag number, type, enable flag and a single mining area
 * id.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EquipmentPageReq {
    private String code;

    private Integer enable;

    private String location;

    private String name;

    private String tagNumber;

    private Integer type;

    private String miningAreaId;
}
