/*
 * Request body for creating or updating a consumables stock-out record. It mirrors the stock-in
 * save request but has no purchase fields, adds an optional task ID, and records outStoreTime
 * instead of inStoreTime; Lombok and Bean Validation work the same way.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

/**
 * 新增出库
 */
@Data
@Schema(description = "耗材出库新增请求")
public class ConsumableOutStockSaveReq implements Serializable {

    @Schema(description = "ID修改时必传")
    private Long id;

    @Schema(description = "所属矿区")
    @NotBlank(message = "所属矿区不可为空")
    private String miningAreaId;

    @Schema(description = "操作人员ID")
    @NotBlank(message = "操作人员ID不可为空")
    private String operateUser;

    @Schema(description = "联系方式")
    private String phone;

    @Schema(description = "所属仓库")
    @NotNull(message = "所属仓库不可为空")
    private Long warehouseId;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "图片")
    private List<String> pics;

    @Schema(description = "附件")
    private List<String> files;

    @Schema(description = "出库耗材列表")
    @NotNull(message = "出库耗材列表不可为空")
    @Valid
    private List<InStoreConsumableReq> dataList;

    @Schema(description = "任务ID")
    private String taskId;

    @Schema(description = "出库时间")
    @NotNull(message = "出库时间不能为空！")
    private LocalDateTime outStoreTime;
}
