/*
 * Row of the paged supplier listing. Its fields match SupplierDetailRes one for one, including the
 * nested medicament list.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * 供应商分页返回
 */
@Data
@Schema(description = "供应商分页返回")
public class SupplierPageRes implements Serializable {

    @Schema(description = "ID")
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

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    /**
     * Each listed supplier carries its own nested list, which stays null unless it is filled for
     * that row.
     */
    @Schema(description = "供应药剂")
    private List<SupplierMedicamentRes> medicamentList;
}
