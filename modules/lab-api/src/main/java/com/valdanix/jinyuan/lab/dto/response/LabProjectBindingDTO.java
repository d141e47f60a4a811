/*
 * Response object that pairs a lab project with an assay index, along with that index's unit,
 * standard value, analysis method and frequency. Lombok generates the accessors, a builder and
 * both constructors.
 */
package com.valdanix.jinyuan.lab.dto.response;

import com.baomidou.mybatisplus.annotation.TableField;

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
public class LabProjectBindingDTO implements Serializable {

    private static final long serialVersionUID=1L;

    @Schema(description="实验室项目id")
    private Long labProjectId;

    @Schema(description="实验室项目名称")
    private String labProjectName;

    @Schema(description="化验指标id")
    private Long assayIndexId;

    @Schema(description="化验指标id")
    private String assayIndexName;

    /**
     * These four fields name their upper-case MyBatis-Plus columns explicitly, while the id and
     * name fields above set no column name.
     */
    @TableField(value = "UNIT")
    private String unit;

    @TableField(value = "STANDARD_VAL")
    private String standardVal;

    @TableField(value = "ANALYSIS_WAY")
    private String analysisWay;

    @TableField(value = "ANALYSIS_FREQUENCY")
    private String analysisFrequency;


}
