/*
 * Holds one instrument reading: its code, when it was taken and its value, with accessors
 * generated by Lombok.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * @description 仪表数据
 */
@Schema(description = "仪表数据")
@Data
public class InstrumentDataRes {

    @Schema(description = "编码")
    private String code;

    @Schema(description = "监测数据时间")
    private LocalDateTime dataTime;

    /**
     * A boxed Double, so a reading can be left null.
     */
    @Schema(description = "数值")
    private Double dataVal;

}
