/*
 * Maps one row of the serv_medicate_feedback table through MyBatis-Plus: a dosing feedback record
 * holding its feedback time, a regulated value, the current and previous cumulative regulated
 * values and an outlet SS reading, tied to a business, product line and mining area. The database
 * generates the ID on insert (IdType.AUTO). UPDATE_TIME is marked for automatic filling on insert
 * and update, and CREATE_TIME and IS_DELETED on insert only. Because of @TableLogic, MyBatis-Plus
 * deletes turn into updates of IS_DELETED, and its generated queries skip rows flagged as deleted.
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
 * 加药反馈
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_medicate_feedback")
public class MedicateFeedback implements Serializable {

    /**
     * Pinning the version at 1 keeps Java serialization from deriving one from the class shape, so
     * older serialized instances still deserialize unless a field change makes them incompatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * ID
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;
    /**
     * 反馈时间
     */
    @TableField("FEEDBACK_TIME")
    private LocalDateTime feedbackTime;
    /**
     * 调节值
     */
    @TableField("REGULATED_VALUE")
    private BigDecimal regulatedValue;
    /**
     * 累计调节值
     */
    @TableField("REGULATED_SUM")
    private BigDecimal regulatedSum;
    /**
     * 上一次的累计调节值
     */
    @TableField("LAST_REGULATED_SUM")
    private BigDecimal lastRegulatedSum;
    /**
     * 出口SS
     */
    @TableField("OUT_SS")
    private BigDecimal outSs;
    /**
     * 业务ID
     */
    @TableField("BUSINESS_ID")
    private String businessId;
    /**
     * 产线ID
     */
    @TableField("PRODUCT_LINE_ID")
    private String productLineId;
    /**
     * 采区ID
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;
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
