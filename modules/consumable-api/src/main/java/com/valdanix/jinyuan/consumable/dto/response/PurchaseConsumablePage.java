/*
 * Page row for a consumable purchase order: its code, title, mining area, date, person in charge,
 * type, status and revoke flag, a consumable name and a price total. It also carries the workflow
 * task and instance ids that a caller uses to act on the order.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 耗材采购分页返回
 */
@Data
@Schema(description = "耗材采购分页返回")
public class PurchaseConsumablePage implements Serializable {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "采购编码")
    private String code;

    @Schema(description = "采购标题")
    private String title;

    @Schema(description = "所属矿区ID")
    private String miningAreaId;

    @Schema(description = "所属矿区")
    private String miningAreaName;

    /**
     * The purchase date is a String, as it is on the PurchaseConsumable entity, so no date parsing
     * happens here.
     */
    @Schema(description = "采购时间")
    private String purchaseDate;

    @Schema(description = "负责人ID")
    private String inChargeUser;

    @Schema(description = "负责人")
    private String inChargeUserName;

    @Schema(description = "采购类型")
    private Integer type;

    /**
     * Integer status code; PurchaseStatusEnum lists purchase states 1 to 4, but this class does
     * not tie the field to that enum.
     */
    @Schema(description = "状态")
    private Integer status;

    /**
     * Yes/no flag held as an Integer; CommonJudgeEnum maps 1 to 是 and 0 to 否.
     */
    @Schema(description = "是否撤单")
    private Integer isRevoke;

    @Schema(description = "采购耗材")
    private String consumableName;

    /**
     * The total is a String here, while PurchaseConsumableDetail keeps its prices as BigDecimal,
     * so it must be converted when the page is filled.
     */
    @Schema(description = "采购总价")
    private String priceTotal;

    @Schema(description = "任务ID")
    private String taskId;

    @Schema(description = "实例ID")
    private String instanceId;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
