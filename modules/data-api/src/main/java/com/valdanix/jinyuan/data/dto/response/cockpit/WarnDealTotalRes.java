/*
 * Cockpit response that pairs the total warning count with two pie-chart data lists, one for
 * warning handling and one for event handling.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@Schema(description = "预警处理统计返回")
public class WarnDealTotalRes implements Serializable {

    @Schema(description = "报警总数量")
    private Long warningNum;

    @Schema(description = "报警处理饼状图")
    private List<DataListRes> warnDataList;

    @Schema(description = "事件处理饼状图")
    private List<DataListRes> eventDataList;
}
