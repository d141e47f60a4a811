/*
 * Save request for one production line's factor settings.
 */
package com.valdanix.jinyuan.config.dto.request;

import com.valdanix.jinyuan.config.dto.EquipFactorDetailInfoDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

/**
 * 进出水配置保存
 */
@Data
public class EquipFactorSaveReq {

    @Schema(description = "矿区ID")
    private String miningAreaId;

    /**
     * NotBlank rejects empty and whitespace-only ids as well as null.
     */
    @NotBlank(message = "产线ID不可为空！")
    @Schema(description = "产线ID")
    private String productLineId;

    /**
     * Valid cascades validation into each list element; an empty list still passes NotNull.
     */
    @Valid
    @NotNull(message = "配置信息不可为空！")
    @Schema(description = "因子配置")
    private List<EquipFactorDetailInfoDTO> dataList;
}
