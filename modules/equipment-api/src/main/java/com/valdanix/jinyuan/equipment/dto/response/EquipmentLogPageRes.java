/*
 * Carries one log row: id, code, name, Integer status and two text fields, controlStatus and
 * controlOrder.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EquipmentLogPageRes {
    private String controlStatus;

    private String controlOrder;

    private Integer status;

    private String code;

    private Long id;

    private String name;
}
