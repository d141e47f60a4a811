/*
 * Holds a start time and an end time, both kept as plain strings rather than date types.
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
public class WarningRecordTimeRes {
    private String endTime;

    private String startTime;
}
