/*
 * Paging query input that filters assay indexes by analysis item name, with Lombok accessors.
 */
package com.valdanix.jinyuan.lab.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.Data;

/**
 * 化验指标分页查询入参
 */
@Data
@Tag(name = "化验指标分页查询入参")
public class AssayIndexPageReq {

    @Schema(description = "分析项目")
    private String itemName;
}
