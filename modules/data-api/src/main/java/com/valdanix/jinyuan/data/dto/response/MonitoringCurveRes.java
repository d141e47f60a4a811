/*
 * Groups the time series for one monitoring-curve response. Each field is a list of ChartRes
 * points for one measured quantity: inflow and outflow, suspended solids, per-ton PAC and PAM use,
 * and slime quantity.
 */
package com.valdanix.jinyuan.data.dto.response;

import com.valdanix.jinyuan.data.dto.response.cockpit.ChartRes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "监控曲线返回")
public class MonitoringCurveRes {

    @Schema(description = "进水流量")
    private List<ChartRes> inFlow;

    @Schema(description = "进水ss")
    private List<ChartRes> inSs;

    @Schema(description = "pac吨水药耗")
    private List<ChartRes> pacChemicalsConsumption;

    @Schema(description = "出水流量")
    private List<ChartRes> outFlow;

    @Schema(description = "出水ss")
    private List<ChartRes> outSs;

    @Schema(description = "pam吨水药耗")
    private List<ChartRes> pamChemicalsConsumption;

    @Schema(description = "煤泥量（吨）")
    private List<ChartRes> slimeQuantity;

    /**
     * pac and pam carry no schema description, unlike the per-ton consumption series above.
     */
    private List<ChartRes> pac;

    private List<ChartRes> pam;

}
