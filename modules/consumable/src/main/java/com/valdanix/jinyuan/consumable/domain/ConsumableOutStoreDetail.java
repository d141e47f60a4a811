/*
 * One line of an out-store order: the consumable, the quantity issued, and the quantities
 * returned, wasted and in transit.
 */
package com.valdanix.jinyuan.consumable.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;

/**
 * 耗材出库明细
 */
@Data
@TableName("serv_consumable_out_store_detail")
public class ConsumableOutStoreDetail implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;

    private Long consumableOutStoreId;

    private Long consumableId;

    private Integer quantity;

    /**
     * The returned, wastage and transit quantities sit beside quantity, and nothing in this class
     * checks how they relate to it.
     */
    private Integer returnQuantity;

    private Integer wastageQuantity;

    private Integer transitQuantity;

    private String remark;
}
