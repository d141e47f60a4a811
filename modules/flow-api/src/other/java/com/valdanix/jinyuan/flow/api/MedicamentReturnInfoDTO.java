/*
 * Holds one outbound record code, a medicament ID and that medicament's combined
 * returned-plus-discarded quantity as text. Lombok generates accessors, both constructors and a
 * builder.
 */
package com.valdanix.jinyuan.flow.api;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MedicamentReturnInfoDTO {

    @Schema(description = "出库编码")
    private String outStoreCode;

    /**
     * 药剂ID
     */
    @Schema(description = "药剂ID")
    private Long medicamentId;

    /**
     * 归还加废弃数量
     */
    @Schema(description = "归还加废弃数量")
    private String returnQuantity;

}
