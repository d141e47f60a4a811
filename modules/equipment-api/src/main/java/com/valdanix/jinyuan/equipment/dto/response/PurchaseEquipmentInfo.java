/*
 * Groups purchased equipment items with a BigDecimal total, an in-charge user name and an area
 * name. The total is stored as given and is not computed from the list here.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import java.math.BigDecimal;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PurchaseEquipmentInfo {
    private List<PurchaseEquipmentList> dataList;

    private BigDecimal equipmentPriceTotal;

    private String inChargeUserName;

    private String miningAreaName;
}
