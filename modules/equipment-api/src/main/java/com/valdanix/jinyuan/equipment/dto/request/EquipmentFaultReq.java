/*
 * Holds filter values of mining area, name, a time range as text, an ifManual flag and a
 * condition, all nullable.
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
public class EquipmentFaultReq {
    private String endTime;

    private Integer ifManual;

    private String miningAreaId;

    private String name;

    private String startTime;

    private Integer condition;
}
