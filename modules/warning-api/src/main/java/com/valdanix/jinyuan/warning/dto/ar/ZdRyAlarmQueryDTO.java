/*
 * Query filter for alarm records with optional ids, channel name, alarm type, review method and
 * review state, plus a required alarm start-time range, with accessors generated by Lombok @Data.
 */
package com.valdanix.jinyuan.warning.dto.ar;

import com.valdanix.jinyuan.warning.enums.CheckStateEnum;
import com.valdanix.jinyuan.warning.enums.CheckTypeEnum;
import com.valdanix.jinyuan.warning.enums.SceneTypeEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

@Data
public class ZdRyAlarmQueryDTO{

    @Schema(description = "ID列表")
    List<String> ids;

    @Schema(description = "视频通道名称")
    String channelName;


    @Schema(description = "报警类型")
    private SceneTypeEnum violationCode;


    /**
     * Both bounds are required, and the check runs only when the object goes through Bean
     * Validation.
     */
    @NotNull(message = "报警开始时间要求非空")
    @Schema(description = "报警开始时间(起)")
    private LocalDateTime alarmStartDateTimeStart;
    @NotNull(message = "报警开始时间要求非空")
    @Schema(description = "报警开始时间(止)")
    private LocalDateTime alarmStartDateTimeEnd;

    @Schema(description = "审核方式")
    private CheckTypeEnum checkWay;

    @Schema(description = "审核状态")
    private CheckStateEnum checkState;
}
