/*
 * Carries a cockpit production-line analysis query (one mining area, a set of line IDs and a date
 * range), with Lombok @Data generating accessors and Bean Validation marking every field required.
 */
package com.valdanix.jinyuan.data.dto.request.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.Set;

import lombok.Data;

@Data
@Schema(description = "生产线请求")
public class ProduceLineAnalysisReq {
    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区不可为空")
    private String miningAreaId;

    @Schema(description = "生产线")
    @NotNull(message = "生产线不可为空")
    private Set<String> productLineIds;

    @Schema(description = "开始日期")
    @NotBlank(message = "开始日期不可为空")
    private String startDate;

    @Schema(description = "结束日期")
    @NotBlank(message = "结束日期不可为空")
    private String endDate;
}
