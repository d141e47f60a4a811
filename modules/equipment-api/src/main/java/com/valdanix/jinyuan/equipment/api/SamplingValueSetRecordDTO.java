/*
 * Holds one sampling value record: the value, its valid start and end times, and a separate fact
 * end time, all as LocalDateTime.
 */
package com.valdanix.jinyuan.equipment.api;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SamplingValueSetRecordDTO {
    private LocalDateTime factEndTime;

    private Double samplingValue;

    private LocalDateTime validEndTime;

    private LocalDateTime validStartTime;
}
