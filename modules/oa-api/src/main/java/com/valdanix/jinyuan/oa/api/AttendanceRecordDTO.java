/*
 * Carries one attendance clock record between services: who clocked (user id, names, phone), the
 * date and time, the clock and on or off duty status, any adjustment type with its date and time,
 * work type and work time, plus creator and time stamps. Each coded field sits beside a text field
 * for its display name, such as status with statusName.
 */
package com.valdanix.jinyuan.oa.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * @Description: 打卡记录
 */
@Data
@Schema(description = "打卡记录")
public class AttendanceRecordDTO {

    private Long id;

    private String tenantId;

    @Schema(description = "用户ID")
    private String userId;

    @Schema(description = "用户名称")
    private String userName;

    @Schema(description = "考勤人名称")
    private String name;

    @Schema(description = "手机号")
    private String phone;

    /**
     * Dates and times are kept as strings, so their format is set by whoever fills them.
     */
    @Schema(description = "考勤日期")
    private String attendanceDate;

    @Schema(description = "考勤时间")
    private String attendanceTime;

    @Schema(description = "打卡状态")
    private Integer status;

    private String statusName;

    @Schema(description = "上下班状态")
    private Integer clockStatus;

    private String clockStatusName;

    @Schema(description = "调整类型")
    private Integer adjustType;

    private String adjustTypeName;

    @Schema(description = "调整日期")
    private String adjustDate;

    @Schema(description = "调整时间")
    private String adjustTime;

    @Schema(description = "工种")
    private Integer workType;

    @Schema(description = "工种名称")
    private String workTypeName;

    @Schema(description = "工时")
    private Integer workTime;

    private String workTimeName;

    private String creatorId;

    private String creatorName;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;
}
