/*
 * Serializable row of the cockpit's daily operating ledger, naming a mining area beside its
 * treated water volume, water quality compliance and per-ton PAC and PAM consumption, all as
 * strings.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

@Schema(description = "综合驾驶舱 今日运行台账返回")
@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
public class CockpitStandingBookRes implements Serializable {

    /**
     * Labels which area the other figures in this object belong to.
     */
    @Schema(description = "矿区名称")
    private String miningAreaName;

    @Schema(description = "处理水量(吨)")
    private String waterTreatmentCapacity;

    /**
     * A String, so any percent sign or rounding is part of the value set.
     */
    @Schema(description = "水质达标")
    private String waterQualityComplianceRate;

    @Schema(description = "PAC吨水药耗")
    private String pacChemicalsConsumption;

    @Schema(description = "PAM吨水药耗")
    private String pamChemicalsConsumption;

}
