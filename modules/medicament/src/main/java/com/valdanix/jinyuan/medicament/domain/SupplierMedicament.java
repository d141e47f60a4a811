/*
 * Join row between Supplier and Medicament by their ids. It has no delete flag, so a generated
 * delete physically removes the row.
 */
package com.valdanix.jinyuan.medicament.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;

/**
 * 供应商供应的药剂
 */
@Data
@TableName("basic_supplier_medicament")
public class SupplierMedicament implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;

    private Long supplierId;

    private Long medicamentId;
}
