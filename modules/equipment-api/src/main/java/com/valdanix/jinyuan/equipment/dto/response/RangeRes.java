/*
 * Pair of numeric bounds for an analysis range; not Serializable, unlike the other responses here.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 大数据分析范围实体
 */
@Data
@Schema(description = "大数据分析范围实体")
public class RangeRes {

    @Schema(description = "开始范围")
    private Double startRange;

    @Schema(description = "结束范围")
    private Double endRange;
}
