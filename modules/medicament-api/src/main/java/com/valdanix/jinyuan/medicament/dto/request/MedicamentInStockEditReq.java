/*
 * Request body for resubmitting a returned medicament in-stock record. Bean Validation checks the
 * id, mining area, operator, warehouse, item list, task id and in-store time. Lombok generates the
 * accessors, equals, hashCode and toString.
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
 * @description: 药剂编辑入库实体
 */
@Data
@Schema(description = "药剂入库退回修改请求")
public class MedicamentInStockEditReq implements Serializable {
    /**
     * Required here, unlike the save request, because the edit targets an existing record.
     */
    @Schema(description = "ID")
    @NotNull(message = "ID不可为空")
    private Long id;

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
     * NotBlank rejects null, empty and whitespace-only text.
     */
    @Schema(description = "任务ID")
    @NotBlank(message = "任务ID不可为空")
    private String taskId;

    @Schema(description = "入库时间")
    @NotNull(message = "入库时间不能为空！")
    private LocalDateTime inStoreTime;
}
