/*
 * Carries a time window and one resource ID for querying that resource's records. Lombok @Data
 * generates the accessors, and bean validation rejects a request with any of the three fields
 * null.
 */
package com.valdanix.jinyuan.medicament.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 功能描述:
 * 药剂资源库记录请求
 */
@Schema(description = "药剂资源库记录请求")
@Data
public class MedicamentResourceRecordReq implements Serializable {

    @Schema(description = "开始时间 yyyy-MM-dd HH:mm:ss格式 默认00:00:00")
    @NotNull(message = "开始时间不可为空")
    private LocalDateTime startTime;

    @Schema(description = "结束时间 yyyy-MM-dd HH:mm:ss格式 默认23:59:59")
    @NotNull(message = "结束时间不可为空")
    private LocalDateTime endTime;

    /**
     * Only null is rejected here, so any Long, including zero or negative values, passes
     * validation.
     */
    @Schema(description = "物资资源库ID")
    @NotNull(message = "物资资源库ID不可为空")
    private Long medicamentResourceId;


}
