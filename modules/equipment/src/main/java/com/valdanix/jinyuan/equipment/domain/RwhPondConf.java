/*
 * MyBatis-Plus entity for one row of serv_rwh_pond_conf, with Lombok generating accessors, both
 * constructors, a builder, toString and field-by-field equals/hashCode. The row ties an equipment
 * code and an instrument code to a run duration, a control mode (1 automatic, 0 manual) and start
 * and stop thresholds. The id is assigned by the database's auto-increment, and IS_DELETED makes
 * deletes logical: MyBatis-Plus turns them into flag updates and filters flagged rows out of its
 * generated queries.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.io.Serializable;

/**
 * 雨水收集池配置
 */
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("serv_rwh_pond_conf")
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
public class RwhPondConf implements Serializable {

    /**
     * Fixed serialization version; changing it makes earlier serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 设备编号
     */
    @TableField("EQUIP_CODE")
    private String equipCode;

    /**
     * 仪表编号
     */
    @TableField("INSTRUMENT_CODE")
    private String instrumentCode;

    /**
     * 运行时间
     */
    @TableField("DURATION")
    private Integer duration;

    /**
     * 控制状态 1自动 0手动
     */
    @TableField("CONTROL_STATUS")
    private Integer controlStatus;

    /**
     * 启动阈值
     */
    @TableField("RUN_THRESHOLD")
    private Double runThreshold;

    /**
     * 停止阈值
     */
    @TableField("STOP_THRESHOLD")
    private Double stopThreshold;

    /**
     * 删除标识
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;


}
