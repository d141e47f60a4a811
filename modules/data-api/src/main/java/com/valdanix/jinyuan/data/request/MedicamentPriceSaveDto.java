/*
 * Input for saving PAC and PAM unit prices, where Bean Validation requires both prices and keeps
 * each between 0.01 and 9999.99 inclusive.
 */
package com.valdanix.jinyuan.data.request;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.DecimalMax;
import jakarta.validation.constraints.DecimalMin;
import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;

import lombok.Data;

/**
 * The bounds check the value and not its scale, so 0.005 fails the minimum while 1.234 passes.
 */
@Tag(name = "药剂单价请求模型")
@Data
public class MedicamentPriceSaveDto {

    /**
     * Stays null when a new record is created and is given only when an existing one is edited.
     */
    @Schema(description = "编辑时不为空")
    private Long id;

    /**
     * pac单价
     */
    @Schema(description = "pac单价")
    @NotNull(message = "pac单价不可为空")
    @DecimalMax(value = "9999.99", message = "pac单价范围为0.01~9999.99")
    @DecimalMin(value = "0.01", message = "pac单价范围为0.01~9999.99")
    private BigDecimal pacPrice;

    /**
     * pam单价
     */
    @Schema(description = "pam单价")
    @NotNull(message = "pam单价不可为空")
    @DecimalMax(value = "9999.99", message = "pam单价范围为0.01~9999.99")
    @DecimalMin(value = "0.01", message = "pam单价范围为0.01~9999.99")
    private BigDecimal pamPrice;
}
