/*
 * Carries a rating change for one supplier: id picks the record and supplierLevel sets its rating.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
@Schema(description = "供应商评级请求")
public class SupplierManageLevelReq {

    @Parameter(description = "ID")
    @NotNull(message = "ID不可为空")
    private Long id;

    /**
     * Min and Max treat null as valid, so NotNull is what rejects a missing level, while 0 or 4
     * fail the range.
     */
    @Parameter(description = "供应商等级 1:增长性伙伴 2:观察对象 3:淘汰对象")
    @NotNull(message = "供应商级别不可为空")
    @Min(value = 1, message = "供应商级别为1~3")
    @Max(value = 3, message = "供应商级别为1~3")
    private Integer supplierLevel;

}
