/*
 * Maps one row of a table holding a medicine's concentration for a mining area and a water
 * station, linked by string ids. MyBatis-Plus (@TableName, @TableField) and JPA (@Entity, @Column)
 * are both pointed at the same table, so both layers read and write the same rows.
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
 * Lombok generates accessors, equals and hashCode. Because callSuper = true, equality also
 * compares the inherited base-model fields, not only these four.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("zhsw_tiexin_medicine_concentration_configuration")
@Entity(name = "zhsw_tiexin_medicine_concentration_configuration")
public class MedicineConcentrationConfiguration extends AbstractBaseDeleteModel {

    /**
     * This must match both annotation literals above. If they diverge, code that uses this
     * constant targets a different table from the entity mapping.
     */
    public static final String TABLE_NAME = "zhsw_tiexin_medicine_concentration_configuration";

    /**
     * 所属矿区id
     */
    @TableField("mining_area_id")
    @Column(columnDefinition = "varchar(50) comment '所属矿区id'")
    private String miningAreaId;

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
     * 药剂浓度
     */
    @TableField("concentration")
    @Column(columnDefinition = "double comment '药剂浓度'")
    private Double concentration;
}
