/*
 * Serializable log entry for one step of an equipment purchase flow: node, approver, outcome code,
 * time and remark, with Lombok-generated accessors.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 设备采购流转日志
 */
@Data
@Schema(description = "设备采购流转日志")
public class PurchaseLog implements Serializable {

    @Schema(description = "节点")
    private String linkName;

    @Schema(description = "审批人")
    private String userName;

    /**
     * Boxed, so it stays null when unset.
     */
    @Schema(description = "审批结果 1:通过 2：不通过 3：退回修改")
    private Integer consequence;

    /**
     * LocalDateTime carries no time zone.
     */
    @Schema(description = "操作时间")
    private LocalDateTime operateTime;

    @Schema(description = "备注")
    private String remark;
}
