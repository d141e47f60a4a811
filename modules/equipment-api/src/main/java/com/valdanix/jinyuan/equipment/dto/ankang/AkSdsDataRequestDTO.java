/*
 * Carries a device id and name, a factor code, a start time as text and an end time as
 * LocalDateTime.
 */
package com.valdanix.jinyuan.equipment.dto.ankang;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AkSdsDataRequestDTO {
    private String deviceId;

    private String deviceName;

    private LocalDateTime endTime;

    private String factorCode;

    private String startTime;
}
