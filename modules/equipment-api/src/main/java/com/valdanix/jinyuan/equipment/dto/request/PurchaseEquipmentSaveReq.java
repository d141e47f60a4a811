/*
 * Carries a new purchase: its items, mining area, date text, person in charge and title.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import com.valdanix.jinyuan.equipment.dto.response.PurchaseEquipmentList;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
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
public class PurchaseEquipmentSaveReq {
    @NotEmpty(message = "采购设备不可为空")
    @Valid
    private List<PurchaseEquipmentList> dataList;

    /**
     * Rejects null, empty or whitespace-only area ids; the remaining fields carry no constraint.
     */
    @NotBlank(message = "所属矿区不可为空")
    private String miningAreaId;

    private String purchaseDate;

    private String inChargeUser;

    private String title;
}
