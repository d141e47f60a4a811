/*
 * Carries one warning push setting to save. It selects a warning source and an optional location,
 * then says whom to notify, over which channels and at which AI levels. For monitored-value
 * warnings it also names the devices and instruments covered.
 */
package com.valdanix.jinyuan.warning.dto.request;

import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

/**
 * A push setting as saved or updated.
 */
@Data
@Schema(description = "报警推送设置保存")
public class WarningPushSettingSaveRes {

    @Schema(description = "ID，修改时必填")
    private Long id;

    /**
     * One of eight source codes, 1 to 8, as listed in the description; the null check runs only
     * when the object is validated.
     */
    @Schema(description = "报警来源 1:设备报警 2:监测数值报警 3:离线报警 4:区块链报警 5:AI报警 6:设备安康报警 7:运行负荷报警 8:设备养护报警")
    @NotNull(message = "报警来源不可为空")
    private Integer warningSource;

    /**
     * Role ids joined by commas in one string, for example "3,7".
     */
    @Schema(description = "推送角色，多个以逗号分隔")
    private String roleIds;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @Schema(description = "报警后弹出对应工艺视频 0：否 1：是")
    private Integer isVideo;

    @Schema(description = "视频通道ID")
    private String channelNum;

    @Schema(description = "消息推送内容")
    @NotBlank(message = "消息推送内容不可为空")
    private String pushContent;

    @Schema(description = "是否发送短信 0：关闭 1：开启")
    @NotNull(message = "是否发送短信不可为空")
    private Integer isSms;

    /**
     * Each list can be packed into one integer with AiWarningLevelEnum.toLevelsValue; for example,
     * ONE and THREE pack to 5.
     */
    @Schema(description = "钉钉推送对应的AI报警等级列表")
    private List<AiWarningLevelEnum> dingTalkAiWarningLevelList;

    @Schema(description = "短信推送对应的AI报警等级列表")
    private List<AiWarningLevelEnum> smsAiWarningLevelList;

    @Schema(description = "消息推送对应的AI报警等级列表")
    private List<AiWarningLevelEnum> mesAiWarningLevelList;

    /**
     * A string holding 4 or 5 per its description, not an Integer.
     */
    @Schema(description = "监测数值报警等级 4:I级 5:II级")
    private String monitorValueWarningLevel;

    /**
     * When true, covers every device; otherwise the two id lists below name the devices and
     * instruments covered.
     */
    @Schema(description = "是否所有设备")
    private Boolean isAll;

    @Schema(description = "监测设备id列表")
    private List<Long> monitorEquipmentIdList;

    @Schema(description = "监测仪表id列表")
    private List<Long> monitorInstrumentIdList;
}
