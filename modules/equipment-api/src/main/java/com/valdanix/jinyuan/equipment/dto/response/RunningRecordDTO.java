/*
 * Holds one running record: start and end times as strings, a Long duration, a fault reason and an
 * integer manual flag. The record id is a String, and the duration is not derived from the times
 * here.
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
public class RunningRecordDTO {
    private String code;

    private Long duration;

    private String endTime;

    private String faultReason;

    private String id;

    private Integer ifManual;

    private String startTime;
}
