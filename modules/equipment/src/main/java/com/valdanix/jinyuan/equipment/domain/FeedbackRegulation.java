/*
 * Maps serv_feedback_regulation rows, each holding a percentage for a mining area and product
 * line, the user of the last change, and fill-managed create and update times. Only @Data is
 * declared, so instances come from the no-argument constructor and setters.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 反馈调节设置：产线加药反馈调节百分比
 */
@Data
@TableName("serv_feedback_regulation")
public class FeedbackRegulation {

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField("PERCENTAGE")
    private Double percentage;

    @TableField("UPDATE_USER")
    private String updateUser;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * Logical-delete flag: MyBatis-Plus turns deletes of this entity into an update of IS_DELETED
     * and adds a not-deleted condition to its generated queries.
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;
}
