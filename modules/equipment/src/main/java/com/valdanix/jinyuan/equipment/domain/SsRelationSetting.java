/*
 * Maps one row of the serv_ss_relation_setting table through MyBatis-Plus, pairing a mining area
 * and a production line with an SS coefficient and a per-ton dosage amount. Lombok generates the
 * accessors, builder and constructors. The deleted flag is a MyBatis-Plus logical-delete column,
 * so deletes become updates of that flag and ordinary queries skip flagged rows.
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
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Equality and hash code cover every declared field, including id and timestamps, so two settings
 * with identical values but different ids are unequal.
 */
@EqualsAndHashCode(callSuper = false)
@TableName("serv_ss_relation_setting")
@Data
@NoArgsConstructor
@Builder
@AllArgsConstructor
public class SsRelationSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until insert; the database assigns the auto-increment key, which MyBatis-Plus
     * writes back into this field.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 矿区
     */
    @TableField(value = "MINING_AREA_ID")
    private String miningAreaId;

    /**
     * 生产线
     */
    @TableField(value = "PRODUCT_LINE_ID")
    private String productLineId;

    /**
     * SS系数
     */
    @TableField(value = "SS")
    private Double ss;

    /**
     * 每吨用药液量
     */
    @TableField(value = "TON_DOSAGE_AMOUNT")
    private Double tonDosageAmount;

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
     * 是否删除：1-已删除；0-正常
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

}
