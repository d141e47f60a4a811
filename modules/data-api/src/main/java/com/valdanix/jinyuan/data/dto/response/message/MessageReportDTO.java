/*
 * Holds a monthly report message as a title and a content string, built by builder or constructor.
 */
package com.valdanix.jinyuan.data.dto.response.message;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 月报消息内容: 标题与分析报告
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MessageReportDTO {

    @Schema(description = "标题")
    private String title;

    @Schema(description = "内容")
    private String content;
}
