/*
 * Maps one row of serv_dosing_log to an object through MyBatis-Plus. Each row records one
 * operation: a dosing start, a dosing end, a precision correction or an automatic polling run. It
 * also records who ran it, on what, why, and for which mining area and product line. Lombok
 * supplies the accessors, equals/hashCode, a builder and both constructors. The database assigns
 * id on insert, and createTime is marked for insert fill. There is no logical-delete column, so a
 * MyBatis-Plus delete removes the row outright.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 加药、精度校正、自动轮询操作日志
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_dosing_log")
public class DosingLog implements Serializable {

    /**
     * The value is fixed rather than derived from the class shape, so adding or removing columns
     * does not by itself change the serialized stream version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     * @apiNote 主键
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 执行时间
     * @apiNote 执行时间
     */
    @TableField("EXECUTION_TIME")
    private LocalDateTime executionTime;

    /**
     * 执行对象
     * @apiNote 执行对象
     */
    @TableField("EXECUTION_OBJ")
    private String executionObj;

    /**
     * 执行操作(1：开始加药，2：结束加药，3：加药精度校正，4：自动轮询)
     * @apiNote 执行操作(1：开始加药，2：结束加药，3：加药精度校正，4：自动轮询)
     */
    @TableField("EXECUTION_OPERATE")
    private Integer executionOperate;

    /**
     * 执行用户
     * @apiNote 执行用户
     */
    @TableField("EXECUTION_USER")
    private String executionUser;

    /**
     * 执行原因
     * @apiNote 执行原因
     */
    @TableField("EXECUTION_REASON")
    private String executionReason;

    /**
     * 矿区ID
     * @apiNote 矿区ID
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    /**
     * 产线项目ID
     * @apiNote 产线项目ID
     */
    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    /**
     * 创建时间
     * @apiNote 创建时间
     */
    @TableField(value = "CREATE_TIME",fill = FieldFill.INSERT)
    private LocalDateTime createTime;


}
