/*
 * Response body for one assay index: the analysis item, monitoring basis, enactment time,
 * qualified concentration bounds, unit, calibration method, remark, attachments and index type.
 * Lombok's @Data generates getters, setters, equals, hashCode and toString from these fields.
 */
package com.valdanix.jinyuan.lab.dto.response;

import com.valdanix.jinyuan.lab.dto.FileBusinessDTO;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

@Data
@Tag(name = "化验指标详情返回")
public class AssayIndexDetailRes {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "分析项目")
    private String itemName;

    @Schema(description = "监测依据")
    private String monitorAccordance;

    @Schema(description = "制定日期")
    private LocalDateTime enactmentDate;

    /**
     * Both bounds are boxed Double, so either can be null rather than defaulting to zero.
     */
    @Schema(description = "合格浓度上限")
    private Double qualifiedRangeMax;

    @Schema(description = "合格浓度下限")
    private Double qualifiedRangeMin;

    @Schema(description = "单位")
    private String unit;

    @Schema(description = "标定方法")
    private String calibrationMethod;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "附件列表")
    private List<FileBusinessDTO> files;

    /**
     * Both the type's ID and its name are carried, so a caller can show the type without a
     * separate lookup.
     */
    @Schema(description = "化验指标类型ID")
    private Long indexTypeId;

    @Schema(description = "化验指标类型名称")
    private String indexTypeName;
}
