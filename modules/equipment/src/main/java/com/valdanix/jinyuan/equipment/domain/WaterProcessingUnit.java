/*
 * MyBatis-Plus entity for one row of serv_water_processing_unit, with Lombok generating accessors,
 * constructors, a builder, toString and equals/hashCode over all fields. It names a processing
 * unit, places it by area and product-line IDs, and holds the forecast settings as Long values,
 * inspection and alarm configuration as strings, and the linked dosing pump code. CREATE_TIME is
 * marked for filling on insert and UPDATE_TIME on both insert and update. Logical deletion here
 * uses a Boolean deleted field, whereas RwhPondConf uses an Integer flag, so code handling both
 * entities cannot treat the two flags the same way.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>
 * 设备-水处理单元表
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("serv_water_processing_unit")
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
public class WaterProcessingUnit implements Serializable {

    /**
     * Fixed serialization version; serialized copies stay readable only while this value is left
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 水处理单元名称
     */
    @TableField("PROCESSING_UNIT_NAME")
    private String processingUnitName;

    /**
     * 网格站ID
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    /**
     * 生产线/水处理单元ID
     */
    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    /**
     * 投药量预测配置
     */
    @TableField("DOSAGE_FORECAST")
    private Long dosageForecast;

    /**
     * 水质预测管理配置
     */
    @TableField("WATER_QUALITY_FORECAST")
    private Long waterQualityForecast;

    /**
     * 设备级巡检配置
     */
    @TableField("INSTRUMENT_CONF")
    private String instrumentConf;

    /**
     * 告警配置
     */
    @TableField("ERROR_STATUS_CONF")
    private String errorStatusConf;

    /**
     * 关联药剂泵
     */
    @TableField("DOSAGE_PUMP_CODE")
    private String dosagePumpCode;

    /**
     * 创建日期
     */
    @TableField(value = "CREATE_TIME",fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 更新日期
     */
    @TableField(value = "UPDATE_TIME",fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * 是否删除 0否 1是
     */
    @TableField(value = "IS_DELETED",fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;


}
