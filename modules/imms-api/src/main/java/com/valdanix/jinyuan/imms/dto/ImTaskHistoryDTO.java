/*
 * Serializable record of one stored version of a task's configuration. It carries that
 * configuration both as a raw string and in structured form, along with the owning task's details.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class ImTaskHistoryDTO implements Serializable {
    /**
     * A fixed id stops the runtime from computing one from the class shape, so recompiling alone
     * does not break reading stored instances.
     */
    private static final long serialVersionUID = 1L;

    @Schema(description = "唯一主键")
    private Long id;

    @Schema(description = "配置历史版本")
    private Integer taskVersion;

    @Schema(description = "任务id")
    private Long taskId;

    @Schema(description = "配置内容 字符串")
    private String configContentStr;

    /**
     * Parsed counterpart of configContentStr; the two are separate fields, so whoever fills them
     * must keep them in step.
     */
    @Schema(description = "配置内容结构化")
    private ImTaskHistoryContentDTO configContent;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "创建人")
    private String creatorId;

    @Schema(description = "任务信息")
    private TaskDTO taskDTO;

}
