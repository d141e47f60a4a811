/*
 * Response body that carries equipment fault counts, fault-to-event counts and maintenance counts,
 * described to the API docs through Swagger schema annotations. Lombok @Data generates the
 * getters, setters, equals, hashCode and toString, so the class holds no logic of its own.
 */
package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "设备故障信息返回")
public class EquipmentFaultInfoRes {

    /**
     * Every counter is a boxed Long, so a field that is never set stays null rather than 0.
     */
    @Schema(description = "历史总故障数量")
    private Long allFaultNum;

    @Schema(description = "日均故障数量")
    private Long avgDayFaultNum;

    @Schema(description = "当前持续中故障数量")
    private Long continueFaultNum;

    @Schema(description = "今日新增故障数量")
    private Long dailyGainFaultNum;

    @Schema(description = "已解除故障数量")
    private Long relieveFaultNum;

    @Schema(description = "平均持续时长")
    private Long avgDuration;

    /**
     * The event and maintenance counters below are separate groups, and nothing in this class ties
     * them to the fault totals above.
     */
    @Schema(description = "故障转事件数量")
    private Long faultEventNum;


    @Schema(description = "待处置事件数量")
    private Long unHandleEventNum;


    @Schema(description = "处置中事件数量")
    private Long handlingEventNum;


    @Schema(description = "已完成事件数量")
    private Long finishedEventNum;

    @Schema(description = "临时维修设备数量")
    private Long maintainNum;

    @Schema(description = "进行中维修设备数量")
    private Long maintainingNum;

    @Schema(description = "已完成维修设备数量")
    private Long finishedMaintainNum;

    @Schema(description = "已失效维修设备数量")
    private Long invalidMaintainNum;

}
