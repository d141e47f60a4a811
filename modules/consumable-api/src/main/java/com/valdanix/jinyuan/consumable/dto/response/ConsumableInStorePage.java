/*
 * One row of an in-store page. It links the in-store record to its purchase by both ID and code,
 * names the operator, warehouse and mining area by ID and display name, and carries the status,
 * revoke flag and timestamps. The workflow task and instance IDs are included as well.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 耗材入库分页返回
 */
@Data
@Schema(description = "耗材入库分页返回")
public class ConsumableInStorePage implements Serializable {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "入库申请单编号")
    private String code;

    /**
     * purchaseId and purchaseCode both identify the source purchase, one for lookups and one for
     * display.
     */
    @Schema(description = "采购ID")
    private Long purchaseId;

    @Schema(description = "采购编码")
    private String purchaseCode;

    @Schema(description = "操作人员ID")
    private String operateUser;

    @Schema(description = "操作人员")
    private String operateUserName;

    @Schema(description = "联系方式")
    private String phone;

    /**
     * warehouseId is a Long here, while ConsumableOutStorePageReq filters by a String warehouseId.
     */
    @Schema(description = "所属仓库ID")
    private Long warehouseId;

    @Schema(description = "所属仓库")
    private String warehouseName;

    @Schema(description = "所属矿区ID")
    private String miningAreaId;

    @Schema(description = "所属矿区")
    private String miningAreaName;

    @Schema(description = "当前状态 1:已提交 2：审核中 3：已结束 4：已退回")
    private Integer status;

    @Schema(description = "是否销单")
    private Integer isRevoke;

    @Schema(description = "入库时间")
    private LocalDateTime inStoreTime;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    /**
     * taskId has the same String form that PurchaseConsumableInspectReq and
     * PurchaseConsumableEditReq take for their taskId.
     */
    @Schema(description = "任务ID")
    private String taskId;

    @Schema(description = "实例ID")
    private String instanceId;
}
