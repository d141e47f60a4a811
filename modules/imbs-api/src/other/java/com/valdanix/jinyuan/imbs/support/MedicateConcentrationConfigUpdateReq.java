/*
 * Update request for the PAC and PAM dosing concentrations of one production line in a mining
 * area. Both ids must be non-null, and each concentration must lie between 0 and 100 inclusive.
 */
package com.valdanix.jinyuan.imbs.support;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @Description 更新药剂浓度配置请求
 */
@Data
public class MedicateConcentrationConfigUpdateReq {
    /**
     * 矿区ID
     */
    @NotNull(message = "矿区ID要求非空")
    @Schema(description = "矿区ID")
    private String miningAreaId;

    /**
     * 生产线ID
     */
    @NotNull(message = "生产线ID要求非空")
    @Schema(description = "生产线ID")
    private String productLineId;

    /**
     * PAC加药浓度
     */
    @Max(value = 100,message = "浓度要求不大于100")
    @Min(value = 0,message = "浓度要求不小于0")
    @Schema(description = "PAC加药浓度")
    private Double concentration;

    @Max(value = 100,message = "浓度要求不大于100")
    @Min(value = 0,message = "浓度要求不小于0")
    @Schema(description = "PAM加药浓度")
    private Double pamConcentration;
}
