/*
 * Row of serv_equip_command_status: an action code and degree for one equipment code, with a
 * status code and audit times.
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
@TableName("serv_equip_command_status")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EquipCommandStatus {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("ACTION")
    private Integer action;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField("DEGREE")
    private Double degree;

    @TableField("EQUIP_CODE")
    private String equipCode;

    @TableField("STATUS")
    private Integer status;

    /**
     * The MetaObjectHandler sets createTime on insert only and updateTime on insert and on every
     * update, so updateTime shows when the row last changed.
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
