/*
 * Describes one message to send to a single receiver: title, content, how the content is to be
 * read, business type code, read flag and the receiving user id.
 */
package com.valdanix.jinyuan.message.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 发送的消息
 */
@Data
public class MessageDTO {

    @Schema(description = "标题")
    private String title;

    @Schema(description = "内容")
    private String content;

    @Schema(description = "内容类型 1:业务id 2:json")
    private Integer contentType;

    @Schema(description = "业务类型")
    private Integer businessType;

    @Schema(description = "是否已读 1:已读 0:未读")
    private Integer isRead;

    @Schema(description = "接收人id")
    private String userId;
}
