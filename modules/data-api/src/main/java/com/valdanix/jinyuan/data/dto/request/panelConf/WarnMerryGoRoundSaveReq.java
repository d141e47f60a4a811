/*
 * Carries one warning carousel item to save, built by builder or constructor. Only the description
 * is required.
 */
package com.valdanix.jinyuan.data.dto.request.panelConf;

import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 预警轮播保存请求: 有id为修改, 否则新增
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WarnMerryGoRoundSaveReq {

    /**
     * Not validated, because a create request has no ID to send.
     */
    @Schema(description = "ID")
    private Long id;

    /**
     * Optional, so an item can be saved without a mining area.
     */
    @Schema(description = "矿区")
    private String miningAreaId;

    @Schema(description = "预警描述")
    @NotBlank(message = "预警描述不可为空")
    private String description;
}
