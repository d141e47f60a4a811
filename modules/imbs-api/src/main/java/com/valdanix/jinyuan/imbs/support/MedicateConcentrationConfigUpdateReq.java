/*
 * Update request for one production line's concentration configuration, carrying the PAC and PAM
 * dosing concentrations.
 */
package com.valdanix.jinyuan.imbs.support;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 浓度配置表
 * 
 */
@Data
public class MedicateConcentrationConfigUpdateReq {
	
	@NotNull(message = "矿区ID要求非空")
	@Schema(description = "矿区ID")
	private String miningAreaId;
	
	@NotNull(message = "生产线ID要求非空")
	@Schema(description = "生产线ID")
	private String productLineId;
	
	@Max(value = 100, message = "浓度要求不大于100")
    @Min(value = 0, message = "浓度要求不小于0")
	@Schema(description = "PAC加药浓度")
	private Double concentration;
	
	@Max(value = 100, message = "浓度要求不大于100")
    @Min(value = 0, message = "浓度要求不小于0")
	@Schema(description = "PAM加药浓度")
	private Double pamConcentration;
}
