/*
 * Serializable point on a chart curve, made of an x-axis id, a name and a value, all held as
 * strings.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;

@Data
@Schema(description = "曲线点")
public class ChartRes implements Serializable {

    @Schema(description = "横坐标(时间)")
    private String id;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "数值")
    private String value;
}
