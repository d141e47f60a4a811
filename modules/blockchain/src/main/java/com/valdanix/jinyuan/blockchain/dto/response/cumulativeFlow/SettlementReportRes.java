/*
 * Bundles the settlement report for one response: table rows for display or export, plus chart
 * series, with Lombok supplying the builder and accessors.
 */
package com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SettlementReportRes implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Typed as Collection, so any collection of rows can be supplied, ordered or not.
     */
    @Schema(description = "列表数据")
    private Collection<SettlementReportListRes> dataList;

    @Schema(description = "折线图")
    private List<ChartMulitRes> chartList;


}
