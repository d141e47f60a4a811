/*
 * Lombok-generated data holder pairing an outbound store code and medicament ID with a quantity.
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
public class MedicamentReturnInfoDTO {

	@Schema(description = "出库编码")
    private String outStoreCode;
	
    @Schema(description = "药剂ID")
    private Long medicamentId;

    /**
     * Text, not a number; per its schema, the returned plus discarded amount combined.
     */
    @Schema(description = "归还加废弃数量")
    private String returnQuantity;
    
    
    
}
