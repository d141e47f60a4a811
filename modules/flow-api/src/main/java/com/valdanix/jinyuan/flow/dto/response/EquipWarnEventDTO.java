/*
 * Carries four status counts of alarm events for monitored equipment in an API response. Lombok
 * generates accessors, a builder and both constructors.
 */
package com.valdanix.jinyuan.flow.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Classname EquipWarnEventDTO
 * @Description 监控设备的报警事件dto
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EquipWarnEventDTO {

    /**
     * These are boxed Long values, so any count left unset stays null rather than zero.
     */
    @Schema(description = "故障转事件数量")
    private Long faultEventNum;

    @Schema(description = "已失效事件数量")
    private Long expireEventNum;

    @Schema(description = "处置中事件数量")
    private Long handlingEventNum;

    @Schema(description = "已完成事件数量")
    private Long finishedEventNum;

}
