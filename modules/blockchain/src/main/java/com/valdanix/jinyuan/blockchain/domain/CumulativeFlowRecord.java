/*
 * Maps one row of serv_cumulative_flow_record: a single cumulative flow reading at a data time,
 * keyed only by instrument code. It has none of the area, line or name context that the day report
 * carries. Flow is again a String, and CREATE_TIME is filled on insert.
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

/**
 * <p>
 * 累计流量记录表
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_cumulative_flow_record")
public class CumulativeFlowRecord implements Serializable {

    /**
     * Fixed serialization version, as in the day report.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment key, assigned by the database on insert.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 数据时间
     */
    @TableField("DATA_TIME")
    private LocalDateTime dataTime;

    /**
     * 仪表编码
     */
    @TableField("INSTRUMENT_CODE")
    private String instrumentCode;

    /**
     * 累计流量
     */
    @TableField("CUMULATIVE_FLOW")
    private String cumulativeFlow;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;


}
