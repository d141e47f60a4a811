/*
 * One entry in a purchase's approval trail, recording the step, the approver, the outcome, the
 * time it happened and an optional remark.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

@Data
@Schema(description = "药剂采购流转日志")
public class PurchaseLog implements Serializable {

    @Schema(description = "节点")
    private String linkName;
    @Schema(description = "审批人")
    private String userName;
    /**
     * Coded outcome: 1 means approved, 2 rejected, 3 returned for changes.
     */
    @Schema(description = "审批结果 1:通过 2：不通过 3：退回修改")
    private Integer consequence;
    @Schema(description = "操作时间")
    private LocalDateTime operateTime;
    @Schema(description = "备注")
    private String remark;
}
