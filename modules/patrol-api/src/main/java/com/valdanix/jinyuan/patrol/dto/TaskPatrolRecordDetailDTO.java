/*
 * Holds the detail of one patrol run under a task record. It carries the start and end times,
 * coordinates and addresses, and the duration. It also carries the job object id, a check-in
 * source code and a job mode code (1 continuous, 2 single check-in, 3 start-and-end check-in). The
 * GPS track is kept as a list of GpsDataDTO points. The class holds data only, and its Schema
 * annotations describe each field in the OpenAPI model.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

@Data
public class TaskPatrolRecordDetailDTO {

    /** 主键id */
    private Long id;

    /** 任务id */
    @Schema(description = "任务id")
    private Long taskRecordId;

    /** 巡查开始时间 */
    @Schema(description = "巡查开始时间")
    private LocalDateTime startTime;

    /** 巡查结束时间 */
    @Schema(description = "巡查结束时间")
    private LocalDateTime endTime;

    /** 开始经度 */
    @Schema(description = "开始经度")
    private Double startLongitude;

    /** 开始纬度 */
    @Schema(description = "开始纬度")
    private Double startLatitude;

    /** 结束经度 */
    @Schema(description = "结束经度")
    private Double endLongitude;

    /** 结束纬度 */
    @Schema(description = "结束纬度")
    private Double endLatitude;

    /** 持续时长 */
    @Schema(description = "持续时长")
    private Double duration;

    /** 作业对象Id */
    @Schema(description = "作业对象id")
    private Long jobObjectId;

    /** 打卡类型 1AR 2钉钉巡查 */
    @Schema(description = "打卡类型 1AR 2钉钉巡查")
    private Integer formSrc;

    /** 轨迹 */
    @Schema(description = "轨迹")
    private List<GpsDataDTO> gpsData;

    /**开始地址**/
    @Schema(description = "开始位置")
    private String startAddress;

    /**结束地址**/
    @Schema(description = "结束位置")
    private String endAddress;

    /**
     * 作业模式 枚举类
     * 1.持续作业模式
     * 2.单次打卡模式
     * 3.起始打卡模式
     */
    @Schema(description = "作业模式 枚举类 1.持续作业模式 2.单次打卡模式 3.起始打卡模式")
    private Integer jobModel;


}
