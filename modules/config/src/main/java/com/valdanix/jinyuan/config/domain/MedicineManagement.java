/*
 * Maps the medicine master table of name, code and conversion coefficient. The other two tables
 * hold a medicineId string for a medicine, though no foreign key is declared.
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
 * Lombok equality covers the inherited base fields as well as these three.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("zhsw_tiexin_medicine_management")
@Entity(name = "zhsw_tiexin_medicine_management")
public class MedicineManagement extends AbstractBaseDeleteModel {

    /**
     * This is the same string as both annotations, so keep the three in step.
     */
    public static final String TABLE_NAME = "zhsw_tiexin_medicine_management";

    /**
     * 药剂名称
     */
    @TableField("medicine_name")
    @Column(columnDefinition = "varchar(50) comment '药剂名称'")
    private String medicineName;

    /**
     * 药剂编码
     */
    @TableField("medicine_code")
    @Column(columnDefinition = "varchar(50) comment '药剂编码'")
    private String medicineCode;

    /**
     * 换算系数
     */
    @TableField("coefficient")
    @Column(columnDefinition = "double comment '换算系数'")
    private Double coefficient;
}
