/*
 * Search filters that narrow alarm settings by mining area and alarm type.
 */
package com.valdanix.jinyuan.warning.dto.request;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
public class WarningAlarmSettingSearchDTO {

    @Schema(description = "矿区ID")
    private String miningAreaId;
    @Schema(description = "报警类型")
    private Integer source;

    /**
     * Left out of the generated OpenAPI documentation but still bound like the other fields.
     */
    @Hidden
    private List<String> miningAreaIds;

}
