/*
 * Has the same fields, types and order as SupplierManageDetailRes, so the all-field constructors
 * of the two types take identical parameter lists. The level arrives both as a number and as a
 * name, and they are kept in step only by whoever fills them.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SupplierManagePageRes {
    private Long id;

    private String orgCode;

    private String supplierName;

    private String principal;

    private String contactPhone;

    private String longitude;

    private String latitude;

    private String address;

    private String pics;

    private String remark;

    private String files;

    private Integer supplierLevel;

    private String supplierLevelName;

    private String creator;

    private LocalDateTime createTime;
}
