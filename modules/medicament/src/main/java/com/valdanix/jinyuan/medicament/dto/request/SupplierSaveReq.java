/*
 * Request body for saving a supplier together with the medicaments it supplies.
 */
package com.valdanix.jinyuan.medicament.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 供应商保存
 */
@Data
@Schema(description = "供应商保存")
public class SupplierSaveReq implements Serializable {

    @Schema(description = "ID 修改时必传")
    private Long id;

    @Schema(description = "供应商名称")
    private String name;

    @Schema(description = "负责人")
    private String principal;

    @Schema(description = "联系方式")
    private String phone;

    @Schema(description = "地址")
    private String address;

    @Schema(description = "备注")
    private String remark;

    /**
     * Each id here gives one supplier-medicament pairing, the shape that SupplierMedicament stores
     * with supplierId and medicamentId.
     */
    @Schema(description = "供应药剂ID")
    private List<Long> medicamentIds;
}
