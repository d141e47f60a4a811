/*
 * Row of serv_dosing_config: for a mining area, product line and process unit, it holds the dosing
 * scene, model status, intelligent control code and water remain time, plus audit times and a
 * soft-delete flag.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@TableName("serv_dosing_config")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DosingConfig {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("INTELLIGENT_CONTROL")
    private Integer intelligentControl;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("MODEL_STATUS")
    private Integer modelStatus;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField("SCENE")
    private Integer scene;

    @TableField("PROCESS_UNIT_ID")
    private String processUnitId;

    @TableField("WATER_REMAIN_TIME")
    private Integer waterRemainTime;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;
}
