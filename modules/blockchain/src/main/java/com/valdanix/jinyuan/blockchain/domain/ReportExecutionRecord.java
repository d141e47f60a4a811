/*
 * Maps one row of serv_report_execution_record, the progress marker for one report type: the start
 * and end dates of the last period counted. Per the field comment, reportType holds a
 * TotalBusinessTypeEnum name.
 */
package com.valdanix.jinyuan.blockchain.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDate;

import lombok.Data;

/**
 * 报表统计执行进度(serv_report_execution_record): 每类报表最后统计到的日期
 */
@Data
@TableName("serv_report_execution_record")
public class ReportExecutionRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id by auto-increment. With no createTime or updateTime field, the
     * fill handler sets nothing on this entity.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 报表类型, TotalBusinessTypeEnum 的名称
     */
    @TableField("REPORT_TYPE")
    private String reportType;

    /**
     * 最后统计的开始日期
     */
    @TableField("LAST_START_TIME")
    private LocalDate lastStartTime;

    /**
     * 最后统计的结束日期
     */
    @TableField("LAST_END_TIME")
    private LocalDate lastEndTime;
}
