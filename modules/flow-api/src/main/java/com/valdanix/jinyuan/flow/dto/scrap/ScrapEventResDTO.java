/*
 * Describes one scrap-equipment event in a result list, joining equipment details with its
 * approval-flow data such as state, flow run and transfer options; Lombok generates accessors,
 * constructors and a builder.
 */
package com.valdanix.jinyuan.flow.dto.scrap;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ScrapEventResDTO {

    @Schema(description = "设备报废id")
    private Long equipmentScrapId;

    @Schema(description = "报废设备")
    String scrapEquipment;

    @Schema(description = "报废设备")
    String code;

    @Schema(description = "设备位置")
    String equipmentLocation;

    @Schema(description = "流程名称")
    private String flowName;

    @Schema(description = "申请时间")
    private LocalDateTime createTime;

    @Schema(description = "申请人")
    private String createBy;

    @Schema(description = "申请数量")
    private Integer equipmentNum;

    /**
     * Uses the same 1-to-4 codes that the search DTO filters on.
     */
    @Schema(description = "事件状态 1.审批中 2.审批通过 3.审批拒绝 4.审批失效")
    private Integer state;

    /**
     * Kept apart from equipmentScrapId and flowRunId, so mapping code must set each id separately.
     */
    @Schema(description = "全局实例id")
    private Long relationId;

    @Schema(description = "1.事件 2.任务办理")
    private Integer type;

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

}
