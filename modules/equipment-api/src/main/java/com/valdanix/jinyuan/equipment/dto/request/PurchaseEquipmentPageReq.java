/*
 * Holds filters of code, mining area, status and a date range kept as unparsed start and end
 * strings.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PurchaseEquipmentPageReq {
    private String code;

    private String endDate;

    private String miningAreaId;

    private String startDate;

    private Integer status;
}
