package com.valdanix.jinyuan.data.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * @Description 预警接收数据
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@Schema(description = "预警接收数据")
public class WarningReceiveRecordReq {
    /**
     * 报警来源，只接收 1 到 6
     */
    @Schema(description = "报警来源 1:设备报警 2:监测数值报警 3:离线报警 4:区块链报警 5:AI报警 6:设备安康报警 7:运行负荷率报警 8：设备养护报警")
    @NotNull(message = "报警来源不可为空")
    @Min(1)
    @Max(6)
    private Integer source;
    /**
     * 报警状态 1：预警 2：解除预警
     */
    @Schema(description = "预警状态 1：预警 2：解除预警")
    @NotNull(message = "报警状态不可为空")
    @Min(1)
    @Max(2)
    private Integer status;
    /**
     * 设备编码
     */
    @Schema(description = "设备编码")
    private String code;

    /**
     * 设备名称
     */
    @Schema(description = "设备名称")
    private String name;

    /**
     * 发生时间
     */
    @Schema(description = "发生时间")
    @NotNull(message = "发生时间不可为空")
    private String dataTime;
    /**
     * 报警描述
     */
    @Schema(description = "报警描述")
    private String description;
    /**
     * 第三方标识码
     */
    @Schema(description = "第三方标识码")
    private String thirdPartNum;

    /**
     * AI报警图片
     */
    @Schema(description = "AI报警图片")
    private List<String> pics;

    /**
     * 安康异常等级
     */
    @Schema(description = "安康异常等级")
    private String warningLevel;

    /**
     * AI场景类型
     */
    @Schema(description = "AI场景类型")
    private String sceneType;

    /**
     * AI通道类型 0:海康 1：大疆
     */
    @Schema(description = "AI通道类型 0:海康 1：大疆")
    private Integer channelType;

    /**
     * 离线设备 1：设备 2：仪表
     */
    @Schema(description = "离线设备 1：设备 2：仪表")
    private Integer offlineType;

    /**
     * 矿区ID
     */
    @Schema(description = "矿区ID")
    private String miningAreaId;

    /**
     * 生产线ID
     */
    @Schema(description = "生产线ID")
    private String productLineId;

    /**
     * 工艺单元ID
     */
    @Schema(description = "工艺单元ID")
    private String processUnitId;

    /**
     * 安装位置
     */
    @Schema(description = "安装位置")
    private String location;
}
