/*
 * MyBatis-Plus entity for table serv_instrument_data_real: each row holds an instrument code, a
 * factor code, and the time and value of the reading. Lombok provides accessors, a builder and
 * constructors.
 */
package com.valdanix.jinyuan.data.domain;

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
 * 仪表实时数据(每个仪表因子的最新读数)
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_instrument_data_real")
public class InstrumentDataReal implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves the key to the database's auto-increment and writes the generated value
     * back into id after insert.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 仪表编码
     */
    @TableField("CODE")
    private String code;

    /**
     * 因子编码
     */
    @TableField("FACTOR_CODE")
    private String factorCode;

    /**
     * 数据时间
     */
    @TableField("DATA_TIME")
    private LocalDateTime dataTime;

    /**
     * 数据值
     */
    @TableField("DATA_VAL")
    private Double dataVal;
}
