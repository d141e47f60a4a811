/*
 * Row of serv_cockpit_casting_interval_config holding one stowing interval value and the time the
 * row was created.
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
@TableName("serv_cockpit_casting_interval_config")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CockpitCastingIntervalConfig {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("STOWING_INTERVAL")
    private Integer stowingInterval;

    /**
     * The MetaObjectHandler fills this on insert when it is left null, so callers need not set it;
     * the update fill does not change it.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;
}
