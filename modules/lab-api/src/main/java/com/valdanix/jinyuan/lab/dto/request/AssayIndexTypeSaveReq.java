/*
 * Shared input for creating and updating an assay index type; the id is not written on create and
 * must be present on update.
 */
package com.valdanix.jinyuan.lab.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.Data;

/**
 * 化验指标类型新增/修改入参
 */
@Data
@Tag(name = "化验指标类型新增入参")
public class AssayIndexTypeSaveReq {

    @Schema(description = "ID(修改时必填)")
    private Long id;

    @Schema(description = "类型名称")
    private String name;
}
