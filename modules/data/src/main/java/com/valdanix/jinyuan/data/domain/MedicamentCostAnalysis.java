/*
 * Maps each row of table serv_medicament_cost_analysis to a MyBatis-Plus entity, holding PAM and
 * PAC dosing figures for an analysis day and mining area. Lombok generates the accessors, builder
 * and both constructors. The database assigns the ID on insert. CREATE_TIME and IS_DELETED are
 * marked for filling on insert. Because of @TableLogic, MyBatis-Plus deletes set IS_DELETED and
 * its generated queries skip flagged rows. The day is stored as text, while the costs use
 * BigDecimal.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @description 药剂成本分析表
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_medicament_cost_analysis")
public class MedicamentCostAnalysis implements Serializable{

    /**
     * Java serialization compares this value when reading an instance back, so it must stay the
     * same for data written by this class layout.
     */
    private static final long serialVersionUID=1L;

    /**
     * 主键ID
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 日期
     */
    @TableField("ANALYSIS_DAY")
    private String analysisDay;

    /**
     * 有效投加量（千克）
     */
    @TableField("PAM_AMOUNT")
    private Double pamAmount;

    /**
     * 有效投加量（千克）
     */
    @TableField("PAC_AMOUNT")
    private Double pacAmount;

    /**
     * 每吨原矿PAC量（克）
     */
    @TableField("PAC_TON_DOSAGE_AMOUNT")
    private Double pacTonDosageAmount;

    /**
     * 每吨原矿聚丙烯酰胺量（克）
     */
    @TableField("PAM_TON_DOSAGE_AMOUNT")
    private Double pamTonDosageAmount;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME",fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 矿区ID
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    /**
     * 是否删除(0:未删除;1:已删除)
     */
    @TableField(value = "IS_DELETED",fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

    /**
     * 使用成本
     */
    @TableField("PAM_USE_COST")
    private BigDecimal pamUseCost;

    /**
     * 使用成本
     */
    @TableField("PAC_USE_COST")
    private BigDecimal pacUseCost;


}
