/*
 * Carries the detail of one equipment scrap request back to callers. It holds the equipment facts,
 * the workflow id and name, the image and attachment file lists, and the form's definition and
 * filled-in data as JSON strings. Lombok generates accessors, a builder, and no-argument and
 * all-arguments constructors.
 */
package com.valdanix.jinyuan.flow.dto.scrap;

import com.valdanix.jinyuan.flow.dto.response.FileBusinessDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>title: EquipmentScrapDetailResDTO</p>
 * <p>description: 设备报废单详情 </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EquipmentScrapDetailResDTO {
    /**
     * The all-arguments constructor takes its parameters in field declaration order, so reordering
     * or inserting fields changes that signature. Fields without private still get Lombok getters
     * and setters.
     */
    @Schema(description = "报废设备")
    String scrapEquipment;

    /**
     * Carries no validation constraint, so it may be null.
     */
    @Schema(description = "设备位置")
    String equipmentLocation;

    /**
     * 流程id
     */
    @Schema(description = "流程id")
    Long flowId;

    /**
     * 流程名称
     */
    @Schema(description = "流程名称")
    private String flowName;

    /**
     * 使用年限
     */
    @Schema(description = "使用年限")
    Double durableYears;

    /**
     * 设备编号
     */
    @Schema(description = "设备编号")
    String code;

    /**
     * 原单价
     */
    @Schema(description = "原单价")
    Double unitPrice;

    /**
     * 申请数量
     */
    @Schema(description = "申请数量")
    Integer equipmentNum;

    /**
     * 报废原因
     */
    @Schema(description = "报废原因")
    String scrapReason;

    /**
     * 图片
     */
    @Schema(description = "图片")
    private List<FileBusinessDTO> imgFiles;

    /**
     * 附件
     */
    @Schema(description = "附件")
    private List<FileBusinessDTO> enclosureFiles;

    /**
     * 表单数据
     */
    @Schema(description = "表单数据")
    private String formJson;

    /**
     * 填报数据
     */
    @Schema(description = "填报数据")
    private String dataJson;

    /**
     * 表单名称
     */
    @Schema(description = "表单名称")
    private String formName;
}
