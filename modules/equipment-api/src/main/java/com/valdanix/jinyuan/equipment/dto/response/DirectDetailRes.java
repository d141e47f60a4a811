/*
 * Carries one entry of a device's command history back to API callers; Lombok's @Data generates
 * its accessors, equals, hashCode and toString, and the Swagger annotations document each field.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 设备指令历史记录响应对象
 */
@Data
@Schema(description = "设备指令历史记录返回")
public class DirectDetailRes {
    @Schema(description = "时间")
    private LocalDateTime triggerTime;

    @Schema(description = "操作标识 1：手动 2：自动")
    private Integer operateSign;

    @Schema(description = "指令")
    private String direct;

    @Schema(description = "结果 1:成功 0：失败")
    private Integer consequence;
}
