/*
 * Carries one incoming warning or warning-release record, checked by Jakarta Bean Validation when
 * a caller validates it, with Lombok generating accessors, a builder and both constructors. Only
 * source, status, dataTime and description carry constraints, and the other fields are optional
 * and free-form.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 预警接收实体
 * </p>
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "预警接收数据")
public class WarningReceiveRecordReq {

    /**
     * Min and Max pass a null value, so NotNull is what makes it required; values 1 to 8 pass,
     * while 0 or 9 fail.
     */
    @Schema(description = "报警来源 1:设备报警 2:监测数值报警 3:离线报警 4:区块链报警 5:AI报警 6:设备安康报警 7:运行负荷率报警 8：设备养护报警")
    @NotNull(message = "报警来源不可为空")
    @Min(1L)
    @Max(8L)
    private Integer source;

    /**
     * Only 1 or 2 pass, the same way as source.
     */
    @Schema(description = "预警状态 1：预警 2：解除预警")
    @NotNull(message = "报警状态不可为空")
    @Min(1L)
    @Max(2L)
    private Integer status;

    @Schema(description = "设备编码")
    private String code;

    @Schema(description = "设备名称")
    private String name;

    /**
     * Kept as a String, so no constraint checks the stated pattern, and NotNull still accepts an
     * empty string.
     */
    @Schema(description = "发生时间 yyyy-MM-dd HH:mm:ss")
    @NotNull(message = "发生时间不可为空")
    private String dataTime;

    @Schema(description = "报警描述")
    @NotNull(message = "报警描述不可为空")
    private String description;

    @Schema(description = "第三方标识码")
    private String thirdPartNum;

    @Schema(description = "AI报警图片")
    private List<String> pics;

    @Schema(description = "安康异常等级")
    private String warningLevel;

    @Schema(description = "AI场景类型")
    private String sceneType;

    @Schema(description = "AI通道类型 0:海康 1：大疆")
    private Integer channelType;

    @Schema(description = "离线类型 1：设备 2：仪表")
    private Integer offlineType;

    /**
     * No range constraint applies here, so any integer or null passes validation.
     */
    @Schema(description = "解除标识 1：自动解除 2：手动解除")
    private Integer relieveSign;

    @Schema(description = "安康测点编码")
    private String akItemCode;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @Schema(description = "安装位置")
    private String location;

    /**
     * Unconstrained like relieveSign, and the schema marks the cycle and task fields below as
     * maintenance-only.
     */
    @Schema(description = "预警业务类型  1：事件 2：养护")
    private Integer businessType;

    @Schema(description = "预警业务ID")
    private String businessId;

    @Schema(description = "养护-执行周期")
    private Integer cycleNum;

    @Schema(description = "养护-任务名称")
    private String taskName;

    @Schema(description = "养护-任务配置ID")
    private String taskConfigId;

}
