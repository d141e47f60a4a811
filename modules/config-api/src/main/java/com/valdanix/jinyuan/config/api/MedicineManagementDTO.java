package com.valdanix.jinyuan.config.api;

import com.valdanix.cloud.sdk.api.dto.zhsw.psfw.BaseDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 药剂管理 dto
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class MedicineManagementDTO extends BaseDTO {

    /**
     * 药剂名称
     */
    @Schema(description = "药剂名称")
    private String  medicineName;

    /**
     * 换算系数
     */
    @Schema(description = "换算系数")
    private Double coefficient;
}
