/*
 * Holds the filter for listing consumable returns by mining area, warehouse, flow state, keywords
 * and page view.
 */
package com.valdanix.jinyuan.flow.dto.request;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

/**
 * @description 易耗品回库信息
 */
@Data
public class ConsumableReturnSearchDTO {

    @Parameter(description = "所属矿区")
    String miningAreaId;

    @Parameter(description = "流程状态 1.审批中 2.审批通过 3.审批拒绝 4.审批失效")
    Integer state;

    @Parameter(description = "所属仓库")
    String warehouseId;

    @Parameter(description = "关键词")
    String keywords;

    /**
     * This is the only required filter, and it picks which list view is queried.
     */
    @Parameter(description = "页面标识 1：全部 2：我发起的 3:待办 4：已办")
    @NotNull(message = "页面标识不可为空")
    Integer pageSign;

    @Parameter(description = "是否撤销 0：否 1：是")
    Integer isRevoke;

    /**
     * Kept out of the generated API docs, so callers are not shown this list.
     */
    @Hidden
    List<String> miningAreaIds;

}
