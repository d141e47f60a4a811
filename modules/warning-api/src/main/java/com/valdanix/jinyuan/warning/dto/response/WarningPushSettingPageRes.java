/*
 * Holds one row of the alarm push-setting page response. Lombok @Data generates the getters,
 * setters, equals, hashCode and toString, and the Schema annotations feed the OpenAPI description.
 * Every field is a boxed type, so an unset value serializes as null rather than 0 or false.
 */
package com.valdanix.jinyuan.warning.dto.response;

import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "报警推送分页返回")
public class WarningPushSettingPageRes {
    @Schema(description = "ID")
    private Long id;
    @Schema(description = "报警来源 1:设备报警 2:监测数值报警 3:离线报警 4:区块链报警 5:AI报警 6:设备安康报警")
    private Integer warningSource;
    @Schema(description = "推送角色")
    private String roleIds;
    @Schema(description = "推送角色名称")
    private String roleNames;
    @Schema(description = "矿区ID")
    private String miningAreaId;
    @Schema(description = "生产线ID")
    private String productLineId;
    @Schema(description = "工艺单元")
    private String processUnitId;
    @Schema(description = "工艺单元名称")
    private String processUnitName;
    @Schema(description = "报警后弹出对应工艺视频")
    private Integer isVideo;
    @Schema(description = "视频通道ID")
    private String channelNum;
    @Schema(description = "视频通道名称")
    private String videoName;
    @Schema(description = "视频ID")
    private String videoId;
    @Schema(description = "消息推送设置")
    private String pushContent;
    @Schema(description = "是否发送短信 0：关闭 1：开启")
    private Integer isSms;
    /**
     * AI alarm levels are kept separately per channel. This list applies to DingTalk pushes and
     * the next two to SMS and message pushes, so one level may be enabled on any mix of channels.
     */
    @Schema(description = "钉钉推送对应的AI报警等级列表")
    private List<AiWarningLevelEnum> dingTalkAiWarningLevelList;
    @Schema(description = "短信推送对应的AI报警等级列表")
    private List<AiWarningLevelEnum> smsAiWarningLevelList;
    @Schema(description = "消息推送对应的AI报警等级列表")
    private List<AiWarningLevelEnum> mesAiWarningLevelList;
    @Schema(description = "监测数值阈报警等级")
    private String monitorValueWarningLevel;
    @Schema(description = "是否是所有设备(此条数据)")
    private Boolean isAll;
    @Schema(description = "监测对象集合，s前缀为仪表、d前缀为设备、all为所有")
    private String monitorObjects;
    /**
     * Numeric IDs here are split by kind, unlike the single prefixed string above that mixes
     * instruments and equipment.
     */
    @Schema(description = "监测仪表id列表")
    private List<Long> monitorInstrumentIdList;
    @Schema(description = "监测设备id列表")
    private List<Long> monitorEquipmentIdList;
}
