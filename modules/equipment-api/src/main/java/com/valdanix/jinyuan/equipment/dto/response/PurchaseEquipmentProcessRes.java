/*
 * Serializable flow-chart response item pairing a node name with an arrival flag; Lombok generates
 * its accessors.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 流程图返回
 */
@Data
@Schema(description = "流程图返回")
public class PurchaseEquipmentProcessRes implements Serializable {

    @Schema(description = "节点名称")
    private String linkName;

    /**
     * Boxed Integer, so it stays null until set.
     */
    @Schema(description = "是否走到该节点  1：是 0：否")
    private Integer isArrive;
}
