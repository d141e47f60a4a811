/*
 * Describes one analysis item tied to a sample point, with its unit, standard value, and suggested
 * method and frequency. Lombok adds a builder and both constructors.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LabAnalysisProjectDTO implements Serializable {

    /**
     * With this fixed, Java serialization does not derive an id from the class shape.
     */
    private static final long serialVersionUID = 1L;

    @Schema(description = "id")
    private Long id;

    @Schema(description = "分析项目名称")
    private String name;

    @Schema(description = "单位")
    private String unit;

    /**
     * This id and samplePointId are Integer, unlike the Long id above. The standard value is free
     * text, so no numeric range is checked here.
     */
    @Schema(description = "分析项目ID")
    private Integer analysisProjectId;

    /**
     * 标准值
     */
    @Schema(description = "标准值")
    private String standardVal;

    /**
     * 建议分析方法
     */
    @Schema(description = "建议分析方法")
    private String analysisWay;

    /**
     * 建议分析频次
     */
    @Schema(description = "建议分析频次")
    private String analysisFrequency;

    @Schema(description = "采样点id")
    private Integer samplePointId;

}
