/*
 * Maps one row of the panel_event_report table for MyBatis-Plus: a named, ordered event entry with
 * a report time and status, scoped by mining area and a date span sign. Lombok generates
 * accessors, a builder and both constructors, and IS_DELETED acts as a soft-delete flag.
 */
package com.valdanix.jinyuan.data.domain;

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

@TableName("panel_event_report")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PanelEventReport implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 排序号
     */
    @TableField("ORDER_FIELD")
    private Integer orderField;

    /**
     * 名称
     */
    @TableField("NAME")
    private String name;

    /**
     * LocalDateTime holds no time zone, so this is kept as wall-clock time.
     */
    @TableField("REPORT_DATE")
    private LocalDateTime reportDate;

    /**
     * 状态
     */
    @TableField("STATUS")
    private Integer status;

    /**
     * A registered fill handler sets this on insert, and MyBatis-Plus deletes update it instead of
     * removing the row.
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("DATE_SPAN_SIGN")
    private Integer dateSpanSign;
}
