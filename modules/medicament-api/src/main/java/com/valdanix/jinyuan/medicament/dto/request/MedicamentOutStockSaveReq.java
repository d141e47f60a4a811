/*
 * Request body for creating or editing a medicament stock-out, checked with Jakarta Bean
 * Validation when the object is validated. The warehouse is a Long here, while the paging requests
 * take it as a String. The list of stock-out items carries its own nested constraints.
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
 * <p>
 * 药剂出库新增请求
 * </p>
 *
 */
@Data
@Schema(description = "药剂出库新增请求")
public class MedicamentOutStockSaveReq implements Serializable {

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

    @Schema(description = "出库药剂")
    @NotNull(message = "出库药剂不可为空")
    @Valid
    private List<OutStoreMedicamentReq> dataList;

    @Schema(description = "出库时间")
    @NotNull(message = "出库时间不可为空")
    private LocalDateTime outStoreTime;

}
