/*
 * Holds the header of a new medicament purchase together with its line items. When the object is
 * validated, the check cascades into each PurchaseMedicamentReq in dataList, so one invalid line
 * fails the whole request.
 */
package com.valdanix.jinyuan.medicament.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Schema(description = "药剂采购新增请求")
@Data
public class PurchaseMedicamentSaveReq implements Serializable {

    @Schema(description = "所属矿区")
    @NotBlank(message = "所属矿区不可为空")
    private String miningAreaId;

    @Schema(description = "采购标题")
    @NotBlank(message = "采购标题不可为空")
    @Size(max = 20, message = "标题最大为20字")
    private String title;

    /**
     * The date is kept as a String, and only NotBlank applies, so these annotations do not check
     * the yyyy-MM-dd format named in the schema.
     */
    @Schema(description = "采购时间 格式为yyyy-MM-dd")
    @NotBlank(message = "采购时间不可为空")
    private String purchaseDate;

    @Schema(description = "负责人")
    @NotBlank(message = "负责人不可为空")
    private String inChargeUser;

    /**
     * Min and Max together limit the type to 1 or 2, so 0 or 3 is rejected. Min and Max accept
     * null, which is why NotNull is needed to catch a missing type.
     */
    @Schema(description = "采购类型 1:个人采购 2：统一采购")
    @NotNull(message = "采购类型不可为空")
    @Max(value = 2, message = "采购类型最大为2")
    @Min(value = 1, message = "采购类型最小为1")
    private Integer type;

    @Schema(description = "采购说明")
    @Size(max = 100, message = "采购说明不能超过个100 字符")
    private String description;

    /**
     * Size(min = 1) rejects an empty list, NotNull rejects null, and Valid checks the nested item
     * constraints.
     */
    @Schema(description = "采购药剂")
    @NotNull(message = "采购药剂不可为空")
    @Valid
    @Size(min = 1, message = "采购药剂最少为1条")
    private List<PurchaseMedicamentReq> dataList;

}
