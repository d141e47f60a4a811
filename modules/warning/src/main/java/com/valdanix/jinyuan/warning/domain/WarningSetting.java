/*
 * Maps one row of serv_warning_setting per instrument code, holding two levels, each with a lower
 * and an upper threshold paired with an integer condition, plus a duration on the upper side only.
 * The threshold, condition and duration fields are written on every update even when null. The
 * timestamps and the delete flag are filled by MyBatis-Plus.
 */
package com.valdanix.jinyuan.warning.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * Alarm thresholds of one instrument: a lower and an upper bound with their conditions for level I and level II, and how long a level must last before it warns.
 */
@Data
@TableName("serv_warning_setting")
public class WarningSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Database auto-increment key; it stays null until the insert returns.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * The instrument these thresholds belong to, and the key used to look them up.
     */
    @TableField("INSTRUMENT_CODE")
    private String instrumentCode;

    /**
     * FieldStrategy.ALWAYS puts this column into every update by id even when the value is null,
     * so a save that leaves a threshold out clears it. The same holds for the other condition,
     * threshold and duration fields below.
     */
    @TableField(value = "ONE_MIN_CONDITION", updateStrategy = FieldStrategy.ALWAYS)
    private Integer oneMinCondition;

    @TableField(value = "ONE_MIN_THRESHOLD", updateStrategy = FieldStrategy.ALWAYS)
    private Double oneMinThreshold;

    @TableField(value = "ONE_MAX_CONDITION", updateStrategy = FieldStrategy.ALWAYS)
    private Integer oneMaxCondition;

    @TableField(value = "ONE_MAX_THRESHOLD", updateStrategy = FieldStrategy.ALWAYS)
    private Double oneMaxThreshold;

    /**
     * Only the upper bounds of each level carry a duration; the lower bounds have none.
     */
    @TableField(value = "ONE_MAX_DURATION", updateStrategy = FieldStrategy.ALWAYS)
    private Double oneMaxDuration;

    @TableField(value = "TWO_MIN_CONDITION", updateStrategy = FieldStrategy.ALWAYS)
    private Integer twoMinCondition;

    @TableField(value = "TWO_MIN_THRESHOLD", updateStrategy = FieldStrategy.ALWAYS)
    private Double twoMinThreshold;

    @TableField(value = "TWO_MAX_CONDITION", updateStrategy = FieldStrategy.ALWAYS)
    private Integer twoMaxCondition;

    @TableField(value = "TWO_MAX_THRESHOLD", updateStrategy = FieldStrategy.ALWAYS)
    private Double twoMaxThreshold;

    @TableField(value = "TWO_MAX_DURATION", updateStrategy = FieldStrategy.ALWAYS)
    private Double twoMaxDuration;

    /**
     * Filled by MyBatis-Plus on insert only, while UPDATE_TIME below is filled on both insert and
     * update.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;
}
