/*
 * Maps a row of serv_warning_alarm_setting: one row per mining area and warning source holds the
 * switches that decide whether a warning of that source triggers sound and light, a cockpit
 * popover or an image alarm. Each AI warning level filter is a single integer, and a level counts
 * as selected when its bit is set. The rows use the shared creation and update time fill and
 * logical delete.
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

import lombok.Data;

/**
 * Sound-and-light, cockpit popover and image alarm switches of one warning source in one mining area; AI levels are stored as bit sets.
 */
@Data
@TableName("serv_warning_alarm_setting")
public class WarningAlarmSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("SOURCE")
    private Integer source;

    @TableField("SOUND_LIGHT_OPEN")
    private Boolean soundLightOpen;

    @TableField("COCKPIT_POPOVER_OPEN")
    private Boolean cockpitPopoverOpen;

    /**
     * Switches that apply on top of cockpitPopoverOpen, which is the overall switch for the
     * popover.
     */
    @TableField("ONE_COCKPIT_POPOVER")
    private Boolean oneCockpitPopover;

    @TableField("TWO_COCKPIT_POPOVER")
    private Boolean twoCockpitPopover;

    /**
     * Holds several AI levels in one integer; zero means no level is selected.
     */
    @TableField("SOUND_LIGHT_AI_WARNING_LEVELS")
    private Integer soundLightAiWarningLevels;

    @TableField("COCKPIT_POPOVER_AI_WARNING_LEVELS")
    private Integer cockpitPopoverAiWarningLevels;

    @TableField("IMAGE_OPEN")
    private Boolean imageOpen;

    @TableField("IMAGE_WARNING_AI_LEVELS")
    private Integer imageWarningAiLevels;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * Deleting a setting only sets this flag, and queries leave out the rows where it is set.
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;
}
