/*
 * Filter fields for paging warehouses. No validation constraints are declared, so every field is
 * optional and may arrive null.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 耗材仓库分页查询
 */
@Data
@Schema(description = "耗材仓库分页查询")
public class ConsumableDepositoryPageReq implements Serializable {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "仓库名称")
    private String name;

    /**
     * The principal can be filtered by ID or by display name, which are kept as separate fields.
     */
    @Schema(description = "负责人ID")
    private String principalId;

    @Schema(description = "负责人")
    private String userName;

    @Schema(description = "所属矿区")
    private String miningAreaId;
}
