/*
 * Serializable response linking a device or meter to a data point. @Builder together with
 * @NoArgsConstructor and @AllArgsConstructor lets code build instances fluently, while frameworks
 * that need an empty constructor can still create them.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 设备仪表关联响应对象
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "设备仪表关联返回")
public class DeviceFactorRelateRes implements Serializable {

    @Schema(description = "ID")
    private Long id;

    /**
     * The value here says whether equipmentCode holds a device code (1) or a meter code (2).
     */
    @Schema(description = "业务类型 1：设备 2：仪表")
    private Integer businessType;

    @Schema(description = "设备 仪表编码")
    private String equipmentCode;

    @Schema(description = "点位编码")
    private String factorCode;

    @Schema(description = "类型")
    private Integer type;

    @Schema(description = "类型名称")
    private String typeName;

    @Schema(description = "物联编码")
    private String deviceCode;

}
