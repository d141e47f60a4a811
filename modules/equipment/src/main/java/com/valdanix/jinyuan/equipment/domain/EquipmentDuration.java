/*
 * Maps one row of table serv_equipment_duration, keyed by an auto-increment ID, holding a Long
 * duration and an integer status for an equipment code at a data time. Lombok supplies accessors,
 * a builder and both constructors.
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
@TableName("serv_equipment_duration")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EquipmentDuration {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("CODE")
    private String code;

    @TableField("DATA_TIME")
    private LocalDateTime dataTime;

    @TableField("DURATION")
    private Long duration;

    @TableField("STATUS")
    private Integer status;

    /**
     * Marked for automatic fill on both insert and update, so callers need not set it.
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
