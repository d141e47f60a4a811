/*
 * Holds a waveform's samples together with their unit, sampling frequency and point count.
 */
package com.valdanix.jinyuan.warning.dto.thirdpart;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 安康报警波形数据
 */
@Data
@Schema(description = "安康报警波形数据")
public class AkWarningWaveformDataDTO {

    /**
     * For this primitive array, Lombok's equals compares the contents element by element.
     */
    @Schema(description = "波形数组")
    private double[] waveData;

    @Schema(description = "波形单位")
    private String waveunit;

    @Schema(description = "采样频率")
    private Float sampleFre;

    /**
     * Nothing here checks that this count matches the length of waveData.
     */
    @Schema(description = "采样点数")
    private Integer samplePoint;
}
