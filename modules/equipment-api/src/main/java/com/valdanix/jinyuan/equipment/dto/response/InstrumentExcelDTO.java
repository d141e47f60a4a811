/*
 * Carries one instrument row with raw ids and codes (location, miningAreaId, productionLineId,
 * type) beside their display names (locationName, miningAreaName, productionLineName, typeName).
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
public class InstrumentExcelDTO {
    /**
     * Dates, phone and functionParam are kept as plain strings, so no format is checked here.
     */
    private String activationDate;

    private String code;

    private String factorName;

    private String functionParam;

    private String instrumentUnit;

    private String locationName;

    private String manufacturer;

    private String miningAreaName;

    private String name;

    private String phone;

    private String productionLineName;

    private String tagNumber;

    private String typeName;

    private String location;

    private String miningAreaId;

    private String productionLineId;

    private Integer type;
}
