/*
 * Maps one row of the serv_reach_rate_analysis table through MyBatis-Plus. Each row holds
 * monitored, reached and not-reached counts for a monitoring factor code at a data time, scoped by
 * mining area, product line and process unit. Lombok generates the accessors, builder,
 * constructors, equals/hashCode and toString. The timestamps and deleted flag are marked for
 * automatic fill, and the flag is the logical-delete marker, so deletes become flag updates and
 * queries filter flagged rows out.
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
import lombok.ToString;

/**
 * Equality covers every field, including id and timestamps, so two rows with identical counts but
 * different ids are not equal.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
@EqualsAndHashCode
@TableName("serv_reach_rate_analysis")
public class ReachRateAnalysis implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the auto-increment id, so it is null on a newly built object until
     * MyBatis-Plus writes back the generated key after insert.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private  Long id;
    /**
     * 监测数
     */
    @TableField("MONITOR_NUM")
    private  Integer monitorNum;
    /**
     * 达标数
     */
    @TableField("REACH_NUM")
    private  Integer reachNum;
    /**
     * 未达标数
     */
    @TableField("NO_REACH_NUM")
    private  Integer noReachNum;
    @TableField("TYPE")
    private  Integer type;
    /**
     * 监测因子编号
     */
    @TableField("CODE")
    private  String code;
    /**
     * 数据时间
     */
    @TableField("DATA_TIME")
    private  java.time.LocalDateTime dataTime;
    /**
     * The analysis day is kept as text, not a date type, so any comparison or ordering on it is by
     * string.
     */
    @TableField("ANALYSIS_DAY")
    private String analysisDay;
    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private  java.time.LocalDateTime createTime;
    /**
     * 更新时间
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private  LocalDateTime updateTime;
    /**
     * 所属矿区UUID
     */
    @TableField("MINING_AREA_ID")
    private  String miningAreaId;
    /**
     * 所属产线UUID
     */
    @TableField("PRODUCT_LINE_ID")
    private  String productLineId;
    /**
     * 所属工段ID
     */
    @TableField("PROCESS_UNIT_ID")
    private  String processUnitId;
    /**
     * 删除标志
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;
}
