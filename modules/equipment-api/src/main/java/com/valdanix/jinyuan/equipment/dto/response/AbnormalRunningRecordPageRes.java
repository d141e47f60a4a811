/*
 * Holds one row of the abnormal running data analysis page, used both as the API response schema
 * and as an EasyPOI Excel export row. Only fields marked @Excel become sheet columns, each with
 * the given Chinese header and width 20. Fields marked @ExcelIgnore reach API clients but never
 * the exported sheet. Lombok @Data generates getters, setters, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Schema(description = "异常运行数据分析分页返回")
@Data
public class AbnormalRunningRecordPageRes {

    /**
     * The ID is returned to API callers so a row can be referenced, but it stays out of the
     * export.
     */
    @ExcelIgnore
    @Schema(description = "ID")
    private Long id;
    /**
     * 矿区 name
     */
    @Excel(name = "厂站", width = 20)
    @Schema(description = "厂站")
    private String miningAreaName;

    /**
     * 产线 name
     */
    @Excel(name = "生产线", width = 20)
    @Schema(description = "生产线")
    private String productLineName;

    /**
     * 工艺单元 name
     */
    @Excel(name = "工艺单元", width = 20)
    @Schema(description = "工艺单元")
    private String processUnitName;

    /**
     * 仪表
     */
    @Excel(name = "仪表", width = 20)
    @Schema(description = "仪表")
    private String instrumentName;

    /**
     * 标准值
     */
    @Excel(name = "标准值", width = 20)
    @Schema(description = "标准值")
    private String preVal;

    /**
     * 异常值
     */
    @Excel(name = "异常值", width = 20)
    @Schema(description = "异常值")
    private String postVal;

    /**
     * 触发条件
     */
    @Excel(name = "触发条件", width = 20)
    @Schema(description = "触发条件")
    private String conditionName;

    /**
     * 提示时间
     */
    @Excel(name = "提示时间", width = 20)
    @Schema(description = "提示时间")
    private String promptTime;

    /**
     * 矿区
     */
    @Schema(description = "矿区ID")
    @ExcelIgnore
    private String miningAreaId;

    /**
     * 产线
     */
    @Schema(description = "生产线ID")
    @ExcelIgnore
    private String productLineId;

    /**
     * 工艺单元
     */
    @Schema(description = "工艺单元ID")
    @ExcelIgnore
    private String processUnitId;

    /**
     * 仪表编码
     */
    @Schema(description = "仪表编码")
    @ExcelIgnore
    private String instrumentCode;

    /**
     * 触发时间
     */
    @Schema(description = "触发时间")
    @ExcelIgnore
    private LocalDateTime createTime;

    /**
     * Like the ID fields above, the serial number, description and delete flag are API-only. The
     * exported timestamp is promptTime, already a string, while createTime keeps a LocalDateTime
     * for the API.
     */
    @Schema(description = "序号")
    @ExcelIgnore
    private Integer serialNo;

    /**
     * 描述
     */
    @Schema(description = "描述")
    @ExcelIgnore
    private String description;

    /**
     * 是否删除 1:删除 0:未删除
     */
    @ExcelIgnore
    @Schema(description = "是否删除 1:删除 0:未删除")
    private Integer deleted;
}
