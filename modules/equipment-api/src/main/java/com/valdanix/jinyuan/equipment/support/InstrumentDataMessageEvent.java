package com.valdanix.jinyuan.equipment.support;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One instrument reading published inside the service for the reach-rate analysis and the SDS push.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InstrumentDataMessageEvent {

    private String code;

    private String miningAreaId;

    private String productLineId;

    private String processUnitId;

    private Integer type;

    private String factorCode;

    private Double dataVal;

    private LocalDateTime dataTime;
}
