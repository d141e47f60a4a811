/*
 * Request body for creating or updating a medicament. It carries no code, so the code column is
 * never set from this request.
 */
package com.valdanix.jinyuan.medicament.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 药剂保存
 */
@Data
@Schema(description = "药剂保存")
public class MedicamentSaveReq implements Serializable {

    @Schema(description = "ID 修改时必传")
    private Long id;

    @Schema(description = "药剂名称")
    private String name;

    @Schema(description = "药剂类型")
    private Integer type;

    @Schema(description = "规格型号")
    private String specification;

    @Schema(description = "计量单位")
    private String unit;

    @Schema(description = "浓度配比")
    private Double concentrationRatio;

    @Schema(description = "备注")
    private String remark;

    /**
     * pics and files arrive as lists, while Medicament stores each as one String, so they must be
     * converted before saving.
     */
    @Schema(description = "图片")
    private List<String> pics;

    @Schema(description = "附件")
    private List<String> files;
}
