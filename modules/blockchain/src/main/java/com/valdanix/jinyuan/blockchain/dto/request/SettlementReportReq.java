/*
 * Carries the filter for a settlement report query: a mining area ID and a start and end date,
 * each checked by Jakarta Validation constraints when the object is validated.
 */
package com.valdanix.jinyuan.blockchain.dto.request;

import io.swagger.v3.oas.annotations.Parameter;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.validation.annotation.Validated;

/**
 * @Description : 结算报表查询条件类
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Validated
public class SettlementReportReq implements Serializable {

    private static final long serialVersionUID = 1L;

    @Parameter(description = "矿区ID不可为空")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    /**
     * LocalDate keeps only the day, with no time of day or zone.
     */
    @Parameter(description = "开始时间 yyyy-MM-dd")
    @NotNull(message = "开始时间不可为空")
    private LocalDate startTime;

    @Parameter(description = "结束时间 yyyy-MM-dd")
    @NotNull(message = "结束时间不可为空")
    private LocalDate endTime;

}
