/*
 * A data carrier for one instrument row: code, numeric value and unit, status with its name,
 * location, and area and line ids with their display names. It also embeds a warning-setting
 * object from the warning module.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import java.time.LocalDateTime;

import com.valdanix.jinyuan.warning.api.WarnSettingRes;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InstrumentRunningDataPageRes {
    private String code;

    /**
     * This value is a Double, while cumulativeFlow below is kept as text with its own unit field.
     */
    private Double dataVal;

    private String instrumentUnit;

    private String location;

    private String miningAreaId;

    private String productionLineId;

    private Integer status;

    private Integer type;

    private String cumulativeFlow;

    private Boolean ifThreshold;

    private String miningAreaName;

    private String name;

    private String processUnitName;

    private String productLineName;

    private String cumulativeFlowUnit;

    private LocalDateTime dataTime;

    private WarnSettingRes warnSettingRes;

    private String statusName;
}
