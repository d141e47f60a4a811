/*
 * MyBatis-Plus entity for config_configuration_diagram_point_info, one marker placed on a diagram
 * and tied to it by configurationDiagramId; Lombok @Data supplies the accessors.
 */
package com.valdanix.jinyuan.config.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 组态图点位
 */
@Data
@TableName("config_configuration_diagram_point_info")
public class ConfigurationDiagramPointInfo {

    /**
     * Auto-increment key assigned by the database on insert.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * 组态图id
     */
    private Long configurationDiagramId;

    /**
     * 点位类型 1.仪表 2.设备 3.视频 4.工艺单元
     */
    private Integer type;

    private String relationName;

    private String relationChannelNum;

    private String deviceId;

    private String videoId;

    private Integer relationType;

    private Integer relationState;

    private Integer equipmentType;

    /**
     * 关联信息(仪表/设备/工艺单元编码, 视频通道号)
     */
    private String relationId;

    private String describes;

    private String unit;

    private Integer size;

    private String pixel;

    private Boolean isShow;

    /**
     * Position and rotation are held as strings; the tests post values such as "10" and "20".
     */
    private String leftPic;

    private String top;

    private String rotate;
}
