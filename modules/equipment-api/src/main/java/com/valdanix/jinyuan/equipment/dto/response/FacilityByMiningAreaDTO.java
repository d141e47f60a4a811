/*
 * Response body pairing the production lines and process units found for a mining area, each as a
 * list of BaseSelDTO entries; Lombok's @Data generates the accessors.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import com.valdanix.jinyuan.equipment.api.BaseSelDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@Schema(description = "根据矿区查询工艺单元和生产线")
public class FacilityByMiningAreaDTO implements Serializable {
    @Schema(description = "生产线")
    private List<BaseSelDTO> productLineList;
    /**
     * Kept separate from productLineList, so callers read each kind from its own list.
     */
    @Schema(description = "工艺单元")
    private List<BaseSelDTO> processUnitList;
}
