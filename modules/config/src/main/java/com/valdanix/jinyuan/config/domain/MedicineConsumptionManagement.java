/*
 * Maps one row of a table of medicine usage per water station and medicine for one period.
 * dateType says whether dateStr names a day (1) or a month (2). usageAmount and consumption are
 * stored as given; nothing here computes one from the other. MyBatis-Plus and JPA map the class to
 * the same table, and columnDefinition supplies the column type JPA uses when it generates DDL.
 */
package com.valdanix.jinyuan.config.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.valdanix.cloud.vfs.lite.data.domain.AbstractBaseDeleteModel;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper = true, two objects whose fields here match but whose inherited base fields
 * differ are not equal.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("zhsw_tiexin_medicine_consumption_management")
@Entity(name = "zhsw_tiexin_medicine_consumption_management")
public class MedicineConsumptionManagement extends AbstractBaseDeleteModel {

    /**
     * This repeats the annotation table name, so change all three together.
     */
    public static final String TABLE_NAME = "zhsw_tiexin_medicine_consumption_management";

    /**
     * 日期类型 1日 2月
     */
    @TableField("date_type")
    @Column(columnDefinition = "int comment '日期类型 1日 2月'")
    private Integer dateType;

    /**
     * 日期
     */
    @TableField("date_str")
    @Column(columnDefinition = "varchar(20) comment '日期'")
    private String dateStr;

    /**
     * 所属水站id
     */
    @TableField("production_line_id")
    @Column(columnDefinition = "varchar(50) comment '所属水站id'")
    private String productionLineId;

    /**
     * 药剂id
     */
    @TableField("medicine_id")
    @Column(columnDefinition = "varchar(50) comment '药剂id'")
    private String medicineId;

    /**
     * 使用量kg
     */
    @TableField("usage_amount")
    @Column(columnDefinition = "double comment '使用量kg'")
    private Double usageAmount;

    /**
     * 吨水药耗kg
     */
    @TableField("consumption")
    @Column(columnDefinition = "double comment '吨水药耗kg'")
    private Double consumption;

}
