/*
 * Maps one row of the serv_warning_push_setting table to an object through MyBatis-Plus
 * annotations, with Lombok generating accessors, a builder, both constructors, equals, hashCode
 * and toString. Each row ties a warning source to role IDs, production locations, channel, video
 * and SMS flags and per-channel AI warning levels. Because deleted carries @TableLogic,
 * MyBatis-Plus turns deletes into updates of IS_DELETED and filters queries on it. createTime is
 * filled on insert and updateTime on insert and update by a registered fill handler, so callers
 * need not set them.
 */
package com.valdanix.jinyuan.warning.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * <p>
 * 报警推送必要信息设置
 * </p>
 */
@TableName("serv_warning_push_setting")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
@EqualsAndHashCode
public class WarningPushSetting implements Serializable {

    /**
     * Fixes the serialization version so serialized instances stay readable while the class keeps
     * this value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With IdType.AUTO the database generates the key, so id is left null when inserting;
     * MyBatis-Plus then writes the generated key back into this field.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 报警来源
     */
    @TableField("WARNING_SOURCE")
    private Integer warningSource;

    /**
     * 角色IDs
     */
    @TableField("ROLE_IDS")
    private String roleIds;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 更新时间
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * 删除标识 true:已删除 false:未删除
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

    /**
     * 工序ID
     */
    @TableField("PROCESS_UNIT_ID")
    private String processUnitId;

    /**
     * 是否推送视频
     */
    @TableField("IS_VIDEO")
    private Integer isVideo;

    /**
     * 视频IDs
     */
    @TableField("VIDEOS")
    private String videos;

    /**
     * 推送内容
     */
    @TableField("PUSH_CONTENT")
    private String pushContent;

    /**
     * 产线ID
     */
    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    /**
     * 工区IDs
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    /**
     * 机器通道号
     */
    @TableField("CHANNEL_NUM")
    private String channelNum;

    /**
     * 是否发送短信
     */
    @TableField("IS_SMS")
    private Integer isSms;

    /**
     * 钉钉推送AI报警级别设置
     */
    @TableField("DING_TALK_AI_WARNING_LEVELS")
    private Integer dingTalkAiWarningLevels;

    /**
     * 短信推送AI报警级别设置
     */
    @TableField("SMS_AI_WARNING_LEVELS")
    private Integer smsAiWarningLevels;

    /**
     * MES推送AI报警级别设置
     */
    @TableField("MES_AI_WARNING_LEVELS")
    private Integer mesAiWarningLevels;

    /**
     * 监测对象
     */
    @TableField("MONITOR_OBJECTS")
    private String monitorObjects;

    /**
     * 监测值报警级别
     */
    @TableField("MONITOR_VALUE_WARNING_LEVEL")
    private String monitorValueWarningLevel;
}
