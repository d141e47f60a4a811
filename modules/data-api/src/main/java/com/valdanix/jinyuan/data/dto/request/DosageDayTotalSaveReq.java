package com.valdanix.jinyuan.data.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 药剂使用量明细保存请求参数
 */
@Data
public class DosageDayTotalSaveReq {

	/**
	 * 主键
	 */
    private String id;

    /**
     * 统计日期
     */
    @Schema(description = "统计日期")
    private String totalDate;

    /**
     * 药剂类型
     */
    @Schema(description = "药剂类型")
    private Integer medicamentType;

    /**
     * 矿区ID
     */
    @Schema(description = "矿区ID")
    private String miningAreaId;

    /**
     * 矿区名称
     */
    @Schema(description = "矿区名称")
    private String miningAreaName;

    /**
     * 药剂使用量
     */
    @Schema(description = "药剂使用量")
    private String dosageSum;

    /**
     * 产线ID
     */
    @Schema(description = "产线ID")
    private String productLineId;

    /**
     * 产线名称
     */
    @Schema(description = "产线名称")
    private String productLineName;

    /**
     * 药剂使用量（初始计算值）
     */
    @Schema(description = "药剂使用量（初始计算值）")
    private String oldDosageSum;
}
