/*
 * A field-only data class. Its Jakarta Validation annotations mark the equipment name as required
 * and non-blank and the total price as required and non-null, and they apply only when a validator
 * checks the object.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One purchased equipment item of a purchase request.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PurchaseEquipmentList {
    private Long id;

    @NotBlank(message = "设备名称不可为空")
    private String equipmentName;

    private String specification;

    /**
     * No rule here ties totalPrice to num times unitPrice. Each of the three fields is set on its
     * own.
     */
    private Integer num;

    private BigDecimal unitPrice;

    @NotNull(message = "总价不可为空")
    private BigDecimal totalPrice;
}
