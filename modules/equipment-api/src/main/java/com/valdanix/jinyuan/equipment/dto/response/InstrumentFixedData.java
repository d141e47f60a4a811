/*
 * Carries one fixed value for an instrument, keyed by instrument code plus device and factor
 * codes. It is built through the Lombok builder or either constructor.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Schema(description = "仪表固定值数据返回")
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class InstrumentFixedData {
    @Schema(description = "仪表编号")
    private String code;
    /**
     * This is a boxed Double, so it may hold null.
     */
    @Schema(description = "固定值")
    private Double fixData;
    @Schema(description = "设备物联编码")
    private String deviceCode;
    @Schema(description = "设备因子编码")
    private String factorCode;
}
