/*
 * Holds three instrument codes as strings, one each for inflow, liquid level and outflow, and no
 * other data.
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
public class PredictiveLiquidLevelRes {
    private String inFlowCode;

    private String liquidCode;

    private String outFlowCode;
}
