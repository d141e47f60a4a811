/*
 * Carries the editable fields of a warehouse for a save. No bean-validation constraints are
 * declared, so any field, id included, may arrive null.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 耗材仓库保存
 */
@Data
@Schema(description = "耗材仓库保存")
public class ConsumableDepositorySaveReq implements Serializable {

    @Schema(description = "ID 修改时必传")
    private Long id;

    @Schema(description = "仓库名称")
    private String name;

    /**
     * principalId is a String while id is a Long, and the warehouse response types keep the same
     * split.
     */
    @Schema(description = "负责人ID")
    private String principalId;

    @Schema(description = "所属矿区")
    private String miningAreaId;

    @Schema(description = "地址")
    private String address;

    @Schema(description = "备注")
    private String remark;
}
