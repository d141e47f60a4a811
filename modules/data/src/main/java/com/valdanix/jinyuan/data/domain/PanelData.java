/*
 * Maps one row of the panel_data table for MyBatis-Plus: a display name and value for a panel
 * code, scoped by mining area, product line and a date span sign. Lombok generates accessors, a
 * builder and both constructors.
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

@TableName("panel_data")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PanelData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this key on insert, so leave it null when building a new row.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("PANEL_CODE")
    private String panelCode;

    @TableField("SHOW_NAME")
    private String showName;

    @TableField("SHOW_VALUE")
    private String showValue;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField("DATE_SPAN_SIGN")
    private Integer dateSpanSign;

    /**
     * 配置方式
     */
    @TableField("CONF_WAY")
    private Integer confWay;

    /**
     * 功能分类
     */
    @TableField("FUNCTION_TYPE")
    private Integer functionType;

    /**
     * MyBatis-Plus turns deletes into updates of this flag and leaves flagged rows out of its
     * generated queries; a registered fill handler sets it on insert.
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;
}
