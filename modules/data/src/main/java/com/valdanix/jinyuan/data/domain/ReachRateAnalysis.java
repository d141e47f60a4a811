/*
 * Maps reach-rate analysis rows in serv_reach_rate_analysis through MyBatis-Plus, holding
 * monitored, reached and not-reached counts per code, time and area, line or process unit.
 * Lombok's @Builder needs an all-arguments constructor, and the explicit @NoArgsConstructor stops
 * @Builder from generating one, so @AllArgsConstructor keeps both the builder and no-argument
 * construction available. The @TableLogic flag on deleted makes MyBatis-Plus delete calls update
 * IS_DELETED and makes its generated queries skip flagged rows.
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

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

/**
 * (ReachRateAnalysis)实体表
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@TableName("serv_reach_rate_analysis")
@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@Builder
public class ReachRateAnalysis implements Serializable {

    /**
     * A fixed value keeps Java serialization from relying on a compiler-computed identifier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("MONITOR_NUM")
    private Integer monitorNum;

    @TableField("REACH_NUM")
    private Integer reachNum;

    @TableField("NO_REACH_NUM")
    private Integer noReachNum;

    @TableField("TYPE")
    private Integer type;

    @TableField("CODE")
    private String code;

    @TableField("DATA_TIME")
    private LocalDateTime dataTime;

    @TableField("ANALYSIS_DAY")
    private String analysisDay;

    /**
     * MyBatis-Plus fills this only on insert, and only when a MetaObjectHandler sets it; otherwise
     * it stays null.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Filled on both insert and update by the same handler mechanism, so it tracks the latest
     * write.
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * 矿区ID
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    /**
     * 产线ID
     */
    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    /**
     * 工序单元ID
     */
    @TableField("PROCESS_UNIT_ID")
    private String processUnitId;

    /**
     * 是否删除（逻辑删除标记）
     */
    @TableLogic
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    private Boolean deleted;
}
