/*
 * Holds one factor entry of code, Long time and string value, the element type of
 * SdsParamsMessageContent.dataList.
 */
package com.valdanix.jinyuan.equipment.dto.fixedValToSds;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FactorContent {
    private String code;

    private Long time;

    private String value;
}
