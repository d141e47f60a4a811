/*
 * Maps one row of serv_dosing_notice_config through MyBatis-Plus, holding one notice rule for a
 * mining area and product line. The rule names the users to tell after dosing ends, as one
 * comma-separated string of IDs that readers must split themselves. It also holds whether the rule
 * is enabled, a start and end time kept as plain strings, and a minute limit counted from the end
 * of dosing. Because isDeleted carries @TableLogic, MyBatis-Plus deletes become flag updates and
 * its generated queries skip flagged rows. isDeleted and createTime are marked for insert fill,
 * and the database assigns id.
 */
package com.valdanix.jinyuan.equipment.domain;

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
import lombok.NoArgsConstructor;

/**
 * <p>
 * 加药后置通知配置表
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_dosing_notice_config")
public class DosingNoticeConfig implements Serializable {

    /**
     * This explicit value stays the same when fields are edited, so compatibility of serialized
     * instances is decided by hand rather than recomputed from the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     * @apiNote 主键
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 用户列表，多个用户ID','分隔
     * @apiNote 用户列表，多个用户ID','分隔
     */
    @TableField("USER_IDS")
    private String userIds;

    /**
     * 是否启用(0：否，1：是）
     */
    @TableField("STATUS")
    private Integer status;

    /**
     * 开始时间
     * @apiNote 开始时间
     */
    @TableField("START_TIME")
    private String startTime;

    /**
     * 结束时间
     * @apiNote 结束时间
     */
    @TableField("END_TIME")
    private String endTime;

    /**
     * 矿区ID
     * @apiNote 矿区ID
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    /**
     * 产线项目ID
     * @apiNote 产线项目ID
     */
    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    /**
     * 是否删除（0：未删除，1：已删除）
     */
    @TableField(value = "IS_DELETED",fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;

    /**
     * 创建时间
     * @apiNote 创建时间
     */
    @TableField(value = "CREATE_TIME",fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 结束加药多久后时间限制(单位：分钟)
     * @apiNote 结束加药多久后时间限制(单位：分钟)
     */
    @TableField("TIME_LIMIT")
    private Integer timeLimit;


}
