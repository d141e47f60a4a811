/*
 * Holds one reading of a device measuring point, described for the API schema and for Excel export
 * through EasyPOI. Fields marked @Excel become sheet columns, each 20 wide, with headers taken
 * from their name attribute. alarmGrade, factorCode and deviceId carry @ExcelIgnore, so they stay
 * in the schema but are left out of the sheet. Lombok @Data generates the accessors, equals and
 * hashCode. The reading's time and value are kept as strings.
 */
package com.valdanix.jinyuan.equipment.dto.ankang;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * Ak设备数据
 */
@Data
public class AkSdsDataDTO {

    /**
     * Exported under the header "序号" (sequence number) while the schema calls it sort order; it is
     * the only Integer field.
     */
    @Schema(description ="排序")
    @Excel(name = "序号",width = 20)
    private Integer orderNum;

    /**
     * 设备名称
     */
    @Schema(description ="设备名称")
    @Excel(name = "设备名称",width = 20)
    private String deviceName;
    /**
     * 测点/因子 名称
     */
    @Schema(description ="测点/因子名称")
    @Excel(name = "测点名称",width = 20)
    private String factorName;
    /**
     * 时间
     */
    @Schema(description ="时间")
    @Excel(name = "采集时间",width = 20)
    private String time;
    /**
     * 数值
     */
    @Schema(description ="数值")
    @Excel(name = "数值",width = 20)
    private String result;
    /**
     * 单位
     */
    @Schema(description ="单位")
    @Excel(name = "单位",width = 20)
    private String unit;
    /**
     * 报警级别
     */
    @Excel(name = "报警级别",width = 20)
    @Schema(description ="报警等级名称")
    private String alarmGradeName;
    /**
     * 信号强度
     */
    @Schema(description ="信号强度")
    @Excel(name = "信号强度",width = 20)
    private String rssi;

    /**
     * 报警级别
     */
    @ExcelIgnore
    @Schema(description ="报警等级")
    private String alarmGrade;

    /**
     * 测点/因子 code -> factorCode
     */
    @Schema(description ="测点/因子编码")
    @ExcelIgnore
    private String factorCode;

    /**
     * 设备ID -> deviceId
     */
    @Schema(description ="设备编码")
    @ExcelIgnore
    private String deviceId;

}
