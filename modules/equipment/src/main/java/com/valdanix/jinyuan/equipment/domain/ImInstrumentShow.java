/*
 * MyBatis-Plus entity for one row of the serv_im_instrument_show table, tying an instrument point
 * code to a product line together with an ordering value. Lombok generates the accessors, the
 * builder and both constructors, and the ID is left null until the database assigns it on insert.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 仪表展示
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_im_instrument_show")
public class ImInstrumentShow implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 主键
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 仪表点编号
     */
    @TableField(value = "INSTRUMENT_CODE")
    private String instrumentCode;
    /**
     * 产品线
     */
    @TableField(value = "PRODUCT_LINE_ID")
    private String productLineId;
    /**
     * Maps ORDER_INDEX. It is a nullable Integer, and nothing in this class sorts by it, so any
     * display order has to come from the query that reads these rows.
     */
    @TableField(value = "ORDER_INDEX")
    private Integer orderIndex;


}
