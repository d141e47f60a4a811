/*
 * Returns a form configuration to callers without the tenant, update time or deleted flag that the
 * FormConfig row also holds.
 */
package com.valdanix.jinyuan.schedule.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class FormConfigDTO {

    private Long id;

    @Schema(description = "表单名称")
    private String name;

    @Schema(description = "表单分类 1自定义表单 2固定表单")
    private Integer type;

    @Schema(description = "状态 0停用 1启用")
    private Integer state;

    private LocalDateTime createTime;
}
