/*
 * Holds one id and name pair for a drop-down list.
 */
package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * An option of a selection list.
 */
@Data
@Schema(description = "下拉选项")
public class BaseSelDTO {

    @Schema(description = "ID")
    private String id;

    @Schema(description = "名称")
    private String name;
}
