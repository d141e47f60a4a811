package com.valdanix.jinyuan.warning.dto.thirdpart;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * Sort order of an AI warning pull.
 */
@Data
@Schema(description = "ai预警拉取排序")
public class AIWarningPullSort {

    @Schema(description = "编码")
    private String code;

    /**
     * Direction, asc or desc, for the field named by code.
     */
    @Schema(description = "排序 asc/desc")
    private String sort;
}
