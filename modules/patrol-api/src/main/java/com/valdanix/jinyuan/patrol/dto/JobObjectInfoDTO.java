/*
 * Carries one job object's data for API responses and spreadsheet export. Easypoi exports only the
 * fields marked with @Excel, and orderNum sets the column order: the object code is column 0 and
 * the enabled-state name is column 7. Most ids and codes are paired with a display name (type,
 * state, source, mine area, station). The export shows those names, and the ids and codes stay
 * available for lookups.
 */
package com.valdanix.jinyuan.patrol.dto;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.baomidou.mybatisplus.annotation.TableField;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field below.
 */
@Data
public class JobObjectInfoDTO  {

    private static final long serialVersionUID = 1L;

    private Long id;

    @Schema(description = "创建时间")
    @Excel(name = "创建时间",orderNum = "6")
    private LocalDateTime createTime;

    @Schema(description = "名称")
    @Excel(name = "作业对象",orderNum = "1")
    private String name;

    @Schema(description = "编号")
    @Excel(name = "对象编号",orderNum = "0")
    private String code;

    @Schema(description = "作业小类id")
    private Long smallTypeId;

    @Schema(description = "作业小类名称")
    @Excel(name = "作业对象小类",orderNum = "2")
    private String smallTypeName;

    @Schema(description = "作业大类id")
    private Long bigTypeId;

    @Schema(description = "作业大类名称")
    @Excel(name = "作业对象大类",orderNum = "3")
    private String bigTypeName;

    @Schema(description = "父对象id")
    private Long parentId;

    @Schema(description = "父对象名称")
    private String parentName;

    @Schema(description = "状态")
    private Integer state;

    /**
     * The export writes this name, not the numeric state, so the enabled column is blank unless
     * the name is filled in before export.
     */
    @Schema(description = "状态名称")
    @Excel(name = "是否启用",orderNum = "7")
    private String stateName;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "地理位置")
    private List<GeometryInfoDTO> loc;

    @Schema(description = "矿区id")
    private String mineId;

    @Schema(description = "矿区名称")
    @Excel(name = "所属矿区",orderNum = "5")
    private String mineName;

    @Schema(description = "水站id")
    private String productionLineId;

    @Schema(description = "水站name")
    private String productionLineName;

    /**
     * The MyBatis-Plus annotation maps this field to the BEACON_ID column name.
     */
    @TableField("BEACON_ID")
    private String beaconId;

    @Schema(description = "文件ids")
    private String fileIds;

    @Schema(description = "文件")
    private List<FileBusinessDTO> files;

    private String qrFileId;

    @Schema(description = "二维码")
    private List<FileBusinessDTO> qrFile;

    @Schema(description = "来源 1.新增 2.同步")
    private Integer formSrc;

    /**
     * This name takes export column 4, and the numeric formSrc is left out of the sheet.
     */
    @Schema(description = "来源名称")
    @Excel(name = "对象来源",orderNum = "4")
    private String formSrcName;

}
