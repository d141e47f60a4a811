/*
 * Holds just the four display names (location, mining area, production line and type) that
 * InstrumentExcelDTO also carries.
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
public class InstrumentExcelVo {
    private String locationName;

    private String miningAreaName;

    private String productionLineName;

    private String typeName;
}
