/*
 * List row for an assay index type; AssayIndexTypeServiceImpl.queryList fills it by copying the
 * entity's id, name and createTime, newest first.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 化验指标类型列表返回
 */
@Data
@Tag(name = "化验指标类型列表返回")
public class AssayIndexTypeListRes {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "类型名称")
    private String name;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
