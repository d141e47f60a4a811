/*
 * Optional filters for paging purchases by code, title, mining area, status, revoke flag and
 * purchase date range.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 耗材采购分页查询
 */
@Data
@Schema(description = "耗材采购分页查询")
public class PurchaseConsumablePageReq implements Serializable {

    @Schema(description = "采购编码")
    private String code;

    @Schema(description = "采购标题")
    private String title;

    @Schema(description = "所属矿区")
    private String miningAreaId;

    @Schema(description = "状态")
    private Integer status;

    @Schema(description = "是否撤单 0：否 1：是")
    private Integer isRevoke;

    /**
     * The date bounds are Strings, not LocalDate, so neither their format nor their order is
     * checked when the request is bound; ConsumableOutStorePageReq uses LocalDateTime bounds
     * instead.
     */
    @Schema(description = "采购开始日期 yyyy-MM-dd")
    private String startDate;

    @Schema(description = "采购结束日期 yyyy-MM-dd")
    private String endDate;
}
