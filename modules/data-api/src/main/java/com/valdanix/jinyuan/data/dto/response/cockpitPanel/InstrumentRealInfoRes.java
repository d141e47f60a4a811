/*
 * Serializable response for one instrument's real-time reading: the factor measured, the
 * instrument's name and code, the value as text, and its timestamp. Lombok adds accessors, a
 * builder and constructors.
 */
package com.valdanix.jinyuan.data.dto.response.cockpitPanel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 仪表实时数据返回
 * </P>
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "仪表实时数据返回")
public class InstrumentRealInfoRes implements Serializable {

    @Schema(description = "因子名称")
    private String factorName;

    @Schema(description = "仪表名称")
    private String name;

    @Schema(description = "数值")
    private String data;

    /**
     * LocalDateTime stores only a local date and time, with no zone or offset.
     */
    @Schema(description = "数据时间")
    private LocalDateTime dataTime;

    @Schema(description = "编码")
    private String code;
}
