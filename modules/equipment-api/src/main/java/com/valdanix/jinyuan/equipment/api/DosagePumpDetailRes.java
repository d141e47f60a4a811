/*
 * Response giving a dosing pump's status and current frequency next to its integer minimum and
 * maximum bounds, with Lombok-generated accessors.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "加药泵频率信息返回")
public class DosagePumpDetailRes {

    @Schema(description = "状态 0:停止 1：运行 2：故障 3：离线")
    private Integer status;

    @Schema(description = "当前频率")
    private Double frequency;

    @Schema(description = "最小频率")
    private Integer minFrequency;

    @Schema(description = "最大频率")
    private Integer maxFrequency;

}
