/*
 * One node in a process-diagram response, pairing the node name with a reached flag; Lombok @Data
 * supplies the accessors.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;

@Data
@Schema(description = "流程图返回")
public class PurchaseConsumableProcessRes implements Serializable {

    @Schema(description = "节点名称")
    private String linkName;

    @Schema(description = "是否走到该节点  1：是 0：否")
    private Integer isArrive;

}
