/*
 * Carries a medicine-name filter and tenant id on top of BaseQuery's fields, with Lombok accessors
 * and equality that includes the superclass.
 */
package com.valdanix.jinyuan.config.dto.request;

import com.valdanix.cloud.sdk.api.dto.zhswjcssv2.BaseQuery;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class MedicineManagementQueryDTO extends BaseQuery {

    @Schema(description = "药剂名称")
    private String medicineName;

    private String tenantId;

}
