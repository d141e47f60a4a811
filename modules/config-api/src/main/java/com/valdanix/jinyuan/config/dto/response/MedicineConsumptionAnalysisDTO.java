/*
 * Chart data for medicine consumption: a time axis plus named series of values.
 */
package com.valdanix.jinyuan.config.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class MedicineConsumptionAnalysisDTO implements Serializable {

    /**
     * Series values are boxed Doubles, so individual points may be null.
     */
    @Schema(description = "数据")
    private Map<String, List<Double>> consumptionData;

    @Schema(description = "横坐标时间轴")
    private List<String> timeList;


}
