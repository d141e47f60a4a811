/*
 * Maps rows of serv_direct_logging, where each row records one command sent to a piece of
 * equipment. It stores the equipment code and name, the sub-device code, the factor code, the
 * action, an optional value and the business scene. It also stores whether sending failed, with
 * the failure message. createTime is filled at insert by the configured fill handler. No column
 * carries a logical-delete flag, so MyBatis-Plus deletes remove rows outright.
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
 * The all-args constructor backs the builder, and the no-args constructor is used when
 * MyBatis-Plus builds objects from query results.
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_direct_logging")
public class DirectLogging implements Serializable {

    /**
     * Keeps the serialized form compatible when serializable instances are exchanged or cached.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 设备编码
     */
    @TableField("EQUIPMENT_CODE")
    private String equipmentCode;
    /**
     * 设备名称
     */
    @TableField("EQUIPMENT_NAME")
    private String equipmentName;
    /**
     * 子设备编码
     */
    @TableField("DEVICE_CODE")
    private String deviceCode;
    /**
     * 因子编码
     */
    @TableField("FACTOR_CODE")
    private String factorCode;
    /**
     * 下发动作
     */
    @TableField("SEND_ACTION")
    private Integer sendAction;
    /**
     * 内容（可以为空）
     */
    @TableField("SEND_VAL")
    private String sendVal;
    /**
     * 业务场景
     */
    @TableField("SCENE")
    private Integer scene;

    /**
     * 是否下发失败
     */
    @TableField("IS_ERROR")
    private Boolean error;
    /**
     * 下发失败原因
     */
    @TableField("ERROR_MSG")
    private String errorMsg;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

}
