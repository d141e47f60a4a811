/*
 * Maps one row of serv_cumulative_flow_day_report as a MyBatis-Plus entity. Each row holds an
 * instrument's cumulative flow reading with its collection time, tagged with the mining area and
 * production line the instrument belongs to. The database assigns the ID by auto-increment.
 * CREATE_TIME is set on insert by the registered MyBatis-Plus fill handler. Both the current and
 * the original flow are kept as strings, so nothing here parses or checks them as numbers.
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
 * Lombok supplies accessors, equals/hashCode, toString, a builder and both constructors, so rows
 * can be built field by field or created empty by the persistence layer.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_cumulative_flow_day_report")
public class CumulativeFlowDayReport implements Serializable {

    /**
     * Deserialization compares this value with the stream's, so changing it makes earlier
     * serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 数据Id
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 矿区编码
     */
    @TableField("MINING_AREA_CODE")
    private String miningAreaCode;

    /**
     * 矿区Id
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    /**
     * 矿区名称
     */
    @TableField("MINING_AREA_NAME")
    private String miningAreaName;

    /**
     * 产线Id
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
     * 仪表位号
     */
    @TableField("INSTRUMENT_UNIT")
    private String instrumentUnit;

    /**
     * 仪表流量数据
     */
    @TableField("CUMULATIVE_FLOW")
    private String cumulativeFlow;

    /**
     * 实时数据采集时间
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

    /**
     * 原始流量
     */
    @TableField("OLD_CUMULATIVE_FLOW")
    private String oldCumulativeFlow;


}
