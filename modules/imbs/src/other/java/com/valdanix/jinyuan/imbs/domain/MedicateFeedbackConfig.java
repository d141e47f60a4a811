/*
 * Maps one row of serv_medicate_feedback_config through MyBatis-Plus: dosing feedback settings for
 * a product line and mining area, made of upper and lower range bounds and a gear setting kept as
 * an unparsed string. With IdType.INPUT the caller must set the ID before inserting, because
 * MyBatis-Plus will not generate one. Timestamp filling and @TableLogic soft deletion on
 * IS_DELETED work the same way as in the feedback entity.
 */
package com.valdanix.jinyuan.imbs.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 加药反馈配置
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_medicate_feedback_config")
public class MedicateFeedbackConfig implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay readable across builds until the field layout
     * changes incompatibly.
     */
    private static final long serialVersionUID = 1L;
    /**
     * ID
     */
    @TableId(value = "ID", type = IdType.INPUT)
    private Long id;
    /**
     * 产线id
     */
    @TableField("PRODUCT_LINE_ID")
    private String productLineId;
    /**
     * 采区id
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;
    /**
     * 级差上限
     */
    @TableField("RANGE_UPPER")
    private BigDecimal rangeUpper;
    /**
     * 级差下限
     */
    @TableField("RANGE_LOWER")
    private BigDecimal rangeLower;
    /**
     * 档位设置
     */
    @TableField("GEAR_SETTING")
    private String gearSetting;
    /**
     * 更新时间
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;
    /**
     * 逻辑删除
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

}
