/*
 * Request model for report statistics: a required time type and start and end dates, plus an
 * optional mining area, type name and week numbers. Lombok supplies accessors, a builder and
 * constructors, and @NotNull applies only where bean validation runs.
 */
package com.valdanix.jinyuan.data.request;

import com.valdanix.jinyuan.data.enums.TimeTypeEnum;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Tag(name = "报表统计分析请求模型")
public class ReportTotalReq {
    @NotNull(message = "时间类型要求非空")
    @Parameter(description = "时间类型枚举 DAY-日报表;WEEK-周报表;MONTH-月报表;QUARTER-季报表;YEAR-年报表;CUSTOM-自定义")
    TimeTypeEnum timeType;
    @Parameter(description = "时间类型枚举 DAY-日报表;WEEK-周报表;MONTH-月报表;QUARTER-季报表;YEAR-年报表;CUSTOM-自定义")
    String timeTypeName;
    @Parameter(description = "矿区ID")
    String miningAreaId;
    /**
     * Dates are plain strings, so only non-null is enforced and the yyyy-MM-dd format is not
     * checked.
     */
    @NotNull(message = "时间起始日期要求非空")
    @Parameter(description = "时间起始日期, 格式:yyyy-MM-dd")
    public String startTime;
    @NotNull(message = "时间截止日期要求非空")
    @Parameter(description = "时间截止日期, 格式:yyyy-MM-dd")
    public String endTime;
    /**
     * Week numbers such as [1,2,3]; nothing here checks them against timeType.
     */
    @Parameter(description = "周 传周数-例如：[1,2,3]")
    List<Integer> timeValue;
}
