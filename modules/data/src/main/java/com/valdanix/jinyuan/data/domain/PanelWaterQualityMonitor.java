/*
 * MyBatis-Plus entity for table panel_water_quality_monitor: each row stores one reading per
 * mining area and product line. The row holds a data time kept as a string, an integer factor type
 * and a string value, so parsing and any range checks fall to callers. The database assigns the
 * auto-increment ID. IS_DELETED works as a logical-delete flag, filled at insert time by the
 * MyBatis-Plus fill mechanism.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 水质监测(PanelWaterQualityMonitor)实体类
 */
@TableName("panel_water_quality_monitor")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class PanelWaterQualityMonitor implements Serializable {
    /**
     * Fixed at 1 so that serialized copies stay readable only while this value is left unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;
    /**
     * 矿区ID
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;
    /**
     * 产品线ID
     */
    @TableField("PRODUCT_LINE_ID")
    private String productLineId;
    /**
     * 数据时间
     */
    @TableField("DATA_TIME")
    private String dataTime;
    /**
     * 因子类型
     */
    @TableField("FACTOR_TYPE")
    private Integer factorType;
    /**
     * 数据值
     */
    @TableField("DATA_VAL")
    private String dataVal;
    /**
     * 是否删除
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;

}
