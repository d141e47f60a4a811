/*
 * Maps one row of the basic_consumable_depository_config table through MyBatis-Plus, tying a
 * depository ID to a consumable ID with maximum and minimum values and reminder settings. Because
 * of @TableLogic on deleted, MyBatis-Plus delete calls become updates of IS_DELETED, and its
 * generated queries skip rows flagged deleted. The fill attributes on deleted, createTime and
 * updateTime only take effect when a MyBatis-Plus meta-object handler is registered.
 */
package com.valdanix.jinyuan.consumable.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@TableName(value = "basic_consumable_depository_config")
public class ConsumableDepositoryConfig implements Serializable {
    /**
     * Fixed at 1 so the serialized form is not tied to a computed value that changes whenever
     * fields are edited.
     */
    private static final long serialVersionUID = 1L;

    /**
     * "ID"
     */
     @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * "仓库ID"
     */
     @TableField(value = "DEPOSITORY_ID")
    private Long depositoryId;

    /**
     * "消耗品ID"
     */
     @TableField(value = "CONSUMABLE_ID")
    private Long consumableId;

    /**
     * "最大值"
     */
     @TableField(value = "MAX_VAL")
    private Integer maxVal;

    /**
     * "最小值"
     */
     @TableField(value = "MIN_VAL")
    private Integer minVal;

    /**
     * "是否提醒"
     */
     @TableField(value = "REMIND")
    private Boolean remind;

    /**
     * "提醒方式"
     */
     @TableField(value = "REMIND_TYPE")
    private Integer remindType;

    /**
     * "提醒模板"
     */
     @TableField(value = "REMIND_TEMPLATE")
    private String remindTemplate;

    /**
     * "是否删除0:否，1:是"
     */
    @TableField(value = "IS_DELETED",fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

    /**
     * "删除时间"
     */
     @TableField(value = "DELETE_TIME")
    private LocalDateTime deleteTime;

    /**
     * "创建时间"
     */
    @TableField(value = "CREATE_TIME",fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * "创建人"
     */
     @TableField(value = "CREATOR_ID")
    private String creatorId;

    /**
     * "更新时间"
     */
    @TableField(value = "UPDATE_TIME",fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * "更新用户"
     */
     @TableField(value = "UPDATE_USER_ID")
    private String updateUserId;
}
