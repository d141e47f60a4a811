/*
 * One medicament line of an in-store receipt, with the supplier it came from and a fractional
 * quantity.
 */
package com.valdanix.jinyuan.medicament.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;

/**
 * 药剂入库明细
 */
@Data
@TableName("serv_medicament_in_store_detail")
public class MedicamentInStoreDetail implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;

    private Long medicamentIdStoreId;

    private Long medicamentId;

    private Long supplierId;

    /**
     * Stored as a Double, so values like 2.5 are allowed; sums of such values can carry binary
     * rounding.
     */
    private Double quantity;

    private String remark;
}
