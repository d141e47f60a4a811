/*
 * Maps one row of serv_dosage_day_total through MyBatis-Plus: the total dose for one day,
 * medicament type, mining area and product line. Lombok generates the accessors, a builder and
 * both constructors. The database assigns the ID by auto-increment. The framework fills createTime
 * on insert and updateTime on insert and update. Because of @TableLogic, deletes become updates of
 * IS_DELETED, and generated queries skip deleted rows. Both the rounded daily sum and the
 * pre-rounding sum are kept as strings, so callers parse them before doing arithmetic.
 */
package com.valdanix.jinyuan.data.domain;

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
 * 日加药量合计表
 * </p>
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_dosage_day_total")
public class DosageDayTotal implements Serializable {

    /**
     * Changing this value makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 日期，精确到天
     */
    @TableField("TOTAL_DAY")
    private String totalDay;
    /**
     * 类型 1：PAC 2：PAM
     */
    @TableField("MEDICAMENT_TYPE")
    private Integer medicamentType;
    /**
     * 矿区的ID
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;
    /**
     * 矿区名称
     */
    @TableField("MINING_AREA_NAME")
    private String miningAreaName;
    /**
     * 一天加药总量
     */
    @TableField("DOSAGE_SUM")
    private String dosageSum;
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
     * 是否删除 0为未删除，1为已删除
     */
    @TableLogic
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    private Boolean deleted;
    /**
     * 产品线id
     */
    @TableField("PRODUCT_LINE_ID")
    private String productLineId;
    /**
     * 产品线名称
     */
    @TableField("PRODUCT_LINE_NAME")
    private String productLineName;
    /**
     * 修约前一天加药总量
     */
    @TableField("OLD_DOSAGE_SUM")
    private String oldDosageSum;

}
