/*
 * Lombok data holder that ties one business, identified by its id and type, to a dosing task id.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 业务加药任务配置
 *
 */
@Data
public class BusinessTaskConfigDTO {

    @Schema(description = "业务id")
    private Long businessId;

    @Schema(description = "业务类型 1.加药量预测 2.水质预测")
    private Integer businessType;

    @Schema(description = "加药任务id")
    private Long taskId;

    
}
