/*
 * Maps one row of the serv_assay_index table through MyBatis-Plus, holding an assay indicator's
 * name, monitoring basis, qualified min/max range, unit, calibration method and its linked index
 * type. Lombok generates the accessors, equals/hashCode, the all-args and no-args constructors,
 * and a builder. The deleted flag is a logical-delete column, so MyBatis-Plus turns deletes into
 * flag updates and filters flagged rows out of its generated queries. The deleted, createTime and
 * updateTime fields are marked for MyBatis-Plus auto-fill on insert, or on insert and update.
 */
package com.valdanix.jinyuan.lab.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @description  化验指标属性配置表
 **/
@Data
@TableName("serv_assay_index")
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class AssayIndex implements Serializable {
	/**
	 * Fixed so instances serialized earlier still deserialize after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The database generates this key on insert, so leave it null when building a new record.
	 */
	@TableId(value = "ID", type = IdType.AUTO)
	private Long id;

	/**
	 * 指标项目名称
	 */
	@TableField("ITEM_NAME")
	private String itemName;

	/**
	 * 监测依据
	 */
	@TableField("MONITOR_ACCORDANCE")
	private String monitorAccordance;

	/**
	 * 执行日期
	 */
	@TableField("ENACTMENT_DATE")
	private LocalDateTime enactmentDate;

	/**
	 * 合格范围min
	 */
	@TableField("QUALIFIED_RANGE_MIN")
	private Double qualifiedRangeMin;

	/**
	 * 合格范围max
	 */
	@TableField("QUALIFIED_RANGE_MAX")
	private Double qualifiedRangeMax;

	/**
	 * 单位
	 */
	@TableField("UNIT")
	private String unit;

	/**
	 * 标定方法（配几个容量瓶，需要吸取几个液体）
	 */
	@TableField("CALIBRATION_METHOD")
	private String calibrationMethod;

	/**
	 * 备注
	 */
	@TableField("REMARK")
	private String remark;

	/**
	 * 文件
	 */
	@TableField("FILES")
	private String files;

	/**
	 * 是否删除（逻辑删除）
	 */
	@TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
	@TableLogic
	private Boolean deleted;


	/**
	 * 删除时间
	 */
	@TableField("DELETE_TIME")
	private LocalDateTime deleteTime;

	/**
	 * 创建时间
	 */
	@TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
	private LocalDateTime createTime;

	/**
	 * 创建者id
	 */
	@TableField("CREATOR_ID")
	private String creatorId;

	/**
	 * 修改时间
	 */
	@TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
	private LocalDateTime updateTime;

	/**
	 * 修改者id
	 */
	@TableField("UPDATE_USER_ID")
	private Long updateUserId;

	/**
	 * 关联 ServAssayIndexType 的id
	 */
	@TableField("INDEX_TYPE_ID")
	private Long indexTypeId;

	/**
	 * 指标属性名称
	 */
	@TableField("INDEX_TYPE_NAME")
	private String indexTypeName;

}
