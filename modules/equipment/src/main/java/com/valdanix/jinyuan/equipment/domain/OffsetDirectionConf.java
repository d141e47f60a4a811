/*
 * Maps serv_offset_direction_conf rows for a dosage pump code within a mining area and product
 * line. Each row holds an integer offset direction and a frequency, with fill-managed create and
 * update times. Only @Data is declared, so instances are built with the no-argument constructor
 * and setters.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 偏移量设置：加药泵频率偏移方向
 */
@Data
@TableName("serv_offset_direction_conf")
public class OffsetDirectionConf {

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField("DOSAGE_PUMP_CODE")
    private String dosagePumpCode;

    /**
     * Integer direction code; its allowed values are not checked here.
     */
    @TableField("OFFSET_DIRECTION")
    private Integer offsetDirection;

    @TableField("FREQUENCY")
    private Integer frequency;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
