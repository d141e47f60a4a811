/*
 * Carries a save request that pairs one configuration diagram id with its list of point detail
 * entries.
 */
package com.valdanix.jinyuan.config.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
public class ConfigurationDiagramPointSaveDTO {

    @Schema(description = "组态图id")
    private String configurationDiagramId;

    private List<ConfigurationDiagramPointDetailInfoDTO> configurationDiagramPointDetailInfo ;
}
