/*
 * A work notice: one message text sent to every recipient listed by phone number.
 */
package com.valdanix.jinyuan.flow.dto;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.List;

import lombok.Data;

/**
 * 钉钉工作通知
 */
@Data
public class NoticeTextDTO {
    @Schema(description = "接收人手机号")
    private List<String> phones;

    @Schema(description = "消息内容")
    private String msg;
}
