/*
 * Response payload linking a factor code to a business type, equipment code and type. Lombok @Data
 * supplies the accessors.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "因子关联数据")
public class FactorRelateDataRes {

    @Schema(description = "因子编码")
    private String factorCode;

    @Schema(description = "业务类型")
    private Integer businessType;

    @Schema(description = "设备编码")
    private Integer equipmentCode;


    @Schema(description = "类型")
    private Integer type;


}
