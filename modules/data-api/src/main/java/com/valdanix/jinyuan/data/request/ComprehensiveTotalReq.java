/*
 * Query model for comprehensive totals, where Bean Validation requires a non-blank mining area and
 * non-null start and end dates, while both product line fields stay optional.
 */
package com.valdanix.jinyuan.data.request;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@Tag(name = "综合报表请求模型")
public class ComprehensiveTotalReq {
    @Parameter(description = "矿区ID")
    @NotBlank(message = "矿区不可为空")
    String miningAreaId;
    @NotNull(message = "时间起始日期要求非空")
    @Parameter(description = "时间起始日期, 格式:yyyy-MM-dd")
    public String startTime;
    @NotNull(message = "时间截止日期要求非空")
    @Parameter(description = "时间截止日期, 格式:yyyy-MM-dd")
    public String endTime;
    @Parameter(description = "产线ID")
    String productLineId;
    @Parameter(description = "产线名称")
    String productLineName;
    /**
     * Hidden from the API docs, so clients are not shown it as a request parameter.
     */
    @Hidden
    Set<String> productLineIds;
}
