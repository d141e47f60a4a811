/*
 * Maps a row of serv_cumulative_flow that holds an instrument code, a starting flow with its time,
 * and a running cumulative flow. It also holds the time of the last upkeep, the last detected
 * period time and the previous cumulative value. Every flow amount is kept as a String, so
 * arithmetic needs parsing first.
 */
package com.valdanix.jinyuan.blockchain.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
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
 * cumulativeFlow uses the ALWAYS update strategy, so an update by entity writes that column even
 * when it is null. Under the default not-null strategy, the other fields are skipped when null.
 * updateTime is filled on both insert and update.
 */
@Data
@TableName("serv_cumulative_flow")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CumulativeFlow implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 设备编码
     */
    @TableField("INSTRUMENT_CODE")
    private String instrumentCode;

    /**
     * 起始流量
     */
    @TableField("INIT_FLOW")
    private String initFlow;

    /**
     * 累计流量
     */
    @TableField(value = "CUMULATIVE_FLOW", updateStrategy = FieldStrategy.ALWAYS)
    private String cumulativeFlow;

    /**
     * 起始流量时间
     */
    @TableField("INIT_FLOW_TIME")
    private LocalDateTime initFlowTime;

    /**
     * 上次维护累计流量的时间
     */
    @TableField("LAST_CAL_TIME")
    private LocalDateTime lastCalTime;

    /**
     * 更新时间
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * 最后一次累计流量维护时检测到的周期的时间
     */
    @TableField("LAST_CAL_PERIOD_TIME")
    private LocalDateTime lastCalPeriodTime;

    /**
     * 上次累计的流量
     */
    @TableField("LAST_CUMULATIVE_FLOW")
    private String lastCumulativeFlow;


}
