/*
 * Request body for creating or updating a consumables stock-in record: header fields plus a list
 * of item lines. Lombok generates the accessors, equals, hashCode and toString, and Bean
 * Validation checks the annotated fields when the caller triggers validation.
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
 * 新增入库
 */
@Data
@Schema(description = "耗材入库新增请求")
public class ConsumableInStockSaveReq implements Serializable {

    /**
     * No constraint is set here, so null passes validation; the schema text says it must be sent
     * when modifying.
     */
    @Schema(description = "ID修改时必传")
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

    @Schema(description = "入库时间")
    @NotNull(message = "入库时间不能为空！")
    private LocalDateTime inStoreTime;
    
    @Schema(description = "入库耗材")
    @NotNull(message = "入库耗材不可为空")
    @Valid
    private List<InStoreConsumableReq> dataList;
}
