/*
 * Response row for a rainwater collection pond list, pairing a pump's code, state and control mode
 * with its linked level gauge and its latest level and current readings; Lombok generates
 * accessors, a builder and both constructors, and the Swagger schemas document each field.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Schema(description = "雨水收集池列表返回")
public class rwhPondConfListRes {
    @Schema(description = "泵的名称")
    private String equipName;
    @Schema(description = "泵的编码")
    private String equipCode;
    /**
     * Boxed Integer, so it can be null when no state is set; the schema lists codes 0 to 5.
     */
    @Schema(description = "当前状态 0:停止 1：开启 2：故障 3：离线 4：停止中 5：开启中")
    private Integer status ;
    @Schema(description = "关联液位计编码")
    private String instrumentCode;
    @Schema(description = "关联液位计名称")
    private String instrumentName;

    @Schema(description = "异常数值持续时长")
    private Integer duration ;

    @Schema(description = "自控 手控 1：手控 0：自控")
    private Integer controlStatus;//自控 手控 1：手控 0：自控

    @Schema(description = "启动液位联锁值")
    private Double runThreshold;

    @Schema(description = "停止液位联锁值")
    private Double stopThreshold;

    @Schema(description = "实测液位值")
    private Double dataVal;

    @Schema(description = "实测电流值")
    private Double electricCurrent;

    /**
     * Carries no zone or offset.
     */
    @Schema(description = "液位监测时间")
    private LocalDateTime dataTime;


}
