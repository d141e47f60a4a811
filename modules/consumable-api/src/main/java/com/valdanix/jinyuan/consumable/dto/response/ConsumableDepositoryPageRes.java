/*
 * One row of a warehouse page, field for field the same as ConsumableDepositoryDetailRes. A field
 * added to only one of them makes the list and detail views show different data.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 耗材仓库分页返回
 */
@Data
@Schema(description = "耗材仓库分页返回")
public class ConsumableDepositoryPageRes implements Serializable {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "仓库名称")
    private String name;

    @Schema(description = "负责人ID")
    private String principalId;

    /**
     * The principal's name and phone are display values paired with principalId.
     */
    @Schema(description = "负责人")
    private String principalName;

    @Schema(description = "负责人电话")
    private String principalPhone;

    @Schema(description = "所属矿区ID")
    private String miningAreaId;

    /**
     * miningAreaName is the display value for miningAreaId.
     */
    @Schema(description = "所属矿区")
    private String miningAreaName;

    @Schema(description = "地址")
    private String address;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
