/*
 * Maps a row of panel_warn_merry_go_round to a MyBatis-Plus entity that carries one warning
 * description for a mining area, with Lombok accessors, builder and constructors.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName(value = "panel_warn_merry_go_round")
public class PanelWarnMerryGoRound implements Serializable{

	private static final long serialVersionUID = 1L;

	@TableId(value = "ID", type = IdType.AUTO)
	private Long id;

	/**
	 * This is held as a String, the same type PanelTaskTotal uses for its mining-area column.
	 */
	@TableField("MINING_AREA_ID")
	private String miningAreaId;

	@TableField("DESCRIPTION")
	private String description;

	/**
	 * With logical delete, MyBatis-Plus deletes set this flag and keep the row in the table.
	 */
	@TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
	@TableLogic
	private Integer isDeleted;

}
