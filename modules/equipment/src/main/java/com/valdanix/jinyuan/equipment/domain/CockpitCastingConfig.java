/*
 * Row of serv_cockpit_casting_config: one video id with its position in the casting order.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@TableName("serv_cockpit_casting_config")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CockpitCastingConfig {
    /**
     * Generated by database auto-increment and written back into the object after an insert.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("VIDEO_ID")
    private String videoId;

    @TableField("ORDER_NUM")
    private Integer orderNum;
}
