package com.valdanix.jinyuan.data.dto.request;

import com.valdanix.jinyuan.data.enums.AttendanceTimeTypeEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**  
 * @description 考勤统计的请求参数类
 */
@Data
public class StatsAttendanceReq {

    /**
     * 时间类型
     */
    @NotNull(message = "时间类型要求非空")
    @Schema(description = "时间类型枚举 TODAY-当天;THIS_WEEK-当周;THIS_MONTH-当月")
    AttendanceTimeTypeEnum timeType;

    /**
     * 矿区ID
     */
    @NotNull(message = "矿区ID要求非空")
    @Schema(description = "所属厂站 - 矿区ID")
    String miningAreaId;

}
