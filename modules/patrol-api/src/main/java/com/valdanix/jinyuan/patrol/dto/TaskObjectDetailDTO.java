/*
 * Carries one job object's patrol details within a task as a tree: each node holds its form
 * definition and filled-in data as JSON strings, its location, its completion and approval state,
 * and its image, video and audio files. Nodes nest through the child list, with parentId pointing
 * back to the parent node.
 */
package com.valdanix.jinyuan.patrol.dto;

import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString over every field, so equality and
 * printing also descend into the whole child subtree.
 */
@Data
public class TaskObjectDetailDTO {
    /**
     * Identifies this detail record itself, separate from taskConfigId, taskRecordId and
     * jobObjectId.
     */
    private Long id;


    /**
     * 任务配置id
     */
    @Schema(description = "任务配置id")
    private Long taskConfigId;

    /**
     * 任务记录id
     */
    @Schema(description = "任务记录id")
    private Long taskRecordId;


    /**
     * 作业对象id
     */
    @Schema(description = "作业对象id")
    private Long jobObjectId;

    /**
     * 作业对象名称
     */
    @Schema(description = "作业对象名称")
    private String jobObjectName;

    /**
     * 作业对象编码
     */
    @Schema(description = "作业对象编码")
    private String jobObjectCode;

    /**
     * 表单id
     */
    @Schema(description = "表单id")
    private String formId;

    /**
     * 表单名称
     */
    @Schema(description = "表单名称")
    private String formName;

    /**
     * 表单json
     */
    @Schema(description = "表单json")
    private String formJson;

    /**
     * 数据json
     */
    @Schema(description = "数据json")
    private String dataJson;

    /**
     * 父对象id
     */
    @Schema(description = "父对象id")
    private Long parentId;

    /**
     * 子对象
     */
    @Schema(description = "子对象")
    private List<TaskObjectDetailDTO> child;


    /**
     * Boxed Integer, so it stays null when no sort value was supplied.
     */
    @Schema(description = "排序")
    private Integer sort;


    /**
     * 地理位置
     */
    @Schema(description = "地理位置")
    private List<GeometryInfoDTO> loc;


    /**
     * 状态 枚举类 0.异常 1.正常
     */
    @Schema(description = "状态 枚举类 0.异常 1.正常")
    private Integer state;

    /**
     * Uses 0 for not finished and 1 for finished.
     */
    @Schema(description = "是否完成 枚举类 0、未完成 1、完成")
    private Integer isOver;

    /**
     * Finish time of this object.
     */
    @Schema(description = "完成时间")
    private LocalDateTime overTime;

    /**
     * Check-in information nested as its own DTO.
     */
    @Schema(description = "打卡信息")
    private TaskPatrolRecordDetailDTO patrolRecord;

    /**
     * 图片文件
     */
    @Schema(description = "图片文件")
    private List<FileBusinessDTO> imageFiles;

    /**
     * 视频文件
     */
    @Schema(description = "视频文件")
    private List<FileBusinessDTO> videoFiles;

    /**
     * 音频文件
     */
    @Schema(description = "音频文件")
    private List<FileBusinessDTO> audioFiles;


    /**
     * 业务类型名称
     */
    @Schema(description = "业务类型名称")
    private String businessTypeName;

    /**
     * 审批人员id
     */
    @Schema(description = "审批人员id")
    private String approvalUserId;

    /**
     * Pairs with approvalUserId, which is a String unlike the Long ids above.
     */
    @Schema(description = "审批人员名称")
    private String approvalUserName;


}
