/*
 * Holds paging and filter input for the custom form list. When the caller omits current and size,
 * they default to page 1 with 10 rows.
 */
package com.valdanix.jinyuan.schedule.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 自定义表单分页查询
 */
@Data
public class CustomFormQuery {

    @Schema(description = "页码，从1开始")
    private Long current = 1L;

    @Schema(description = "每页条数")
    private Long size = 10L;

    @Schema(description = "表单来源")
    private Integer formSrc;

    @Schema(description = "关键字（表单名称/编码）")
    private String keyWord;

    @Schema(description = "0启用 1停用")
    private Integer enable;

    @Schema(description = "0草稿 1发布")
    private Integer draft;
}
