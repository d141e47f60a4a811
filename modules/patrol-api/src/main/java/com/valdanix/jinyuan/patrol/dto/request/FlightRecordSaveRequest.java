package com.valdanix.jinyuan.patrol.dto.request;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 飞行记录新增
 *
 */
@Schema(description = "飞行记录新增")
@Data
public class FlightRecordSaveRequest   {



    /**
     * 主键
     */
    @Schema(description = "主键")
    private Long id;

    /**
     * 飞行开始时间
     */
    @Schema(description = "飞行开始时间")
    @NotNull(message="飞行开始时间不为空！")
    private LocalDateTime startTime;

    /**
     * 飞行结束时间
     */
    @Schema(description = "飞行结束时间")
    @NotNull(message="飞行结束时间不为空！")
    private LocalDateTime endTime;

    /**
     * 持续时长(分钟)
     */
    @Schema(description = "持续时长分钟")
    @NotNull(message="持续时长不能为空！")
    @Max(value = 100000000,message="持续时长过长！")
    private Integer duration;

    /**
     * 飞行操作人
     */
    @Schema(description = "飞行操作人")
    @NotEmpty(message="飞行操作人不能为空！")
    private String operationUserId;

    /**
     * 矿区id
     */
    @Schema(description = "矿区id")
    @NotEmpty(message="矿区id不能为空！")
    private String miningAreaId;

    /**
     * 视频文件,逗号隔开，如xxxx,xxxxx
     */
    @Schema(description = "视频文件,逗号隔开，如xxxx,xxxxx")
    private String videoFiles;

    /**
     * 图片文件,逗号隔开，如xxxx,xxxxx
     */
    @Schema(description = "图片文件,逗号隔开，如xxxx,xxxxx")
    private String picFiles;


    /**
     * 创建人id
     */
    @Hidden
    private String createUserId;

}
