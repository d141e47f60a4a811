/*
 * Maps one row of the serv_dosing_pump_condition table to a MyBatis-Plus entity, with Lombok
 * generating accessors, equals/hashCode, a builder and both constructors. Each row links equipment
 * in a mining area, product line and process unit to precondition and post-condition text, an
 * instrument code, a serial number and two judge times.
 */
package com.valdanix.jinyuan.equipment.domain;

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

@TableName("serv_dosing_pump_condition")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DosingPumpCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this auto-increment key on insert, so leave it null when building a new
     * row.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField("PROCESS_UNIT_ID")
    private String processUnitId;

    @TableField("EQUIPMENT_CODE")
    private String equipmentCode;

    @TableField("PRECONDITION")
    private String precondition;

    @TableField("INSTRUMENT_CODE")
    private String instrumentCode;

    @TableField("POST_CONDITION")
    private String postCondition;

    @TableField("SERIAL_NO")
    private Integer serialNo;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Logical-delete flag that a registered MyBatis-Plus fill handler may set on insert. Delete
     * calls update this column, and generated queries skip rows flagged as deleted.
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

    @TableField("PRE_JUDGE_TIME")
    private LocalDateTime preJudgeTime;

    @TableField("POST_JUDGE_TIME")
    private LocalDateTime postJudgeTime;
}
