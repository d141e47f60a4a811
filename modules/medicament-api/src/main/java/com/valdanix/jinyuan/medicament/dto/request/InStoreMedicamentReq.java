/*
 * Describes one medicament line in a stock-in request: which medicament, how much, and from which
 * supplier. All three fields are required when the object goes through Jakarta Bean Validation.
 */
package com.valdanix.jinyuan.medicament.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Schema(description = "入库药剂列表请求")
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class InStoreMedicamentReq implements Serializable {

    @Schema(description = "药剂ID")
    @NotNull(message = "药剂ID不可为空")
    private Long medicamentId;

    /**
     * Quantity is a Double, so fractional amounts are accepted, and no range check applies.
     */
    @Schema(description = "数量")
    @NotNull(message = "数量不可为空")
    private Double quantity;

    @Schema(description = "供应商ID")
    @NotNull(message = "供应商ID不可为空")
    private Long supplierId;
}
