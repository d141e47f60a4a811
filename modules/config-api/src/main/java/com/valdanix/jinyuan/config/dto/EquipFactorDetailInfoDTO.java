/*
 * Describes one factor's settings: its id, name, type, calculation rule and the equipment it
 * applies to, with bean-validation constraints on the scalar fields.
 */
package com.valdanix.jinyuan.config.dto;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

import org.springframework.validation.annotation.Validated;

@Data

@Validated
public class EquipFactorDetailInfoDTO {

    @NotNull(message = "因子ID不可为空！")
    private Long factorId;

    @NotBlank(message = "因子名称不可为空！")
    private String factorName;

    @NotNull(message = "因子类型不可为空！")
    private Integer factorType;

    /**
     * This field carries no constraint annotation, so a null or empty equipment list passes
     * validation.
     */
    private List<EquipDTO> equipInfos;

    @NotNull(message = "计算方式不可为空！")
    private Integer rule;
}
