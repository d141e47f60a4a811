/*
 * Holds the warning count for one process unit on one date.
 */
package com.valdanix.jinyuan.data.dto.response.realwarning;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 站点某日的预警数
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WarningDayDetailRes {

    /**
     * The date is a string, so its format is fixed by whoever fills it.
     */
    @Schema(description = "日期")
    private String dataTime;

    @Schema(description = "工艺单元")
    private String processUnitId;

    @Schema(description = "预警数")
    private Integer warningNum;
}
