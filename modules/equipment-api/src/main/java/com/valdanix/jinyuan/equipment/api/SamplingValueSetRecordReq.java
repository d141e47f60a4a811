/*
 * Carries an instrument code plus start and end times, both held as unparsed strings.
 */
package com.valdanix.jinyuan.equipment.api;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SamplingValueSetRecordReq {
    private String endTime;

    private String instrumentCode;

    private String startTime;
}
