/*
 * Maps one row of the serv_comprehensive_day_report table to a Java object for MyBatis-Plus, with
 * Lombok generating accessors, equals/hashCode, toString, a builder and both constructors. Each
 * field is bound to its column by an explicit annotation, so renaming a field does not change
 * which column it reads or writes.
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
 * <p>
 * 综合日报表
 * </p>
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_comprehensive_day_report")
public class ComprehensiveDayReport implements Serializable {

    /**
     * Held fixed so the serialized form stays compatible when fields are changed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database auto-increments the key, so it is null on a newly built object until an insert
     * writes the generated value back.
     */
    @TableId(value = "ID",type = IdType.AUTO)
    private Long id;

    /**
     * The date is kept as text, so sorting or range filters on it compare strings, not dates.
     */
    @TableField(value = "TOTAL_DATE")
    private String totalDate;

    @TableField(value = "MINING_AREA_ID")
    private String miningAreaId;

    @TableField(value = "MINING_AREA_NAME")
    private String miningAreaName;

    @TableField(value = "PRODUCT_LINE_ID")
    private String productLineId;

    @TableField(value = "PRODUCT_LINE_NAME")
    private String productLineName;

    /**
     * Measurements and dosages are strings, so callers must parse them before doing arithmetic,
     * and nothing here turns null or empty into zero.
     */
    @TableField(value = "IN_WATER_YIELD")
    private String inWaterYield;

    @TableField(value = "IN_WATER_QUALITY")
    private String inWaterQuality;

    @TableField(value = "OUT_WATER_YIELD")
    private String outWaterYield;

    @TableField(value = "OUT_WATER_QUALITY")
    private String outWaterQuality;

    @TableField(value = "PAC_AMOUNT")
    private String pacAmount;

    @TableField(value = "PAC_UNIT_CONSUMPTION")
    private String pacUnitConsumption;

    @TableField(value = "PAM_AMOUNT")
    private String pamAmount;

    @TableField(value = "PAM_UNIT_CONSUMPTION")
    private String pamUnitConsumption;

    @TableField(value = "LAB_DETECTION_RESULT")
    private String labDetectionResult;

    @TableField(value = "LAB_RESULT_MINING")
    private String labResultMining;

    @TableField(value = "LAB_PH_RESULT_MINING")
    private String labPhResultMining;

    @TableField(value = "LAB_PH_RESULT")
    private String labPhResult;

    @TableField(value = "LAB_ZD_RESULT_MINING")
    private String labZdResultMining;

    @TableField(value = "LAB_ZD_RESULT")
    private String labZdResult;

    /**
     * Marked for fill on insert, so a registered MyBatis-Plus fill handler supplies it instead of
     * the caller.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "IN_WATER_PH")
    private String inWaterPH;

    @TableField(value = "OUT_WATER_PH")
    private String outWaterPH;

    @TableField(value = "IN_WATER_ZD")
    private String inWaterZd;

    @TableField(value = "OUT_WATER_ZD")
    private String outWaterZd;

}
