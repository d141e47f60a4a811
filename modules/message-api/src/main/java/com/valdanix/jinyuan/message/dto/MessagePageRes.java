/*
 * One row of a message list as returned to callers.
 */
package com.valdanix.jinyuan.message.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 消息列表项
 */
@Data
public class MessagePageRes {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "标题")
    private String title;

    @Schema(description = "内容")
    private String content;

    @Schema(description = "内容类型 1:业务id 2:json")
    private Integer contentType;

    @Schema(description = "业务类型")
    private Integer businessType;

    /**
     * Holds the same 1 for read, 0 for unread flag that the sending DTO calls isRead, next to the
     * time it was read.
     */
    @Schema(description = "状态 1:已读 0:未读")
    private Integer status;

    @Schema(description = "阅读时间")
    private LocalDateTime readTime;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
