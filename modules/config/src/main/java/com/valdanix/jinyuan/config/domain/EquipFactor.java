/*
 * MyBatis-Plus entity for config_equip_factor, tying an instrument (equipId) to a factor
 * (factorId) within a mining area and production line, with a rule value of its own; Lombok @Data
 * supplies the accessors.
 */
package com.valdanix.jinyuan.config.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 设备(仪表)因子绑定
 */
@Data
@TableName("config_equip_factor")
public class EquipFactor {

    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    private String miningAreaId;

    private String productLineId;

    private Long factorId;

    /**
     * 仪表id
     */
    private Long equipId;

    /**
     * 计算方式 1求和 2平均值
     */
    private Integer rule;
}
