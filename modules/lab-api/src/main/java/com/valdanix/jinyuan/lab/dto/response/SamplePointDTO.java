/*
 * Sample point as reported by the laboratory system, with its integer id, point and sample names,
 * and an update time kept as a string.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 实验室(LIMS)采样点
 */
@Data
public class SamplePointDTO {

    @Schema(description = "ID")
    private Integer id;

    @Schema(description = "采样点名称")
    private String name;

    @Schema(description = "样品名称")
    private String sampleName;

    @Schema(description = "更新时间")
    private String updateTime;
}
