/*
 * Maps a row of serv_medicate_concentration_config_history. Each row holds the PAC and PAM
 * concentrations and multiples of one mining area and product line over a start/end time window.
 * The id comes from the database's auto-increment, and createTime is filled on insert by the
 * meta-object handler. The builder and both constructors let service code create rows directly.
 */
package com.valdanix.jinyuan.imbs.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 浓度配置历史：一条配置在 [startTime, endTime) 内生效的取值
 */
@TableName("serv_medicate_concentration_config_history")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MedicateConcentrationConfigHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField("CONCENTRATION")
    private BigDecimal concentration;

    @TableField("PAM_CONCENTRATION")
    private BigDecimal pamConcentration;

    @TableField("PAC_MULTIPLE_NUM")
    private Double pacMultipleNum;

    @TableField("PAM_MULTIPLE_NUM")
    private Double pamMultipleNum;

    @TableField("START_TIME")
    private LocalDateTime startTime;

    @TableField("END_TIME")
    private LocalDateTime endTime;

    /**
     * FieldFill.INSERT lets ImbsMetaObjectHandler set this on insert. The entity has no updateTime
     * or deleted field, so the strict fills for those are skipped here.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;
}
