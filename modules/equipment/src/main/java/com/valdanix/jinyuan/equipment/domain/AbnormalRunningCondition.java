/*
 * Maps one row of serv_abnormal_running_condition for MyBatis-Plus, holding an instrument's
 * precondition and post-condition messages, scoped by mining area, production line and process
 * unit. Lombok generates accessors, equals/hashCode, both constructors and a builder. The
 * database's auto-increment assigns the ID. CREATE_TIME and IS_DELETED are filled on insert by a
 * registered fill handler. @TableLogic makes MyBatis-Plus turn deletes into updates of IS_DELETED
 * and skip flagged rows in its generated queries.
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

/**
 * <p>
 * 仪表异常运行条件表
 * </p>
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@TableName("serv_abnormal_running_condition")
public class AbnormalRunningCondition implements Serializable {

    /**
     * Java deserialization checks this value, so changing it rejects instances serialized under
     * the old one.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 数据库自增主键
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 矿区ID
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    /**
     * 生产线ID
     */
    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    /**
     * 工序ID
     */
    @TableField("PROCESS_UNIT_ID")
    private String processUnitId;

    /**
     * 仪表编号
     */
    @TableField("INSTRUMENT_CODE")
    private String instrumentCode;

    /**
     * 前置条件报文
     */
    @TableField("PRECONDITION")
    private String precondition;

    /**
     * 后置条件报文
     */
    @TableField("POST_CONDITION")
    private String postCondition;

    /**
     * 序号
     */
    @TableField("SERIAL_NO")
    private Integer serialNo;

    /**
     * 添加时间
     */
    @TableField(value = "CREATE_TIME",fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 是否删除
     */
    @TableField(value = "IS_DELETED",fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

    /**
     * 触发时间
     */
    @TableField("TRIGGER_TIME")
    private LocalDateTime triggerTime;

}
