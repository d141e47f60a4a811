/*
 * Holds one timestamped reading of a named factor, keeping the value as a String; @Data generates
 * accessors.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class InstrumentRealDataDTO {

    @Schema(description = "因子名称")
    private String factorName;

    @Schema(description = "数值")
    private String data;

    @Schema(description = "数据时间")
    private LocalDateTime dataTime;
}
