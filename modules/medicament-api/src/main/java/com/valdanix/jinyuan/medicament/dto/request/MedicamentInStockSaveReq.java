/*
 * Request body for creating a medicament in-stock record. It carries the same fields as the edit
 * request except id and task id, and Bean Validation checks mining area, operator, warehouse and
 * item list.
 */
package com.valdanix.jinyuan.medicament.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * @description: 药剂入库实体
 */
@Data
@Schema(description = "药剂入库新增请求")
public class MedicamentInStockSaveReq implements Serializable {
    @Schema(description = "所属矿区")
    @NotBlank(message = "所属矿区不可为空")
    private String miningAreaId;

    @Schema(description = "采购ID")
    private Long purchaseId;

    @Schema(description = "采购编码")
    private String purchaseCode;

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

    @Schema(description = "入库药剂")
    @NotNull(message = "入库药剂不可为空")
    @Valid
    private List<InStoreMedicamentReq> dataList;

    /**
     * No constraint here, so null passes validation, while the edit request requires this time.
     */
    @Schema(description = "入库时间")
    private LocalDateTime inStoreTime;

}
