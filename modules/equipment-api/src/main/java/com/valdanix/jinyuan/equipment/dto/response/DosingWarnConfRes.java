/*
 * Returns one dosing warning configuration under an abnormal-rule setting and warning type. It
 * nests data-based settings and equipment settings. @Builder sits beside both constructors, so it
 * can be built fluently or created empty.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import com.valdanix.jinyuan.equipment.api.DosingWarnConfDetailRes;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Schema(description = "加药预警配置详情返回")
public class DosingWarnConfRes {
    @Schema(description = "ID")
    private Long id;

    @Schema(description = "异常规则配置ID")
    private Long dosingAbnormalSettingId;

    @Schema(description = "报警类型")
    private Integer warningType;

    @Schema(description = "前馈预测报警 后馈预测报警 持续水质异常报警配置")
    private DosingWarnConfDetailRes dataConf;

    /**
     * Same schema text as dataConf, but it holds the equipment list wrapper.
     */
    @Schema(description = "前馈预测报警 后馈预测报警 持续水质异常报警配置")
    private DosingWarnEquipConfRes equipConf;
}
