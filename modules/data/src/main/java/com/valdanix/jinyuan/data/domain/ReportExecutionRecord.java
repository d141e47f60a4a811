/*
 * Entity for serv_report_execution_record, holding for each report type the start and end dates of
 * the last statistics run. Deletes are logical through IS_DELETED, and the application's
 * MetaObjectHandler fills the flag and both timestamps.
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

/**
 * <p>
 * 报表执行记录: 每类报表最后一次统计的日期, 定时任务据此续算
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_report_execution_record")
public class ReportExecutionRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 报表类型(TotalBusinessTypeEnum的名称)
     */
    @TableField("REPORT_TYPE")
    private String reportType;

    /**
     * 最后统计的开始日期
     */
    @TableField("LAST_START_TIME")
    private LocalDate lastStartTime;

    /**
     * 最后统计的结束日期, 为空表示该日未完成
     */
    @TableField("LAST_END_TIME")
    private LocalDate lastEndTime;

    @TableLogic
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    private Boolean deleted;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * INSERT_UPDATE lets the fill handler set this on insert and refresh it on each entity update.
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
