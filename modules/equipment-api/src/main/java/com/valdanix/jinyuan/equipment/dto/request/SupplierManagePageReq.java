/*
 * Holds optional filters for a paged supplier query; neither field has a constraint, so either may
 * be null or blank.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "供应商管理分页请求")
public class SupplierManagePageReq {

    @Parameter(description = "组织机构代码")
    private String orgCode;

    @Parameter(description = "供应商名称")
    private String supplierName;

}
