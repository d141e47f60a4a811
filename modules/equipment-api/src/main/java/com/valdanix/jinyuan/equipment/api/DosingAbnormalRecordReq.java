/*
 * Query filter for dosing abnormal records: device code, mining area, production line, status,
 * warning type and subclass, plus start and end times passed as strings.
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
public class DosingAbnormalRecordReq {
    private String deviceCode;

    private String endTime;

    private Integer equipWarningSubclass;

    private String miningAreaId;

    private String productLineId;

    private String startTime;

    private Integer status;

    private Integer warningType;
}
