/*
 * Holds one timestamped reading of a monitored factor; the value is kept as a String, so any
 * numeric parsing is left to the consumer.
 */
package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * <p>
 * description：仪表实时监测因子
 * </p>
 *
 */
@Data
public class InstrumentRealDataDTO {

    @Schema(description = "因子名称")
    private  String factorName;

    @Schema(description = "数值")
    private  String  data;

    @Schema(description = "数据时间")
    private  LocalDateTime dataTime;

}
