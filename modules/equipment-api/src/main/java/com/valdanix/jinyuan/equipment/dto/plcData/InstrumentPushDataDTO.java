/*
 * Combines an instrument's code, name, unit, type, location, mining area and production line with
 * one FactorDataDTO reading, a fixData value and a warning flag.
 */
package com.valdanix.jinyuan.equipment.dto.plcData;

import com.valdanix.jinyuan.equipment.dto.FactorDataDTO;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InstrumentPushDataDTO {
    private String code;

    private FactorDataDTO factorDataDTO;

    private Integer factorType;

    private Double fixData;

    /**
     * Lombok generates getIfWarn for this Boolean wrapper, and it may be null.
     */
    private Boolean ifWarn;

    private String instrumentUnit;

    private String name;

    private Integer type;

    private String location;

    private String miningAreaId;

    private String productLineId;
}
