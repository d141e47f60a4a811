/*
 * Groups a list of FactorContent entries under one device id, so no entry carries its own device
 * field.
 */
package com.valdanix.jinyuan.equipment.dto.fixedValToSds;


import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SdsParamsMessageContent {
    private List<FactorContent> dataList;

    private String deviceId;
}
