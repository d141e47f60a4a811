/*
 * Query parameters for paging consumable return records, filtered by mining areas, flow state,
 * warehouse, keyword and revoke flag. Lombok supplies accessors, a builder and both constructors.
 */
package com.valdanix.jinyuan.flow.dto.request;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ConsumableReturnPageReqDTO {

    @Schema(description = "矿区")
    List<String> miningAreaIds;

    @Parameter(description = "流程状态 1.审批中 2.审批通过 3.审批拒绝 4.审批失效")
    Integer state;

    @Parameter(description = "所属仓库")
    String warehouseId;

    @Parameter(description = "关键词")
    String code;

    @Hidden
    List<String> userIds;

    Integer pageSign;
    Integer pageNum;
    Integer pageSize;

    @Parameter(description = "是否撤销")
    Integer isRevoke;

}
