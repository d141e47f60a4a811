/*
 * Carries the query for a monthly statistics list: a mining area, a month string and a report type
 * enum, each rejected by Bean Validation when absent.
 */
package com.valdanix.jinyuan.data.dto.request;

import com.valdanix.jinyuan.data.enums.MonthTotalTypeEnum;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;

@Data
@Schema(description = "月度统计列表查询请求")
public class MonthTotalReq implements Serializable {
    @Parameter(description = "矿区")
    @NotBlank(message = "矿区不可为空")
    private String miningAreaId;

    // yyyy-MM
    @Parameter(description = "月份 yyyy-MM")
    @NotBlank(message = "月份不可为空")
    private String month;

    @Parameter(description = "报表类型")
    @NotNull(message = "报表类型不可为空")
    private MonthTotalTypeEnum monthTotalTypeEnum;
}
