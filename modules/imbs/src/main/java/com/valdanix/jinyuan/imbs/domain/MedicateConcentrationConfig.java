/*
 * Maps a row of serv_medicate_concentration_config through MyBatis-Plus. Each row holds PAC and
 * PAM concentrations and multiples for a mining area and production line.
 */
package com.valdanix.jinyuan.imbs.domain;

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

@TableName("serv_medicate_concentration_config")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MedicateConcentrationConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this key on insert, so it stays null on a built object until the object
     * is saved.
     */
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

    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

    /**
     * MyBatis-Plus automatic fill sets this only on insert, while updateTime is filled on both
     * insert and update.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

}
