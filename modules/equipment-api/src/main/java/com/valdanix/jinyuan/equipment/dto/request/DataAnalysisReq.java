/*
 * Carries a code with two LocalDateTime ranges, a main start and end and a compare start and end,
 * so one request sets both windows.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DataAnalysisReq {
    private String code;

    private LocalDateTime compareEndTime;

    private LocalDateTime compareStartTime;

    private LocalDateTime endTime;

    private LocalDateTime startTime;
}
