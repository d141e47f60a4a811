/*
 * Row of serv_dosing_abnormal_record: one abnormal event of a device in a mining area and product
 * line, with its warning type and subclass, where and when it occurred, the exception message and
 * an integer status.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.annotation.FieldFill;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@TableName("serv_dosing_abnormal_record")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DosingAbnormalRecord {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("DEVICE_CODE")
    private String deviceCode;

    @TableField("EQUIP_WARNING_SUBCLASS")
    private Integer equipWarningSubclass;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    /**
     * OCCUR_TIME has no fill rule, so it holds whatever time the caller sets. updateTime is
     * stamped by the MetaObjectHandler on insert and on every update.
     */
    @TableField("OCCUR_TIME")
    private LocalDateTime occurTime;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField("STATUS")
    private Integer status;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    @TableField("WARNING_TYPE")
    private Integer warningType;

    @TableField("OCCUR_LOCATION")
    private String occurLocation;

    @TableField("EXCEPTION_MESSAGE")
    private String exceptionMessage;
}
