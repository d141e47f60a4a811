/*
 * Carries an edited purchase with its id, task id, mining area, date text and list of purchased
 * items.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import com.valdanix.jinyuan.equipment.dto.response.PurchaseEquipmentList;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PurchaseEquipmentEditReq {
    @NotEmpty(message = "采购设备不可为空")
    @Valid
    private List<PurchaseEquipmentList> dataList;

    private Long id;

    private String miningAreaId;

    private String purchaseDate;

    private String taskId;
}
