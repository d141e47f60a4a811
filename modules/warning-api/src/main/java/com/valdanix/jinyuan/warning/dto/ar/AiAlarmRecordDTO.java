/*
 * Carries one AI alarm record in typed form: its video channel, captured images, scene type,
 * target boxes, time span and review state. AIWarningPullDTO returns pages of these records as its
 * items. Most field names match the factor codes listed by DssDTO.getAllKey.
 */
package com.valdanix.jinyuan.warning.dto.ar;

import com.valdanix.jinyuan.warning.dto.thirdpart.AIWarningPullBoxItem;
import com.valdanix.jinyuan.warning.enums.CheckStateEnum;
import com.valdanix.jinyuan.warning.enums.CheckTypeEnum;
import com.valdanix.jinyuan.warning.enums.SceneTypeEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * An AI alarm record as held by DSS.
 */
@Data
public class AiAlarmRecordDTO {

    @Schema(description = "ID")
    private String id;

    @Schema(description = "视频通道ID")
    private String channelId;

    @Schema(description = "视频通道编号")
    private String channelNum;

    @Schema(description = "视频通道名称")
    private String channelName;

    /**
     * Holds a string code; its schema description lists 0 and 1 as the two channel makers.
     */
    @Schema(description = "通道类型 0:海康 1：大疆")
    private String channelType;

    @Schema(description = "抓拍图片ID列表")
    private List<String> capturedImageFileIdList;

    @Schema(description = "图片分类编码")
    private String pictureClassCode;

    @Schema(description = "报警类型")
    private SceneTypeEnum violationCode;

    /**
     * Holds one list of box items for each alarm image, giving where the target sits in that
     * image.
     */
    @Schema(description = "报警目标在每张报警图片中的位置列表")
    private Map<String, List<AIWarningPullBoxItem>> boxMap;

    @Schema(description = "DSS设备ID")
    private String deviceId;

    @Schema(description = "DSS数据时间")
    private LocalDateTime datetime;

    @Schema(description = "报警开始时间")
    private LocalDateTime startTime;

    @Schema(description = "报警结束时间")
    private LocalDateTime endTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    /**
     * Review way and review state are set together when an alarm is checked; AiAlarmRecordCheckDTO
     * supplies the state.
     */
    @Schema(description = "审核方式")
    private CheckTypeEnum checkWay;

    @Schema(description = "审核状态")
    private CheckStateEnum checkState;
}
