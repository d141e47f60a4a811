/*
 * Response row for a paged query of process-unit water-quality analysis records. Each row pairs
 * unit A with unit B, giving each unit's instrument and indicator value along with the triggering
 * condition and prompt time. The class serves both as the OpenAPI schema and as the EasyPoi export
 * model. Only fields marked with @Excel become spreadsheet columns, and Lombok's @Data generates
 * the accessors.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 工艺单元水质分析记录分页请求返回
 * 
 */
@Data
@Schema(description = "工艺单元水质分析记录分页请求返回")
public class ProcessUnitWaterRecordPageRes {

    @Schema(description = "ID")
    @ExcelIgnore
    private Long id;

    @Schema(description = "条件ID")
    @ExcelIgnore
    private Long conditionId;

    /**
     * Display names are exported as 20-wide columns, while their matching IDs further down are
     * excluded from export.
     */
    @Schema(description = "厂站")
    @Excel(name = "厂站", width = 20)
    private String miningAreaName;

    @Schema(description = "生产线")
    @Excel(name = "生产线", width = 20)
    private String productLineName;

    @Schema(description = "工艺单元（A）")
    @Excel(name = "工艺单元（A）", width = 20)
    private String processUnitName;

    @Schema(description = "矿区ID")
    @ExcelIgnore
    private String miningAreaId;

    @Schema(description = "生产线ID")
    @ExcelIgnore
    private String productLineId;

    @Schema(description = "工艺单元ID(A)")
    @ExcelIgnore
    private String processUnitId;

    @Schema(description = "仪表（A）")
    @Excel(name = "仪表（A）", width = 20)
    private String instrumentName;

    @Schema(description = "仪表编码（A）")
    @ExcelIgnore
    private String instrumentCode;

    @Schema(description = "工艺单元ID(B)")
    @ExcelIgnore
    private String postProcessUnitId;

    @Schema(description = "工艺单元（B）")
    @Excel(name = "工艺单元（B）", width = 20)
    private String postProcessUnitName;

    @Schema(description = "仪表（B）")
    @Excel(name = "仪表（B）", width = 20)
    private String postInstrumentName;

    @Schema(description = "仪表编码（B）")
    @ExcelIgnore
    private String postInstrumentCode;

    /**
     * The A and B values are held as strings, not numbers, and pair with the A and B units and
     * instruments above.
     */
    @Schema(description = "指标值（A）")
    @Excel(name = "指标值（A）", width = 20)
    private String preVal;

    @Schema(description = "指标值（B）")
    @Excel(name = "指标值（B）", width = 20)
    private String postVal;

    @Schema(description = "触发条件")
    @Excel(name = "触发条件", width = 20)
    private String conditionName;

    /**
     * The prompt time is a String here, unlike createTime, which is a LocalDateTime.
     */
    @Schema(description = "提示时间")
    @Excel(name = "提示时间", width = 20)
    private String promptTime;

    @Schema(description = "条件描述")
    @ExcelIgnore
    private String description;

    /**
     * With hidden = true the field is left out of the generated API documentation but remains part
     * of the object.
     */
    @Schema(description = "创建时间", hidden = true)
    @ExcelIgnore
    private LocalDateTime createTime;

    @Schema(description = "序号", hidden = true)
    @ExcelIgnore
    private Integer serialNo;

    @Schema(description = "是否删除 1:删除 0:未删除")
    @ExcelIgnore
    private Integer deleted;

    @Schema(description = "后决条件")
    @ExcelIgnore
    private String postCondition;
}
