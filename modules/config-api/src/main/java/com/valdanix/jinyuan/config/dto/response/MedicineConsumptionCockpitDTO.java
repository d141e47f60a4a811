/*
 * Groups medicine consumption detail entries under one water station for a cockpit view.
 */
package com.valdanix.jinyuan.config.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MedicineConsumptionCockpitDTO implements Serializable {

    @Schema(description = "所属水站id")
    private String productionLineId;

    @Schema(description = "所属水站名称")
    private String productionLineName;

    /**
     * The field has no initialiser, so the list is null until a setter assigns it.
     */
    @Schema(description = "详情")
    private List<MedicineConsumptionCockpitDetailDTO> details;

}
