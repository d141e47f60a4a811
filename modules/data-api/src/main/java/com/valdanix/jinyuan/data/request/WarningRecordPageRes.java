/*
 * One row of the paged warning detail list. All times and the duration are held as display
 * strings, alongside a description, the install location and the creation time.
 */
package com.valdanix.jinyuan.data.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 预警统计明细: 预警记录(warning_record_data)的一行
 */
@Data
public class WarningRecordPageRes {

    @Schema(description = "ID")
    private String id;

    @Schema(description = "预警来源")
    private Integer source;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "状态")
    private Integer status;

    @Schema(description = "预警开始时间")
    private String startTime;

    @Schema(description = "预警结束时间")
    private String endTime;

    /**
     * Text here, unlike the Long seconds in WarningDetailDTO, so the value reaches the caller
     * already formatted.
     */
    @Schema(description = "预警持续时长")
    private String duration;

    @Schema(description = "描述")
    private String description;

    @Schema(description = "安装位置")
    private String location;

    @Schema(description = "创建时间")
    private String createTime;
}
