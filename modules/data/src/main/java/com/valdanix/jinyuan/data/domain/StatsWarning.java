/*
 * MyBatis-Plus entity for one row of serv_stats_warning, holding a business day's event counts by
 * outcome, warning counts and warning-duration totals for a mining area, product line and process
 * unit. Lombok generates the accessors, builder and both constructors.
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
@TableName("serv_stats_warning")
public class StatsWarning implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With AUTO the database assigns the key, so leave this null when inserting.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("BUSINESS_DAY")
    private LocalDate businessDay;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField("PROCESS_UNIT_ID")
    private String processUnitId;

    @TableField("TIME_TYPE")
    private Integer timeType;

    @TableField("AGREE_EVENT_NUM")
    private Integer agreeEventNum;

    @TableField("REFUSE_EVENT_NUM")
    private Integer refuseEventNum;

    @TableField("PROCESSING_EVENT_NUM")
    private Integer processingEventNum;

    @TableField("EXPIRED_EVENT_NUM")
    private Integer expiredEventNum;

    @TableField("WARNING_NUM")
    private Integer warningNum;

    @TableField("RELIEVE_WARNING_NUM")
    private Integer relieveWarningNum;

    @TableField("PERSIST_WARNING_NUM")
    private Integer persistWarningNum;

    @TableField("WARN_DURATION_SUM")
    private Integer warnDurationSum;

    @TableField("MIN_WARN_DURATION")
    private Integer minWarnDuration;

    @TableField("MAX_WARN_DURATION")
    private Integer maxWarnDuration;

    /**
     * TableLogic makes MyBatis-Plus turn deletes into updates of this flag and filter flagged rows
     * out of its generated queries. The INSERT fill lets a registered fill handler set it on
     * insert.
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Unlike createTime, this is filled on update as well as insert.
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
