/*
 * One node of a process-diagram response: the node's name and an Integer flag, 1 if reached, 0 if
 * not.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

@Data
@Schema(description = "流程图返回")
public class PurchaseMedicamentProcessRes implements Serializable {

    @Schema(description = "节点名称")
    private String linkName;

    @Schema(description = "是否走到该节点  1：是 0：否")
    private Integer isArrive;
}
