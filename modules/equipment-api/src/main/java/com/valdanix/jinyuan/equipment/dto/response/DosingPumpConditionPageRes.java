/*
 * Carries display names for one row: equipment, instrument, mining area, process unit and
 * production line, plus the instrument unit text.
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
public class DosingPumpConditionPageRes {
    private String equipmentName;

    private String instrumentName;

    private String instrumentUnit;

    private String miningAreaName;

    private String processUnitName;

    private String productLineName;
}
