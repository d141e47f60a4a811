/*
 * Carries one equipment row: identity, type and classify codes, flags, location, area, line,
 * manufacturer, activation date and sort order.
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
public class EquipmentPageRes {
    private String code;

    private String location;

    /**
     * Like status, enable and isIot, these Integer flags are nullable wrappers, so an unset flag
     * reads as null rather than 0.
     */
    private Integer isMating;

    private Integer isSubsidiary;

    private Long id;

    private String name;

    private Integer type;

    private Integer classify;

    private Integer status;

    private Integer enable;

    private Integer isIot;

    private String deviceCode;

    private String tagNumber;

    private String miningAreaId;

    private String productionLineId;

    private String manufacturer;

    private String activationDate;

    private Integer orderField;
}
