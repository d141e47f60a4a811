/*
 * Names the water processing unit and dosage pump code for a pump switch. Bean Validation requires
 * both fields.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 加药泵切换请求
 */
@Data
@Schema(description = "加药泵切换请求")
public class DosagePumpChangeReq {

    /**
     * Only null is rejected, so zero or negative ids pass.
     */
    @Parameter(description = "水处理单元ID")
    @NotNull(message = "水处理单元不可为空")
    private Long waterProcessingUnitId;

    /**
     * Null, empty and whitespace-only codes are rejected.
     */
    @Parameter(description = "加药泵编码")
    @NotBlank(message = "加药泵编码不可为空")
    private String dosagePumpCode;

}
