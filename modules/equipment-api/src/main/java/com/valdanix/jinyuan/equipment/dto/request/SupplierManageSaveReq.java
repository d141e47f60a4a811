/*
 * Carries a supplier to add or edit, with required identity, contact and address fields and
 * optional coordinates, pictures, files, remark and level.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.NotBlank;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "供应商新增、编辑请求")
public class SupplierManageSaveReq {
    @Schema(description = "ID，编辑时必填")
    private Long id;

    @NotBlank(message = "组织机构代码不可为空")
    private String orgCode;

    @NotBlank(message = "供应商名称不可为空")
    private String supplierName;

    @NotBlank(message = "负责人不可为空")
    private String principal;

    @NotBlank(message = "联系方式不可为空")
    private String contactPhone;

    /**
     * Coordinates are plain strings with no constraint and no numeric parsing here.
     */
    private String longitude;

    private String latitude;

    @NotBlank(message = "供应商地址不可为空")
    private String address;

    private String pics;

    private String remark;

    private String files;

    private Integer supplierLevel;
}
