/*
 * One entry in a purchase's flow log, recording the node, the approver, the result code, the time
 * and any remark; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@Data
@Schema(description = "耗材采购流转日志")
public class PurchaseLog implements Serializable {

    @Schema(description = "节点")
    private String linkName;

    @Schema(description = "审批人")
    private String userName;

    @Schema(description = "审批结果 1:通过 2：不通过 3：退回修改")
    private Integer consequence;

    @Schema(description = "操作时间")
    private LocalDateTime operateTime;

    @Schema(description = "备注")
    private String remark;

}
