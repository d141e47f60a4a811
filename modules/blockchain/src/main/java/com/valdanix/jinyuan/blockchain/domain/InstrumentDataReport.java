/*
 * Maps one row of the serv_instrument_data_report table, a metered reading from an instrument on a
 * mining-area production line, through MyBatis-Plus column annotations. Lombok generates the
 * accessors, equals, hashCode, toString, a builder and both constructors. The value and its
 * timestamp are kept as plain strings, so any parsing is left to callers. Only createTime is
 * marked for insert-time auto-fill, which MyBatis-Plus applies through a registered fill handler.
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
 * 计量仪表数据上报
 * </p>
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_instrument_data_report")
public class InstrumentDataReport implements Serializable {

    /**
     * Serialization checks this fixed version; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With AUTO, the insert leaves the key to the database's auto-increment, and MyBatis-Plus
     * writes the generated value back into id.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 矿区编码
     */
    @TableField("MINING_AREA_CODE")
    private String miningAreaCode;

    /**
     * 产线编码
     */
    @TableField("PRODUCT_LINE_CODE")
    private String productLineCode;

    /**
     * 设备编码（计量仪表编码）
     */
    @TableField("INSTRUMENT_CODE")
    private String instrumentCode;

    /**
     * 设备类型
     */
    @TableField("INSTRUMENT_TYPE")
    private Integer instrumentType;

    /**
     * 功能类型
     */
    @TableField("FUNCTION_TYPE")
    private Integer functionType;

    /**
     * 单位
     */
    @TableField("INSTRUMENT_UNIT")
    private String instrumentUnit;

    /**
     * 数值
     */
    @TableField("DATA_VAL")
    private String dataVal;

    /**
     * 数据时间
     */
    @TableField("DATA_TIME")
    private String dataTime;

    /**
     * 类型
     */
    @TableField("TYPE")
    private Integer type;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 矿区名称
     */
    @TableField("MINING_AREA_NAME")
    private String miningAreaName;

    /**
     * 产线名称
     */
    @TableField("PRODUCT_LINE_NAME")
    private String productLineName;

    /**
     * 计量仪表名称
     */
    @TableField("INSTRUMENT_NAME")
    private String instrumentName;


}
