/*
 * Carries the optional filters for a paged query of medicament stock-in requests. Lombok @Data
 * generates the accessors, and the Swagger annotations only document the fields. Any field left
 * null is simply absent from the request.
 */
package com.valdanix.jinyuan.medicament.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * <p>
 * 药剂入库分页请求
 * </p>
 *
 */
@Data
@Schema(description = "药剂入库分页请求")
public class MedicamentInStorePageReq implements Serializable {

    @Schema(description = "入库申请单编号")
    private String code;

    @Schema(description = "采购编码")
    private String purchaseCode;

    @Schema(description = "所属仓库ID")
    private String warehouseId;

    /**
     * Uses the numeric codes in the description (1 to 4); this class itself does not check the
     * range.
     */
    @Schema(description = "状态 1:已提交 2:审核中 3:已结束 4:已退回")
    private Integer status;

    @Schema(description = "是否撤单 1：是 0：否")
    private Integer isRevoke;

    /**
     * The start and end times bound the stock-in time, and either one may be null.
     */
    @Schema(description = "入库开始时间")
    private LocalDateTime inStoreStartTime;

    @Schema(description = "入库结束时间")
    private LocalDateTime inStoreEndTime;


}
