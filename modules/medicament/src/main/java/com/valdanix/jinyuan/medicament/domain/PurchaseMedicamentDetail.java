/*
 * One purchased medicament line of a purchase order, with its supplier, quantities and prices.
 */
package com.valdanix.jinyuan.medicament.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 药剂采购明细
 */
@Data
@TableName("serv_purchase_medicament_detail")
public class PurchaseMedicamentDetail implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;

    private Long purchaseId;

    private Long medicamentId;

    private Long supplierId;

    private Double quantity;

    /**
     * surplusQuantity and stockQuantity are separate Double columns kept beside the ordered
     * quantity.
     */
    private Double surplusQuantity;

    private Double stockQuantity;

    /**
     * Prices are BigDecimal for exact decimal money, while quantities stay Double.
     */
    private BigDecimal price;

    private BigDecimal totalPrice;

    private String remark;
}
