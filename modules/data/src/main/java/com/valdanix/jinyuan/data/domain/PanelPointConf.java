/*
 * Maps a row of panel_point_conf to a MyBatis-Plus entity that holds a point code with a display
 * name and value, tagged by relation-type and layer-type integers. Lombok supplies the accessors,
 * the builder and both constructors.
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
@TableName(value = "panel_point_conf")
public class PanelPointConf implements Serializable  {

	private static final long serialVersionUID = 1L;

	/**
	 * With AUTO the database generates the key, so the field stays null on a built object until an
	 * insert returns it.
	 */
	@TableId(value = "ID", type = IdType.AUTO)
	private Long id;

	@TableField("RELATION_TYPE")
	private Integer relationType;

	@TableField("LAYER_TYPE")
	private Integer layerType;

	@TableField("POINT_CODE")
	private String pointCode;

	@TableField("SHOW_NAME")
	private String showName;

	@TableField("SHOW_VALUE")
	private String showValue;

	/**
	 * This is the logical-delete flag: MyBatis-Plus turns deletes into updates of this column and
	 * leaves flagged rows out of its generated queries.
	 */
	@TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
	@TableLogic
	private Integer isDeleted;

}
