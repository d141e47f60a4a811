package com.valdanix.jinyuan.warning.dto.ar;

import com.valdanix.jinyuan.warning.enums.CheckStateEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * Manual review of AI alarm records; records are looked up within the given window, by default the last seven days.
 */
@Data
public class AiAlarmRecordCheckDTO {

    /**
     * NotEmpty rejects null and an empty list, but not a list that holds null or blank ids.
     */
    @Schema(description = "ID列表")
    @NotEmpty(message = "ID列表不可为空")
    private List<String> ids;

    @Schema(description = "审核状态")
    @NotNull(message = "审核状态不可为空")
    private CheckStateEnum checkState;

    /**
     * Both bounds are optional, and nothing checks that the start comes before the end.
     */
    @Schema(description = "报警开始时间(起)")
    private LocalDateTime alarmStartDateTimeStart;

    @Schema(description = "报警开始时间(止)")
    private LocalDateTime alarmStartDateTimeEnd;
}
