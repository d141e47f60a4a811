/*
 * Serializable view of one task configuration history record, carrying the configuration both as a
 * raw string and as a structured ImTaskHistoryContentDTO, along with the related TaskDTO.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@Data
public class ImTaskHistoryDTO implements Serializable {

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
     * Structured counterpart of configContentStr; nothing in this class keeps the two in step.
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
