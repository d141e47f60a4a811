/*
 * Describes one point for display: its code, live value, instrument and factor, built through the
 * Lombok builder or either generated constructor.
 */
package com.valdanix.jinyuan.data.dto.response.cockpitPanel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 点位配置返回
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "点位配置返回")
public class PointConfRes implements Serializable {

    /**
     * Despite its name, the schema documents this field as the device code.
     */
    @Schema(description = "设备编码")
    private String showName;

    @Schema(description = "实时数据")
    private String showValue;

    @Schema(description = "设备名称")
    private String instrumentName;

    @Schema(description = "因子名称")
    private String factorName;


}
