/*
 * Response object carrying one sampling point's full detail: its settings, the mining area and
 * production line it is linked to, picture and attachment lists, and its analysis indexes held as
 * nested SamplingPointIndexDetailRes entries.
 */
package com.valdanix.jinyuan.lab.dto.response;

import com.valdanix.jinyuan.lab.dto.FileBusinessDTO;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import lombok.Data;

@Data
@Tag(name = "采样点详情返回")
public class SamplingPointDetailRes {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "点位名称")
    private String name;

    @Schema(description = "水样类型")
    private Integer type;

    /**
     * Display text carried beside the numeric type code; nothing here keeps the two in step.
     */
    @Schema(description = "水样类型名称")
    private String typeName;

    @Schema(description = "取样水量")
    private Double yield;

    @Schema(description = "采样地点")
    private String position;

    @Schema(description = "采样距离")
    private Double samplingRange;

    /**
     * Linked ids are strings, unlike the Long id of the point itself.
     */
    @Schema(description = "关联矿区id")
    private String miningAreaId;

    @Schema(description = "关联矿区name")
    private String miningAreaName;

    @Schema(description = "关联产线id")
    private String productionLineId;

    @Schema(description = "关联产线")
    private String productionLineName;

    @Schema(description = "取样周期")
    private Integer period;

    @Schema(description = "取样周期名称")
    private String periodName;

    @Schema(description = "取样频次")
    private Integer frequency;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "图片列表")
    private List<FileBusinessDTO> pics;

    @Schema(description = "附件列表")
    private List<FileBusinessDTO> files;

    @Schema(description = "采样点化验指标关联列表")
    private List<SamplingPointIndexDetailRes> indexList;

    /**
     * 功能 1：进水 2：出水
     */
    @Schema(description = "功能 1：进水 2：出水")
    private Integer functionType;
}
