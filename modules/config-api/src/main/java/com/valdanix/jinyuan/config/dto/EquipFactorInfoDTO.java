/*
 * Groups factor settings into four lists, one each for inlet, outlet, PAM dosing and PAC dosing.
 */
package com.valdanix.jinyuan.config.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
public class EquipFactorInfoDTO {

    @Schema(description = "进水口配置信息")
    private List<EquipFactorDetailInfoDTO> inInfo;

    @Schema(description = "出水口配置信息")
    private List<EquipFactorDetailInfoDTO> outInfo;

    @Schema(description = "pam加药口配置")
    private List<EquipFactorDetailInfoDTO> pamInfo;

    @Schema(description = "pac加药口配置")
    private List<EquipFactorDetailInfoDTO> pacInfo;
}
