package com.valdanix.jinyuan.flow.dto.scrap;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import lombok.Data;

/**
 * <p>title: EquipmentScrapDeleteReq</p>
 * <p>description: 删除 </p>
 */
@Data
public class EquipmentScrapDeleteReq {
    /**
     * id列表
     */
    @Schema(description = "id列表")
    @NotEmpty(message = "ID列表要求非空")
    List<Long> ids;
}
