/*
 * One medicament line of an out-store document, keyed by medicamentOutStoreId, with its supplier
 * and issued quantity.
 */
package com.valdanix.jinyuan.medicament.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;

/**
 * 药剂出库明细
 */
@Data
@TableName("serv_medicament_out_store_detail")
public class MedicamentOutStoreDetail implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;

    private Long medicamentOutStoreId;

    private Long medicamentId;

    private Long supplierId;

    private Double quantity;

    /**
     * Return, wastage and transit amounts are tracked on the line beside quantity, all as Double.
     */
    private Double returnQuantity;

    private Double wastageQuantity;

    private Double transitQuantity;

    private String remark;
}
