/*
 * Carries one consumable return record to API clients: its identifiers, mining area and warehouse
 * with names, the outbound request it returns against, and its approval-flow status and flags,
 * with Lombok supplying accessors, both constructors and a builder.
 */
package com.valdanix.jinyuan.flow.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ConsumableReturnResDTO {

    @Schema(description = "ID")
    private Long consumableReturnId;

    @Schema(description = "回库单号")
    private String code;

    @Schema(description = "所属矿区")
    private String miningAreaId;

    @Schema(description = "所属矿区名称")
    private String miningAreaName;

    @Schema(description = "所属仓库")
    private String warehouseId;

    @Schema(description = "所属仓库名称")
    private String warehouseName;

    @Schema(description = "出库申请单ID")
    private Long outStoreId;

    @Schema(description = "出库申请单编号")
    private String outStoreCode;

    /**
     * Holds the returning person's identifier, and creator holds the matching display name.
     */
    @Schema(description = "回库人员")
    private String createBy;

    @Schema(description = "回库人员名称")
    private String creator;

    @Schema(description = "备注")
    private String remark;

    /**
     * Shares its schema description with returnTime, but the two are independent fields.
     */
    @Schema(description = "回库时间")
    private LocalDateTime createTime;

    /**
     * Integer code 1 to 4 as the schema lists, and nothing here limits it to that range.
     */
    @Schema(description = "状态 1.审批中 2.审批通过 3.审批拒绝 4.审批失效")
    private Integer state;

    @Schema(description = "全局实例id")
    private Long relationId;

    @Schema(description = "是否重新上报")
    private Boolean isReport;

    @Schema(description = "是否支持转批")
    private Boolean canHandleTask;

    @Schema(description = "转办表单id")
    private Long customId;

    @Schema(description = "是否为代理审批")
    private Boolean isTranslation;

    @Schema(description = "流程流转id")
    private Long flowRunId;

    @Schema(description = "流程制定者id")
    private String flowCreateBy;

    /**
     * Uses an Integer 1/0 code, not a Boolean like the other flags.
     */
    @Schema(description = "是否撤销 1：撤销 0：否")
    private Integer isRevoke;

    @Schema(description = "回库时间")
    private LocalDateTime returnTime;
}
