/*
 * One real-time reading for a piece of equipment: its code and name, the reading's timestamp and
 * its frequency value.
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
public class EquipmentRealDTO {
    private String code;

    private LocalDateTime dataTime;

    private Double frequency;

    private String name;
}
