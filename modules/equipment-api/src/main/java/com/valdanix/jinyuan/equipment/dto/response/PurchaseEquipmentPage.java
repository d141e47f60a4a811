/*
 * A data carrier for one purchase row. Status is an integer, while the price total and purchase
 * date are plain strings, so no numeric or date parsing happens here.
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
public class PurchaseEquipmentPage {
    private String equipmentName;

    private String priceTotal;

    private String code;

    private Long id;

    private String instanceId;

    private String miningAreaId;

    private String miningAreaName;

    private String purchaseDate;

    private Integer status;

    private String taskId;

    private String title;
}
