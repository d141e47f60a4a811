/*
 * Request body that pairs a record id with the id of the analysis item to bind to it. Lombok
 * generates the accessors, equals and toString.
 */
package com.valdanix.jinyuan.lab.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.Data;

/**
 * @Description: 分析项目绑定入参
 */
@Data
@Tag(name = "2000方实验室分析项目绑定")
public class AnalysisProjectReq {


    @Schema(description = "ID")
    private Long id;

    @Schema(description = "绑定分析项目ID")
    private Long bindingIndexId;

}
