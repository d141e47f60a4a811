/*
 * Model task summary holding an Integer id, a name, a custom formula as text, a configuration
 * version number and a creation time; it has only generated accessors.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 模型任务
 */
@Data
public class TaskDTO {

    @Schema(description = "任务id")
    private Integer id;

    @Schema(description = "任务名称")
    private String name;

    @Schema(description = "自定义公式")
    private String customFormula;

    @Schema(description = "配置版本号")
    private Integer configVersion;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
