/*
 * Holds a name and an Integer status as filter values, both nullable.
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
public class EquipmentRulePageReq {
    private String name;

    private Integer status;
}
