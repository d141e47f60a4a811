/*
 * Query filters for paging stock-in records; every field is optional and carries no validation
 * annotations.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 入库分页请求
 */
@Data
@Schema(description = "耗材入库分页请求")
public class ConsumableInStorePageReq implements Serializable {

    @Schema(description = "入库申请单编号")
    private String code;

    @Schema(description = "采购编码")
    private String purchaseCode;

    /**
     * Unlike the save requests, the warehouse ID is a String here rather than a Long.
     */
    @Schema(description = "所属仓库ID")
    private String warehouseId;

    @Schema(description = "状态 1:已提交 2:审核中 3:已结束 4:已退回")
    private Integer status;

    @Schema(description = "是否撤单 0：否 1：是")
    private Integer isRevoke;
    
    /**
     * The pattern in the description is documentation only, since no format annotation is declared
     * on either time field.
     */
    @Schema(description = "入库开始时间，yyyy-MM-dd HH:mm:ss")
    private LocalDateTime inStoreStartTime;

    @Schema(description = "入库结束时间，yyyy-MM-dd HH:mm:ss")
    private LocalDateTime inStoreEndTime;
}
