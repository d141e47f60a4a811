/*
 * Serializable result that groups the real-time monitoring item entries under a single inflow or
 * outflow type code.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
@Schema(description = "进出水实时数据")
public class CockpitInoutRealDataRes implements Serializable {

    @Schema(description = "进出水类型")
    private Integer type;

    @Schema(description = "监测项数据")
    private List<DataListRes> dataList;
}
