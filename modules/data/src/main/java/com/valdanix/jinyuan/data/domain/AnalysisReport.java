/*
 * Maps one row of the serv_analysis_report table, holding a mining area's monthly analysis report
 * text with its month, area and report type, as a MyBatis-Plus entity whose accessors, builder and
 * constructors Lombok generates. The database assigns ID on insert. MyBatis-Plus automatic fill
 * sets CREATE_TIME on insert and UPDATE_TIME on insert and update, while creator and updateUser
 * carry no fill setting, so callers must set them.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 考核-监测分析报告
 * </p>
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_analysis_report")
public class AnalysisReport implements Serializable {

    /**
     * Fixed at 1 so instances serialized earlier still deserialize after compatible field changes;
     * changing it makes those stored forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 月度
     */
    @TableField(value = "TOTAL_MONTH")
    private String totalMonth;

    /**
     * 矿区Id
     */
    @TableField(value = "MINING_AREA_ID")
    private String miningAreaId;

    /**
     * 矿区名称
     */
    @TableField(value = "MINING_AREA_NAME")
    private String miningAreaName;

    /**
     * 月报类型
     */
    @TableField(value = "MONTH_REPORT_TYPE")
    private Integer monthReportType;

    /**
     * 矿区月报
     */
    @TableField(value = "ANALYSIS_REPORT")
    private String analysisReport;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 创建人
     */
    @TableField(value = "CREATOR")
    private String creator;

    /**
     * 更新时间
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * 更新人
     */
    @TableField(value = "UPDATE_USER")
    private String updateUser;
}
