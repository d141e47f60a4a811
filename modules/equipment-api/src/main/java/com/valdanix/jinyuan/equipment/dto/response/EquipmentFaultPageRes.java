/*
 * Carries one fault row with code, name, reason, text start and end times, a Long duration and an
 * Integer ifManual flag, with the id held as a string.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EquipmentFaultPageRes {
    private Integer ifManual;

    private String code;

    private Long duration;

    private String endTime;

    private String faultReason;

    private String id;

    private String name;

    private String startTime;
}
