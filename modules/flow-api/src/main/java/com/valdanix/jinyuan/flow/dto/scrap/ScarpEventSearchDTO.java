/*
 * Holds filter criteria for searching scrap-equipment events, including a report-time window;
 * Lombok's @Data generates its accessors.
 */
package com.valdanix.jinyuan.flow.dto.scrap;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class ScarpEventSearchDTO {
    @Schema(description = "报废设备名称")
    String scrapEquipment;

    /**
     * Same 1-to-4 state codes as ScrapEventResDTO.state.
     */
    @Schema(description = "流程状态 1.审批中 2.审批通过 3.审批拒绝 4.审批失效")
    Integer state;

    @Schema(description = "开始上报时间")
    LocalDateTime createTimeStart;

    @Schema(description = "结束上报时间")
    LocalDateTime createTimeEnd;

    @Schema(description = "发起人名称")
    private String createByName;

    @Schema(description = "发起人")
    private String createBy;

}
