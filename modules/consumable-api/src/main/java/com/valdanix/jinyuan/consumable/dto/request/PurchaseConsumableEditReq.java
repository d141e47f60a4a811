/*
 * Request body for resubmitting a returned purchase. It repeats the fields of
 * PurchaseConsumableSaveReq with the same Jakarta constraints, and adds the purchase id and the
 * workflow task ID the edit is made against. The constraints take effect only where validation is
 * triggered on this object.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 功能描述:
 * 耗材采购退回修改请求
 */
@Data
@Schema(description = "耗材采购退回修改请求")
public class PurchaseConsumableEditReq implements Serializable {

    @Schema(description = "ID")
    @NotNull(message = "ID不可为空")
    private Long id;

    @Schema(description = "所属矿区")
    @NotBlank(message = "所属矿区不可为空")
    private String miningAreaId;

    @Schema(description = "采购标题")
    @NotBlank(message = "采购标题不可为空")
    @Size(max = 20, message = "标题最大为20字")
    private String title;

    @Schema(description = "采购时间 格式为yyyy-MM-dd")
    @NotBlank(message = "采购时间不可为空")
    private String purchaseDate;

    @Schema(description = "负责人")
    @NotBlank(message = "负责人不可为空")
    private String inChargeUser;

    @Schema(description = "采购类型 1:个人采购 2：统一采购")
    @NotNull(message = "采购类型不可为空")
    @Max(value = 2, message = "采购类型最大为2")
    @Min(value = 1, message = "采购类型最小为1")
    private Integer type;

    @Schema(description = "采购说明")
    @Size(max = 100, message = "采购说明不能超过个100 字符")
    private String description;

    @Schema(description = "采购耗材")
    @Size(min = 1, message = "采购耗材最少为1条")
    private List<PurchaseConsumableReq> dataList;

    @Schema(description = "任务ID")
    @NotBlank(message = "任务ID不可为空")
    private String taskId;
}
