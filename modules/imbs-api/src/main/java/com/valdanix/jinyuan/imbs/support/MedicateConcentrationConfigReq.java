/*
 * Query filter naming a concentration configuration by mining area and production line IDs.
 */
package com.valdanix.jinyuan.imbs.support;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 浓度配置表
 * 
 */
@Data
public class MedicateConcentrationConfigReq {
	
	@Schema(description = "矿区ID")
	private String miningAreaId;
	
	@Schema(description = "生产线ID")
	private String productLineId;
}
