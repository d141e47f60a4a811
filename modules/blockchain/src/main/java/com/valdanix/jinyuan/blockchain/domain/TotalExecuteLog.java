/*
 * Maps one row of serv_total_execute_log, one execution of a statistics job. A row holds the
 * business type, result code and failure message, the time range counted, whether it was a re-run,
 * an extra remark and how long the run took. The builder lets a job fill these as it finishes,
 * while createTime comes from BlockchainMetaObjectHandler at insert.
 */
package com.valdanix.jinyuan.blockchain.domain;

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

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_total_execute_log")
public class TotalExecuteLog implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 业务类型
     */
    @TableField("BUSINESS_TYPE")
    private Integer businessType;

    /**
     * 执行结果
     */
    @TableField("EXECUTE_RESULT")
    private Integer executeResult;

    /**
     * 失败原因
     */
    @TableField("EXECUTE_MSG")
    private String executeMsg;

    /**
     * 统计开始时间
     */
    @TableField("CALCULATE_START_TIME")
    private LocalDateTime calculateStartTime;

    /**
     * 统计结束时间
     */
    @TableField("CALCULATE_END_TIME")
    private LocalDateTime calculateEndTime;

    /**
     * 执行时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 是否是重新统计
     */
    @TableField("IS_RE_EXECUTE")
    private Boolean reExecute;

    /**
     * 扩展信息备注
     */
    @TableField("EXPAND_REMARK")
    private String expandRemark;

    /**
     * 花费时间
     */
    @TableField("EXECUTE_COST_TIME")
    private Long executeCostTime;
}
