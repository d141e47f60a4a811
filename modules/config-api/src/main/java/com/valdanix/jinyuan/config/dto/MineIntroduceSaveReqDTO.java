/*
 * Pairs a mining area id with its introduction text; neither field is validated here.
 */
package com.valdanix.jinyuan.config.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 矿区介绍保存
 */
@Data
public class MineIntroduceSaveReqDTO {

    @Schema(description = "矿区id")
    private String mineId;

    @Schema(description = "介绍内容")
    private String introduce;
}
