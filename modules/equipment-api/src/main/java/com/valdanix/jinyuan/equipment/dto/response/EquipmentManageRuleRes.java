/*
 * Response DTO describing one automatic control rule for a device, documented for the API schema
 * by Swagger annotations, with accessors, equals, hashCode and toString generated by Lombok @Data.
 * Fields fall into groups marked by the section comments: the common trigger type, the
 * monitoring-factor condition, the controlled equipment action, and the fixed-period open time.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Schema(description = "设备管理详情规则返回")
@Data
public class EquipmentManageRuleRes {


    // ------------------------公共字段-----------------------------

    @Schema(description = "触发类型 1：监测因子 2：固定周期")
    private Integer triggerType;


    // -------------------------监测因子 字段 ---------------------------------

    @Schema(description = "监测仪表类型 1:密度计 2:流量计 3:液位计 4:温度计 5:PH分析仪 6:SS分析仪 7:浊度分析仪")
    private Integer instrumentType;

    @Schema(description = "监测仪表名称")
    private String instrumentName;

    @Schema(description = "监测仪表编码")
    private String instrumentCode;

    @Schema(description = "监测仪表ID")
    private Long instrumentId;

    /**
     * The code is paired with judgeValue as the threshold: by the listed codes, judgeOperate 2
     * with judgeValue 7.5 means the reading must be at least 7.5.
     */
    @Schema(description = "判定条件 1:> 2:>= 3:= 4:<= 5:<")
    private Integer judgeOperate;

    /**
     * Display text for the judgeOperate code; nothing here keeps the two in sync.
     */
    @Schema(description = "判定条件名称")
    private String judgeOperateName;

    @Schema(description = "判定值")
    private Double judgeValue;


    // -----------------------------控制设备------------------------------

    @Schema(description = "控制设备ID")
    private Long equipmentId;

    @Schema(description = "控制设备类型 1：泵类设备 2：非生产设备 3：其他机械设备")
    private Integer equipmentType;

    @Schema(description = "控制设备类型 名称")
    private String equipmentTypeName;

    @Schema(description = "控制设备名称")
    private String equipmentName;

    @Schema(description = "控制设备编码")
    private String equipmentCode;

    /**
     * Only 1 (open) and 0 (close) are documented; the field accepts any Integer.
     */
    @Schema(description = "启闭 1:开启 0：关闭")
    private Integer hoist;

    @Schema(description = "开度")
    private Double degree;

    @Schema(description = "开启时长")
    private Integer openDuration;

    @Schema(description = "开启间隔")
    private Integer openInterval;


    // ----------------------固定周期

    @Schema(description = "开启时间")
    private String openTime;


    @Schema(description = "设备小类")
    private Integer classify;
}
