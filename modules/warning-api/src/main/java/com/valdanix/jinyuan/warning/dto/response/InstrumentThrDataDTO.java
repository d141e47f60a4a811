package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * <p>
 * description：仪表阈值及监测数据
 * </p>
 *
 */
@Data
public class InstrumentThrDataDTO {

    @Schema(description = "仪表单位")
    private  String  instrumentUnit;

    /**
     * Thresholds are boxed Doubles, so a level with no configured bound can arrive as null.
     */
    @Schema(description = "I级最小阈值")
    private  Double  oneMinThreshold;

    @Schema(description = "I级最大阈值")
    private  Double  oneMaxThreshold;

    @Schema(description = "II级最小阈值")
    private  Double  twoMinThreshold;

    @Schema(description = "II级最大阈值")
    private  Double  twoMaxThreshold;

    /**
     * Package-private, unlike the other fields; the Lombok accessors still expose it.
     */
    @Schema(description = "监测数据")
    List<InstrumentRealDataDTO> data;

}
