/*
 * Row of the paged medicament listing: the stored columns minus pictures, files, deletion and
 * update fields and creatorId, plus typeName.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 药剂分页返回
 */
@Data
@Schema(description = "药剂分页返回")
public class MedicamentPageRes implements Serializable {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "药剂编码")
    private String code;

    @Schema(description = "药剂名称")
    private String name;

    @Schema(description = "药剂类型")
    private Integer type;

    /**
     * typeName is not stored on Medicament and stays null unless it is set from the numeric type
     * while the page is built.
     */
    @Schema(description = "药剂类型名称")
    private String typeName;

    @Schema(description = "规格型号")
    private String specification;

    @Schema(description = "计量单位")
    private String unit;

    @Schema(description = "浓度配比")
    private Double concentrationRatio;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
