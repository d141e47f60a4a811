/*
 * Holds one named count for a chart; it is Serializable, so it can be stored or sent in serialized
 * form.
 */
package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * A named value of a chart.
 */
@Data
@Schema(description = "图表数据")
public class BaseChartDTO implements Serializable {

    @Schema(description = "名称")
    private String name;

    @Schema(description = "数值")
    private Long value;
}
