/*
 * Real-time inflow and outflow monitoring response for the comprehensive cockpit, made of a
 * timestamp and two result lists.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

@Data
@Schema(description = "综合驾驶舱 进出水实时监测返回")
public class CockpitInoutWaterRealRes implements Serializable {
    /**
     * Time of the latest sample; it is null until set, as are both lists, since no field has a
     * default.
     */
    @Schema(description = "最近监测时间")
    private LocalDateTime dataTime;
    @Schema(description = "数据")
    private List<CockpitInoutRealDataRes> dataList;

    @Schema(description = "监测项数据")
    private List<DataListRes> values;
}
