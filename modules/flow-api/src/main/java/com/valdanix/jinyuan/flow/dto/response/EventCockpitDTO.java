/*
 * Cockpit event response holding a total, a completed total and the event list, with
 * Lombok-generated accessors.
 */
package com.valdanix.jinyuan.flow.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * 作战室 事件 返回实体类
 */
@Data
public class EventCockpitDTO {

    /**
     * Nothing here derives this from the list size, so it is set separately.
     */
    @Schema(description = "事件数量")
    private Integer count;

    @Schema(description = "事件办结数量")
    private Integer competeCount;

    @Schema(description = "事件list")
    private List<EventResDTO> events;
}
