/*
 * Holds one dated row of the monthly report: its value and two comparison figures, all kept as
 * strings, so any number formatting is done before they are set; Lombok supplies accessors, a
 * builder and constructors.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description ：月度统计报表列表明细返回
 **/
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Tag(name="月度统计报表列表明细返回")
public class MonthTotalDetailDTO {

    @Schema(description = "日期")
    private String totalDate;

    @Schema(description = "数值")
    private String dataValue;

    @Schema(description = "同比(和前日比)")
    private String yoy;

    @Schema(description = "环比(和上月比)")
    private String qoq;
}
