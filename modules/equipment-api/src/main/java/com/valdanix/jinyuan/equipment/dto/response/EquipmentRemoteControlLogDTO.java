/*
 * Response record of one executed remote-control operation: the equipment targeted, the
 * configuration and JSON sent, the outcome with any failure reason, and who ran it and when.
 * createTime is written to JSON as yyyy-MM-dd HH:mm:ss in GMT+8, and is bound from request
 * parameters with the same pattern.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * Lombok generates accessors, both constructors and a builder; any field left unset stays null, as
 * no field has an initializer.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class EquipmentRemoteControlLogDTO implements Serializable {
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
	 * 设备code
	 */
	@Schema(description = "设备code")
	private String code;

	/**
	 * 设备物联编号
	 */
	@Schema(description = "设备物联编号")
	private String deviceCode;

	/**
	 * 设备name
	 */
	@Schema(description = "设备name")
	private String name;

	/**
	 * 配置id
	 */
	@Schema(description = "配置id")
	private Long configurationId;

	/**
	 * 操作名称
	 */
	@Schema(description = "操作名称")
	private String configurationName;

	/**
	 * 操作下发json
	 */
	@Schema(description = "操作下发json")
	private String configurationJson;

	/**
	 * 0 成功
	 * 1 失败
	 */
	@Schema(description = "0 成功、1 失败")
	private Integer status;

	/**
	 * Text explaining a failure; the status field above holds the outcome code.
	 */
	@Schema(description = "失败原因")
	private String errorReason;
	/**
	 * 操作时间
	 */
	@Schema(description = "操作时间")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createTime;

	/**
	 * Identifier of the executing user; executionUser below holds that user's display name.
	 */
	@Schema(description = "执行人userid")
	private String executionUserId;

	@Schema(description = "执行人名称")
	private String executionUser;
}
