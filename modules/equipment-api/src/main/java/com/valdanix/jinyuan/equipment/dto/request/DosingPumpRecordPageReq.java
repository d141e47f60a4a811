/*
 * Holds filters by condition id, equipment name, mining area, process unit and production line,
 * each of which may be null.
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
public class DosingPumpRecordPageReq {
    private Long conditionId;

    private String equipmentName;

    private String miningAreaId;

    private String processUnitId;

    private String productLineId;
}
