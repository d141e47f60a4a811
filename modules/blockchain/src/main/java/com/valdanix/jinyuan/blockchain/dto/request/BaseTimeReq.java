/*
 * Request body for a time range: Jackson reads each bound from a JSON string, and bean validation
 * rejects the request when either bound is missing. Nothing here checks that the start comes
 * before the end.
 */
package com.valdanix.jinyuan.blockchain.dto.request;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 起止时间
 */
@Data
public class BaseTimeReq {

    @Schema(description = "开始时间 yyyy-MM-dd HH:mm:ss")
    @NotNull(message = "开始时间不可为空")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;

    @Schema(description = "结束时间 yyyy-MM-dd HH:mm:ss")
    @NotNull(message = "结束时间不可为空")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;
}
