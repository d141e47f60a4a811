/*
 * Carries one fault row: id, name, location, start and end times as text, and a Long duration.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EquipFaultDetailRes {
    private String id;

    private String name;

    private String location;

    private String startTime;

    private String endTime;

    private Long duration;
}
