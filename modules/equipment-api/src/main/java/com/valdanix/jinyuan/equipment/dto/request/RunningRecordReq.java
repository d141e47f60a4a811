/*
 * Holds filters of mining area, production line, process code, name, status and type, each
 * nullable.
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
public class RunningRecordReq {
    private String miningAreaId;

    private String name;

    private String processCode;

    private String productionLineId;

    private Integer status;

    private Integer type;
}
