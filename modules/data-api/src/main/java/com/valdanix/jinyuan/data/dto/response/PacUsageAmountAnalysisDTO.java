package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 加药量值
 *
 */
@Data
public class PacUsageAmountAnalysisDTO implements Serializable {

    /**
     * 数据
     */
    @Schema(description = "数据")
    private Map<String, PacUsageAmountAnalysisDetailDTO> amountData;

    /**
     * 横坐标时间轴
     */
    @Schema(description = "横坐标时间轴")
    private List<String> timeList;
}
