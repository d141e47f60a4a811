/*
 * Lombok @Data carrier of four business-type fields. The Schema annotations only document them for
 * OpenAPI.
 */
package com.valdanix.jinyuan.patrol.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 业务类型（供其他服务按 id 取名称）
 */
@Data
public class BusinessTypeInfoDTO {

    @Schema(description = "业务类型id")
    private Long id;

    @Schema(description = "业务类型名称")
    private String name;

    @Schema(description = "业务类型编码")
    private String code;

    @Schema(description = "父id")
    private Long parentId;
}
