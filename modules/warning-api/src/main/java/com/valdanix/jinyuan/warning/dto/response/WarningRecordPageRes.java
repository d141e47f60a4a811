/*
 * Carries one row of the warning record list and of its Excel export. Each @Excel field is an
 * export column, placed by orderNum from 0 to 11. Fields without @Excel stay out of the file.
 * Several values appear twice: once raw for the page and once as shown text for the export.
 */
package com.valdanix.jinyuan.warning.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * A warning record as listed and exported; the Excel columns are the exported ones.
 */
@Data
@Schema(description = "报警记录分页返回")
public class WarningRecordPageRes {

    @Schema(description = "ID")
    private String id;

    @Schema(description = "报警来源")
    private Integer source;

    /**
     * Column titles come from the name attribute, and the columns are placed by orderNum, not by
     * the order of the fields.
     */
    @Excel(name = "报警类型", orderNum = "0", width = 15)
    @Schema(description = "报警来源名称")
    private String sourceName;

    @Excel(name = "名称", orderNum = "1", width = 20)
    @Schema(description = "名称")
    private String name;

    @Excel(name = "编码", orderNum = "2", width = 20)
    @Schema(description = "编码")
    private String code;

    @Excel(name = "报警位置", orderNum = "3", width = 30)
    @Schema(description = "安装位置")
    private String location;

    @Excel(name = "报警描述", orderNum = "4", width = 50)
    @Schema(description = "描述")
    private String description;

    /**
     * The shown text of warningLevel; both must be filled for the page and the export to agree.
     */
    @Excel(name = "报警等级", orderNum = "5", width = 10)
    @Schema(description = "预警等级名称")
    private String warningLevelStr;

    @Excel(name = "AI场景", orderNum = "6", width = 15)
    @Schema(description = "AI场景名称")
    private String sceneName;

    @Excel(name = "开始时间", orderNum = "7", width = 20)
    @Schema(description = "开始时间")
    private String startTime;

    @Excel(name = "结束时间", orderNum = "8", width = 20)
    @Schema(description = "结束时间")
    private String endTime;

    /**
     * The shown text of duration, which is held in seconds.
     */
    @Excel(name = "持续时长", orderNum = "9", width = 10)
    @Schema(description = "持续时长")
    private String durationStr;

    @Excel(name = "状态", orderNum = "10", width = 10)
    @Schema(description = "状态名称")
    private String statusName;

    /**
     * Holds image bytes despite its name; type 2 marks an image column in easypoi, and imageType 2
     * reads the image from this byte array.
     */
    @Excel(name = "报警图片", orderNum = "11", type = 2, imageType = 2, width = 30, height = 40)
    @Schema(description = "报警图片缩略图")
    private byte[] picImgUrl;

    @Schema(description = "预警状态 1：预警 2：解除预警")
    private Integer status;

    @Schema(description = "持续时长(s)")
    private Long duration;

    @Schema(description = "预警等级")
    private Integer warningLevel;

    @Schema(description = "AI场景类型")
    private String sceneType;

    @Schema(description = "AI报警等级")
    private AiWarningLevelEnum aiWarningLevel;

    @Schema(description = "图片ID，多个以逗号分隔")
    private String pics;

    @Schema(description = "创建时间")
    private String createTime;

    @Schema(description = "解除标识 1：自动解除 2：手动解除")
    private Integer relieveSign;

    @Schema(description = "离线类型 1：设备 2：仪表")
    private Integer offlineType;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @Schema(description = "业务类型")
    private Integer businessType;

    @Schema(description = "业务ID")
    private String businessId;

    /**
     * One of the MULTIPLE_TRIGGER_SIGN values in AiWarningConstants.
     */
    @Schema(description = "多次触发标识")
    private Integer multipleTriggerSign;
}
