/*
 * Carries one inbound warning record, either raising or clearing a warning, as the request body
 * for the warning module. Jakarta Validation annotations make source, status, dataTime and
 * description required, and bound source and status to fixed ranges. Most other fields are
 * optional and are filled according to the alarm source. Swagger @Schema texts document each
 * field.
 */
package com.valdanix.jinyuan.warning.dto.request;

import com.valdanix.jinyuan.warning.dto.thirdpart.AIWarningPullBoxItem;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every non-static field,
 * boxMap included.
 */
@Data
@Schema(description = "预警接收数据")
public class WarningReceiveRecordReq {

    @Schema(description = "报警来源 1:设备报警 2:监测数值报警 3:离线报警 4:区块链报警 5:AI报警 6:设备安康报警 7:运行负荷报警 8：设备养护报警")
    @NotNull(message = "报警来源不可为空")
    @Min(1)
    @Max(8)
    private Integer source;

    @Schema(description = "预警状态 1：预警 2：解除预警")
    @NotNull(message = "报警状态不可为空")
    @Min(1)
    @Max(2)
    private Integer status;

    @Schema(description = "设备编码")
    private String code;

    @Schema(description = "设备名称")
    private String name;

    /**
     * The timestamp format is documented but not checked here, so any non-null string passes
     * validation.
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

    @Schema(description = "驾驶窗弹窗出现时间")
    private String cockpitPopoverTime;

    @Schema(description = "开始时间")
    private String startTime;

    @Schema(description = "结束时间")
    private String endTime;

    /**
     * Without the private modifier this field is package-visible, while Lombok still generates its
     * accessors.
     */
    @Schema(description = "报警目标在每张报警图片中的位置列表")
    Map<String, List<AIWarningPullBoxItem>> boxMap;

    /**
     * The reading and its threshold fields are kept as strings, so nothing here checks that they
     * are numeric.
     */
    @Schema(description = "报警数值")
    private String warningValue;

    @Schema(description = "报警因子单位")
    private String warningUnit;

    @Schema(description = "报警因子名称")
    private String warningFactorName;

    @Schema(description = "报警阈值")
    private String warningThreshold;

    @Schema(description = "报警阈值规则")
    private String warningThresholdRule;
}
