package com.valdanix.jinyuan.flow.api;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 退料数和废料数
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MedicamentReturnNumDTO {
    /**
     * 归还数量
     */
    @Schema(description = "归还数量")
    private Double returnQuantity;

    /**
     * 废弃数量
     */
    @Schema(description = "废弃数量")
    private Double wastageQuantity;

}
