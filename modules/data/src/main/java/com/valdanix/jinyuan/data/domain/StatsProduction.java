/*
 * MyBatis-Plus entity for the serv_stats_production table, keyed by business day, mining area and
 * product line, holding paired in/out Double readings plus PAC and PAM values. Lombok generates
 * accessors, equals/hashCode, a builder and both constructors.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_stats_production")
public class StatsProduction implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves key generation to the database; id is null until MyBatis-Plus writes back
     * the generated key after insert.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("BUSINESS_DAY")
    private LocalDate businessDay;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField("IN_SS")
    private Double inSs;

    @TableField("IN_ZD")
    private Double inZd;

    @TableField("IN_WD")
    private Double inWd;

    @TableField("IN_PH")
    private Double inPh;

    @TableField("OUT_SS")
    private Double outSs;

    @TableField("OUT_ZD")
    private Double outZd;

    @TableField("OUT_WD")
    private Double outWd;

    @TableField("OUT_PH")
    private Double outPh;

    @TableField("PAC")
    private Double pac;

    @TableField("PAM")
    private Double pam;

    @TableField(value = "IS_DELETED",fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

    @TableField(value = "CREATE_TIME",fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * INSERT_UPDATE lets a registered fill handler set this on both insert and update, unlike
     * createTime.
     */
    @TableField(value = "UPDATE_TIME",fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    @TableField("OLD_IN_SS")
    private Double oldInSs;

    @TableField("OLD_OUT_SS")
    private Double oldOutSs;

    @TableField("OLD_OUT_ZD")
    private Double oldOutZd;


}
