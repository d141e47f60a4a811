/*
 * Holds a name and code with a numeric type and optional ids for mining area, channel, video
 * channel, device and process unit. Lombok generates accessors, a builder and both constructors,
 * and equality over all eight fields.
 */
package com.valdanix.jinyuan.config.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 名称+编号 通用DTO
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class NameCodeTypeDTO {

    @Schema(description = "名称")
    private String name;

    @Schema(description = "编码")
    private String code;

    /**
     * Only the schema text limits this to 1 to 4; nothing here rejects other values or null.
     */
    @Schema(description = "1.仪表 2.设备类型 3.视频 4.工艺单元")
    private Integer type;

    @Schema(description = "所属矿区id")
    private String miningAreaId;

    @Schema(description = "通道编码")
    private String channelNum;

    @Schema(description = "视频通道ID")
    private String videoChannelId;

    @Schema(description = "设备ID")
    private String deviceId;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

}
