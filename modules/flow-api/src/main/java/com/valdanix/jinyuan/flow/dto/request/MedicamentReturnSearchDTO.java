/*
 * Search filters for medicament return info; pageSign is required and picks the tab, while
 * miningAreaIds holds the areas the caller may see.
 */
package com.valdanix.jinyuan.flow.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.Hidden;
import jakarta.validation.constraints.NotNull;
import java.util.List;

import lombok.Data;

/**
 * 药剂回库信息查询
 */
@Data
public class MedicamentReturnSearchDTO {
    @Schema(description = "所属矿区")
    private String miningAreaId;

    @Schema(description = "流程状态 1.审批中 2.审批通过 3.审批拒绝 4.审批失效")
    private Integer state;

    @Schema(description = "所属仓库")
    private String warehouseId;

    @Schema(description = "关键词")
    private String keywords;

    @NotNull(message = "页面标识不可为空")
    @Schema(description = "页面标识 1：全部 2：我发起的 3:待办 4：已办")
    private Integer pageSign;

    @Schema(description = "是否撤销 0：否 1：是")
    private Integer isRevoke;

    /**
     * Hidden only removes the field from the generated API docs.
     */
    @Hidden
    @Schema(description = "权限内矿区")
    private List<String> miningAreaIds;
}
