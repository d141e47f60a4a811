/*
 * Lombok-generated holder keeping returned and discarded quantities as separate numbers.
 */
package com.valdanix.jinyuan.flow.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class MedicamentReturnNumDTO {
	
    /**
     * Boxed Double, so either quantity can be null, for example when built by the no-argument
     * constructor.
     */
    @Schema(description = "归还数量")
    private Double returnQuantity;

    @Schema(description = "废弃数量")
    private Double wastageQuantity;

}
