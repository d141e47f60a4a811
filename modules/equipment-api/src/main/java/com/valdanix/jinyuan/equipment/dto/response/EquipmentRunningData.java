/*
 * Carries one equipment running snapshot at a LocalDateTime: status codes, enable flag, action,
 * start-stop state, remote signal, and Double frequency, valve degree and current readings.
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
public class EquipmentRunningData {
    private Integer action;

    private String code;

    private LocalDateTime dataTime;

    private Integer enable;

    private Double frequency;

    private String name;

    private Integer startStopStatus;

    private Integer status;

    private Double valveDegree;

    private Double electricCurrent;

    private Integer remoteSignal;
}
