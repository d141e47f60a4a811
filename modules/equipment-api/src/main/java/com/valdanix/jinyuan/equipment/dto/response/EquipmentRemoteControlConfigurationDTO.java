/*
 * Response payload for one remote-control operation configured on a piece of equipment, carrying
 * the type code beside its display name and the JSON to send as a plain string.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class EquipmentRemoteControlConfigurationDTO implements Serializable {
	/**
	 * id
	 */
	private String id;
	/**
	 * 设备id
	 */
	@Schema(description = "设备id")
	private Long equipmentId;

	/**
	 * 设备name
	 */
	@Schema(description = "设备name")
	private String equipmentName;

	/**
	 * 操作名称
	 */
	@Schema(description = "操作名称")
	private String configurationName;

	/**
	 * 控制类型  1：开关  2：调频
	 */
	@Schema(description = "控制类型 1：开关 2：调频")
	private Integer type;

	/**
	 * 控制类型
	 */
	@Schema(description = "控制类型")
	private String typeName;

	/**
	 * 操作下发json
	 */
	@Schema(description = "操作下发json")
	private String configurationJson;

	/**
	 * 是否删除
	 */
	private Boolean deleted = Boolean.FALSE;
}
