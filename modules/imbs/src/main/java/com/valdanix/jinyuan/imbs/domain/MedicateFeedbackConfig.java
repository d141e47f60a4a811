/*
 * Maps one row of serv_medicate_feedback_config to a MyBatis-Plus entity that holds, per product
 * line and mining area, a pair of range bounds, a feedback maximum and minimum, and a gear
 * setting. Lombok generates the accessors, builder and constructors.
 */
package com.valdanix.jinyuan.imbs.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 药剂反馈维护表
 * serv_medicate_feedback_config
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_medicate_feedback_config")
public class MedicateFeedbackConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.INPUT means MyBatis-Plus generates no key, so callers must set id before inserting.
     */
    @TableId(value = "ID", type = IdType.INPUT)
    private Long id;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    /**
     * Compare the range bounds with compareTo, not equals: BigDecimal equals counts scale, so 1.0
     * and 1.00 are unequal.
     */
    @TableField("RANGE_UPPER")
    private BigDecimal rangeUpper;

    @TableField("RANGE_LOWER")
    private BigDecimal rangeLower;

    @TableField("FEEDBACK_MAX")
    private Integer feedbackMax;

    @TableField("FEEDBACK_MIN")
    private Integer feedbackMin;

    @TableField("GEAR_SETTING")
    private String gearSetting;

    /**
     * Marked for auto-fill on both insert and update, while createTime is marked for insert only.
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /** 是否已删除 */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

}
