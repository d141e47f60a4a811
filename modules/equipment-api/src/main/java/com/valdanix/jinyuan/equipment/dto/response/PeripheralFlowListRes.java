/*
 * A data carrier for one instrument entry with its id, code and name, plus two unit strings: one
 * for the instrument value and one for cumulative flow.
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
public class PeripheralFlowListRes {
    private String instrumentUnit;

    private String cumulativeFlowUnit;

    private Long id;

    private String instrumentCode;

    private String instrumentName;
}
