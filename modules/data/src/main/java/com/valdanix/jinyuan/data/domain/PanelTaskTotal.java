/*
 * Maps a row of panel_task_total to a MyBatis-Plus entity that holds a display name and value for
 * one task type, date-span sign and mining area. MyBatis uses the no-args constructor, and the
 * Lombok builder relies on the all-args one.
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
@TableName(value = "panel_task_total")
public class PanelTaskTotal implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("TASK_TYPE")
    private Integer taskType;

    @TableField("DATE_SPAN_SIGN")
    private Integer dateSpanSign;

    @TableField("SHOW_NAME")
    private String showName;

    /**
     * The value is stored as text, so a numeric total must be formatted before saving and parsed
     * after reading.
     */
    @TableField("SHOW_VAL")
    private String showVal;

    /**
     * A fill handler sets this on insert, and MyBatis-Plus uses it as the logical-delete marker
     * that hides removed rows from queries.
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

}
