/*
 * Maps serv_purchase_equipment_detail rows: one line with equipment name, specification, quantity,
 * unit price and total price, linked by a Long PURCHASE_ID.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@TableName("serv_purchase_equipment_detail")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PurchaseEquipmentDetail {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("EQUIPMENT_NAME")
    private String equipmentName;

    @TableField("PURCHASE_ID")
    private Long purchaseId;

    /**
     * BigDecimal keeps exact money amounts. Nothing here ties TOTAL_PRICE to NUM times UNIT_PRICE:
     * 3 items at 2.50 are not forced to a stored total of 7.50.
     */
    @TableField("TOTAL_PRICE")
    private BigDecimal totalPrice;

    @TableField("SPECIFICATION")
    private String specification;

    @TableField("NUM")
    private Integer num;

    @TableField("UNIT_PRICE")
    private BigDecimal unitPrice;
}
