/*
 * Maps serv_video_bind_info rows that bind a named code to a video channel ID, a channel number
 * and a device ID. Each row is scoped by mining area, product line and process unit, and carries
 * an integer enable flag and a remark.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@TableName("serv_video_bind_info")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VideoBindInfo {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("CODE")
    private String code;

    @TableField("CHANNEL_NUM")
    private String channelNum;

    /**
     * Integer, not Boolean. This class defines no enabled or disabled values, so check the callers
     * before relying on any value.
     */
    @TableField("IS_ENABLE")
    private Integer isEnable;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("NAME")
    private String name;

    @TableField("PROCESS_UNIT_ID")
    private String processUnitId;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField("VIDEO_CHANNEL_ID")
    private String videoChannelId;

    @TableField("REMARK")
    private String remark;

    @TableField("DEVICE_ID")
    private String deviceId;
}
