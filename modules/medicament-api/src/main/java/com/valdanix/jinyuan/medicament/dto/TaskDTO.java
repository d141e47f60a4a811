/*
 * Tenant-scoped task record shared by JSON, the API schema and Excel import and export, all
 * through field annotations. Date values use GMT+8 patterns in JSON and matching cell formats. The
 * attachment column is flagged with ImportAttachField, and location is a GeometryDTO, the type the
 * geometry converters handle.
 */
package com.valdanix.jinyuan.medicament.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.liaochong.myexcel.core.annotation.ExcelColumn;
import com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseTenantDTO;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;
import com.valdanix.jinyuan.medicament.annotation.ImportAttachField;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class TaskDTO extends AbstractBaseTenantDTO <TaskDTO>{
	@Schema(description = "名称'")
	@ExcelColumn(title = "名称",format = "yyyy-MM-dd")
	private String name;
	/**
	 * JSON reads and writes this date as yyyy-MM-dd in GMT+8, and the Excel column uses the same
	 * pattern.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
	@Schema(description = "日期'")
	@ExcelColumn(title = "日期",format = "yyyy-MM-dd")
	private LocalDate taskDate;
	/**
	 * Second precision in both JSON and Excel, for example 2024-01-05 08:30:00 read as GMT+8.
	 */
	@Schema(description = "年月日时分秒'")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
	@ExcelColumn(title = "年月日时分秒",format = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime taskDateTime;
	@Schema(description = "类型'")
	@ExcelColumn(title = "类型")
	private String typeCode;
	@Schema(description = "组织机构'")
	@ExcelColumn(title = "组织机构")
	private String deptOrgId;
	@Schema(description = "行政区划'")
	@ExcelColumn(title = "行政区划")
	private String divisionId;
	@Schema(description = "用户'")
	@ExcelColumn(title = "用户")
	private String userId;
	@Schema(description = "人员'")
	@ExcelColumn(title = "人员")
	private String staffId;
	/**
	 * This is the only field here that carries ImportAttachField, so code scanning for that
	 * annotation finds just this column.
	 */
	@Schema(description = "附件'")
	@ExcelColumn(title = "附件")
	@ImportAttachField
	private String attachs;
	/**
	 * Exported as its lngLats text, and read back from a cell into a new GeometryDTO.
	 */
	@Schema(description = "位置'")
	@ExcelColumn(title = "位置")
	private GeometryDTO location;
}
