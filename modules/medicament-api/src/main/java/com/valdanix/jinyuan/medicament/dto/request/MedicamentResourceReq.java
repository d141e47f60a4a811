/*
 * Holds filter criteria for listing medicament resources. No field carries a validation
 * constraint, so every criterion is optional. Lombok @Data supplies the getters, setters, equals
 * and hashCode.
 */
package com.valdanix.jinyuan.medicament.dto.request;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 功能描述:
 * 药剂资源库请求
 */
@Data
@Schema(description = "药剂资源库请求")
public class MedicamentResourceReq implements Serializable {

    @Schema(description = "所属仓库")
    private Long warehouseId;

    @Schema(description = "供应商")
    private Long supplierId;

    @Schema(description = "所属矿区")
    private String miningAreaId;

    @Schema(description = "关键字")
    private String keywords;

    @Hidden
    private List<String> miningAreaIds;
}
