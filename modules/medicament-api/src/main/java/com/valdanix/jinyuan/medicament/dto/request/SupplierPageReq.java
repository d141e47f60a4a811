/*
 * Carries optional filters for a paged supplier search. No field has a validation constraint, so
 * any filter may be null. The two creation times bound a time range.
 */
package com.valdanix.jinyuan.medicament.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Schema(description = "供应商分页请求")
@Data
public class SupplierPageReq {

    @Schema(description = "名称")
    private String name;


    @Schema(description = "负责人")
    private String principal;


    @Schema(description = "药剂名称")
    private String medicamentName;


    @Schema(description = "开始创建时间")
    private LocalDateTime startCreateTime;

    @Schema(description = "结束创建时间")
    private LocalDateTime endCreateTime;
}
