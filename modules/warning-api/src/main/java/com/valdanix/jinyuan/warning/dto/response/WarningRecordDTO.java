/*
 * Maps one stored warning record across all sources. It holds the common fields, status, times and
 * level, then fields for single sources: AI scene and images, offline type, business links, health
 * points, maintenance tasks and repeat marks. Times are kept as strings.
 */
package com.valdanix.jinyuan.warning.dto.response;

import com.valdanix.jinyuan.warning.dto.thirdpart.AIWarningPullBoxItem;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * A warning record as read from the warning_record_data collection.
 */
@Data
public class WarningRecordDTO {

    @Schema(description = "ID")
    private String id;

    @Schema(description = "报警来源")
    private Integer source;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "名称")
    private String name;

    /**
     * 1 while the warning is open and 2 once it is relieved.
     */
    @Schema(description = "预警状态 1：预警 2：解除预警")
    private Integer status;

    @Schema(description = "开始时间")
    private String startTime;

    @Schema(description = "结束时间")
    private String endTime;

    /**
     * Seconds from start to end.
     */
    @Schema(description = "持续时长(s)")
    private Long duration;

    @Schema(description = "描述")
    private String description;

    @Schema(description = "创建时间")
    private String createTime;

    @Schema(description = "更新时间")
    private String updateTime;

    @Schema(description = "预警等级")
    private Integer warningLevel;

    /**
     * 1 when the warning is relieved automatically and 2 when it is relieved by hand.
     */
    @Schema(description = "解除标识 1：自动解除 2：手动解除")
    private Integer relieveSign;

    /**
     * Image ids joined by commas in one string.
     */
    @Schema(description = "图片ID，多个以逗号分隔")
    private String pics;

    @Schema(description = "安装位置")
    private String location;

    @Schema(description = "AI场景类型")
    private String sceneType;

    @Schema(description = "AI通道类型")
    private Integer channelType;

    @Schema(description = "第三方标识码")
    private String thirdPartNum;

    @Schema(description = "离线类型 1：设备 2：仪表")
    private Integer offlineType;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @Schema(description = "业务类型")
    private Integer businessType;

    @Schema(description = "业务ID")
    private String businessId;

    @Schema(description = "安康测点编码")
    private String akItemCode;

    @Schema(description = "养护任务配置ID")
    private String taskConfigId;

    /**
     * One of the MULTIPLE_TRIGGER_SIGN values in AiWarningConstants, 0 to 3: none, day, week or
     * month.
     */
    @Schema(description = "多次触发标识")
    private Integer multipleTriggerSign;

    /**
     * Ids of the earlier warnings behind the mark; AiWarningConstants sets
     * MULTIPLE_TRIGGER_MAX_NUM at 20.
     */
    @Schema(description = "多次触发报警记录的ids")
    private String multipleTriggerIds;

    @Schema(description = "报警数值")
    private String warningValue;

    @Schema(description = "报警因子单位")
    private String warningUnit;

    /**
     * Holds one list of box items for each alarm image, as in AiAlarmRecordDTO.
     */
    @Schema(description = "报警目标在每张报警图片中的位置列表")
    private Map<String, List<AIWarningPullBoxItem>> boxMap;
}
