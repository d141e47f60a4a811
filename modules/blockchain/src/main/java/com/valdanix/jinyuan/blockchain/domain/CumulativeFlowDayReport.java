/*
 * Maps one row of table serv_cumulative_flow_day_report through MyBatis-Plus annotations. Each row
 * pairs an instrument's cumulative flow reading and data time with the mining area and product
 * line it belongs to, plus names and unit. Lombok generates accessors, equals/hashCode, a builder
 * and both constructors. The flow value is held as a String, so any arithmetic must parse it
 * first. CREATE_TIME is marked for automatic fill on insert rather than being set by callers.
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
 * 累计流量日报表
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_cumulative_flow_day_report")
public class CumulativeFlowDayReport implements Serializable {

    /**
     * Fixed serialization version, so changing fields does not by itself break reading earlier
     * serialized forms.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Database auto-increment assigns the key. Leave it null before insert; MyBatis-Plus writes
     * the generated value back afterwards.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 矿区编码
     */
    @TableField("MINING_AREA_CODE")
    private String miningAreaCode;

    /**
     * 矿区标识
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    /**
     * 矿区名称
     */
    @TableField("MINING_AREA_NAME")
    private String miningAreaName;

    /**
     * 产线标识
     */
    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    /**
     * 产线编码
     */
    @TableField("PRODUCT_LINE_CODE")
    private String productLineCode;

    /**
     * 产线名称
     */
    @TableField("PRODUCT_LINE_NAME")
    private String productLineName;

    /**
     * 仪表编码
     */
    @TableField("INSTRUMENT_CODE")
    private String instrumentCode;


    /**
     * 仪表单位
     */
    @TableField("INSTRUMENT_UNIT")
    private String instrumentUnit;

    /**
     * 累计流量
     */
    @TableField("CUMULATIVE_FLOW")
    private String cumulativeFlow;

    /**
     * 数据时间
     */
    @TableField("DATA_TIME")
    private LocalDateTime dataTime;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 仪表名称
     */
    @TableField("INSTRUMENT_NAME")
    private String instrumentName;


}
