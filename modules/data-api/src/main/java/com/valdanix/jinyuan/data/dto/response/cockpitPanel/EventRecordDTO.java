/*
 * Holds one event record with its name, status code and report time.
 */
package com.valdanix.jinyuan.data.dto.response.cockpitPanel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 事件记录
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EventRecordDTO {

    @Schema(description = "事件名称")
    private String name;

    @Schema(description = "状态")
    private Integer status;

    /**
     * Kept as a LocalDateTime with no time zone; the caller decides how it is formatted.
     */
    @Schema(description = "上报时间")
    private LocalDateTime createTime;
}
