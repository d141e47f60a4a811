/*
 * Maps one row of the serv_water_quality_rate table through MyBatis-Plus, holding monitoring and
 * exception counts for a code within a mining area, production line and process unit, keyed by
 * analysis day and data time. No rate column is stored, only the two counts. The database assigns
 * the auto-increment id, and MyBatis-Plus auto-fill sets createTime on insert and updateTime on
 * insert and update. Lombok supplies the accessors, the builder and both constructors.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 可用率统计表
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
@TableName("serv_water_quality_rate")
public class WaterQualityRate implements Serializable {

    /**
     * Keep this fixed so that serialized instances stay readable while the field set changes
     * compatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 编码
     */
    @TableField("CODE")
    private String code;

    /**
     * 矿区id
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    /**
     * 生产线
     */
    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    /**
     * 工艺单元
     */
    @TableField("PROCESS_UNIT_ID")
    private String processUnitId;


    /**
     * 天
     */
    @TableField("ANALYSIS_DAY")
    private String analysisDay;

    /**
     * 数据时间
     */
    @TableField("DATA_TIME")
    private LocalDateTime dataTime;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 更新时间
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * 检测数
     */
    @TableField("MONITOR_NUM")
    private Integer monitorNum;

    /**
     * 异常数
     */
    @TableField("EXCEPTION_NUM")
    private Integer exceptionNum;


}
