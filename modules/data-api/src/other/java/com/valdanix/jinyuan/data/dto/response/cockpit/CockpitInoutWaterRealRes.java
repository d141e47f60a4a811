/*
 * Serializable response for real-time inlet and outlet water monitoring, pairing one most recent
 * monitoring time with a list of CockpitInoutRealDataRes entries.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

@Schema(description = "综合驾驶舱 进出水实时监测返回")
@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
public class CockpitInoutWaterRealRes implements Serializable {

    @Schema(description = "最近监测时间")
    private LocalDateTime dataTime;

    /**
     * Starts as null because the field has no initializer.
     */
    @Schema(description = "数据")
    private List<CockpitInoutRealDataRes> dataList;

}
