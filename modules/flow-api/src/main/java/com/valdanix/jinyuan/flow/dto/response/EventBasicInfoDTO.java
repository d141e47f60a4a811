/*
 * Summary of one event for display: id, code, name, state with its display name, level, initiator
 * and report time, plus the linked flow instance id. The Lombok builder and both constructors let
 * callers fill it fluently or field by field.
 */
package com.valdanix.jinyuan.flow.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EventBasicInfoDTO {
    @Schema(description = "事件id")
    private Long id;

    @Schema(description = "事件编号")
    private String code;

    @Schema(description = "事件名称")
    private String name;

    @Schema(description = "状态")
    private Integer state;

    @Schema(description = "状态名称")
    private String statusName;

    @Schema(description = "事件等级")
    private String eventLevel;

    @Schema(description = "发起人")
    private String createBy;

    @Schema(description = "发起人名称")
    private String createByName;

    @Schema(description = "上报时间")
    private LocalDateTime createTime;

    @Schema(description = "流程实例id")
    private Long relationId;
}
