/*
 * Extends the shared report query for reach rate analysis with a production line, a monitoring
 * factor code and week numbers; a set of line IDs is hidden from the API docs.
 */
package com.valdanix.jinyuan.data.dto.request;

import com.valdanix.jinyuan.data.request.ReportTotalReq;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.Set;

import lombok.Data;

@Data
@Tag(name = "达标率分析请求模型")
public class ReachRateTotalReq extends ReportTotalReq {

    @Parameter(description ="产线ID")
    String productLineId;

    /**
     * Only nullness is checked; any integer besides the documented 6 and 7 passes.
     */
    @Parameter(description ="监测因子 6:SS分析仪 7:浊度")
    @NotNull(message = "监测因子不可为空")
    Integer type;

    @Parameter(description ="周 传周数-例如：[1,2,3]")
    List<Integer> timeValue;

    @Hidden
    Set<String> productLineIds;

}
