/*
 * Request body saving a list of SS relation rows under one mining area and product line.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

import lombok.Data;

import org.springframework.validation.annotation.Validated;

/**
 * SS关系设置保存实体
 */
@Data
@Schema(description = "SS关系设置保存实体")
@Validated
public class SsRelationSettingSaveReq {
    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    @Schema(description = "产线ID")
    @NotBlank(message = "产线ID不可为空")
    private String productLineId;

    /**
     * Valid cascades checks into each row, but the list itself is unconstrained, so null or empty
     * passes.
     */
    @Schema(description = "数据列表")
    @Valid
    private List<SsRelationSettingListReq> dataList;



}
