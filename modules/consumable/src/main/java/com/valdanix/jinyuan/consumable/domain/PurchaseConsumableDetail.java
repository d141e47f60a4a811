/*
 * One line of a purchase order: the consumable, the quantities ordered, surplus and stocked, the
 * unit price and the total price.
 */
package com.valdanix.jinyuan.consumable.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 耗材采购明细
 */
@Data
@TableName("serv_purchase_consumable_detail")
public class PurchaseConsumableDetail implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;

    private Long purchaseId;

    private Long consumableId;

    private Integer quantity;

    private Integer surplusQuantity;

    private Integer stockQuantity;

    /**
     * Money is kept as BigDecimal; for example, 3 at 2.50 would give a totalPrice of 7.50, but
     * nothing in this class derives it, so the caller must keep the two consistent.
     */
    private BigDecimal price;

    private BigDecimal totalPrice;

    private String remark;
}
