/*
 * Carries the optional filters for a paged query of medicament stock-out requests, with accessors
 * generated by Lombok @Data. It holds two separate time ranges, and the mining-area list is not
 * exposed in the API docs.
 */
package com.valdanix.jinyuan.medicament.dto.request;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * <p>
 * 药剂出库分页请求
 * </p>
 *
 */
@Data
@Schema(description = "药剂出库分页请求")
public class MedicamentOutStorePageReq implements Serializable {

    @Schema(description = "出库申请单编号")
    private String code;

    @Schema(description = "所属仓库ID")
    private String warehouseId;

    @Schema(description = "开始时间")
    private LocalDateTime startTime;

    @Schema(description = "结束时间")
    private LocalDateTime endTime;

    @Hidden
    private List<String> miningAreaIds;

    @Schema(description = "出库开始时间")
    private LocalDateTime outStoreStartTime;

    @Schema(description = "出库结束时间")
    private LocalDateTime outStoreEndTime;

}
