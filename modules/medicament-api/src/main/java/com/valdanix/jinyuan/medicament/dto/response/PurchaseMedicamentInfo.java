/*
 * Response DTO for one medicament purchase record. It carries the header fields, the responsible
 * user and the mining area as ID and name pairs, and an amount total. It also carries its line
 * items in dataList and the revocation details. Lombok @Data generates the accessors, equals,
 * hashCode and toString.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

@Data
@Schema(description = "药剂采购基本信息")
public class PurchaseMedicamentInfo implements Serializable {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "采购编码")
    private String code;

    @Schema(description = "采购标题")
    private String title;

    @Schema(description = "负责人ID")
    private String inChargeUser;

    @Schema(description = "负责人名称")
    private String inChargeUserName;

    @Schema(description = "所属矿区ID")
    private String miningAreaId;

    @Schema(description = "所属矿区名称")
    private String miningAreaName;

    /**
     * Held as a String rather than a date type, so its format is whatever the code that fills it
     * writes.
     */
    @Schema(description = "采购时间")
    private String purchaseDate;

    @Schema(description = "采购说明")
    private String description;

    /**
     * BigDecimal keeps the money amount exact instead of subject to binary floating-point
     * rounding.
     */
    @Schema(description = "采购药剂金额")
    private BigDecimal medicamentPriceTotal;

    @Schema(description = "采购药剂列表")
    private List<PurchaseMedicamentList> dataList;

    @Schema(description = "状态")
    private Integer status;


    @Schema(description = "是否撤销")
    private Integer isRevoke;

    @Schema(description = "撤销人员名称")
    private String revokeUserName;

    @Schema(description = "撤销时间")
    private LocalDateTime revokeTime;
}
