/*
 * Filters and paging for listing medicament returns: mining areas, state, warehouse, keyword,
 * initiators, page tab and revoke flag.
 */
package com.valdanix.jinyuan.flow.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.List;

import lombok.Data;

/**
 * 药剂回库分页查询条件
 */
@Data
public class MedicamentReturnPageReqDTO {
    @Schema(description = "所属矿区")
    private List<String> miningAreaIds;

    @Schema(description = "流程状态")
    private Integer state;

    @Schema(description = "所属仓库")
    private String warehouseId;

    /**
     * Carries the search keyword text despite its name.
     */
    @Schema(description = "关键词")
    private String code;

    @Schema(description = "发起人")
    private List<String> userIds;

    /**
     * Tab code as in PageSignEnum: 1 all, 2 mine, 3 pending, 4 done.
     */
    @Schema(description = "页面标识")
    private Integer pageSign;

    @Schema(description = "偏移量")
    private Integer pageNum;

    @Schema(description = "每页条数")
    private Integer pageSize;

    @Schema(description = "是否撤销")
    private Integer isRevoke;
}
