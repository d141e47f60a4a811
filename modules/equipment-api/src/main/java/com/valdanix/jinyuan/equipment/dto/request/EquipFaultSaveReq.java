/*
 * Carries a fault entry for one equipment code with its start time, end time and an unconstrained
 * reason text.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EquipFaultSaveReq {
    @NotBlank(message = "设备编码不可为空")
    private String code;

    @NotNull(message = "结束时间不可为空")
    private LocalDateTime endTime;

    private String faultReason;

    @NotNull(message = "开始时间不可为空")
    private LocalDateTime startTime;
}
