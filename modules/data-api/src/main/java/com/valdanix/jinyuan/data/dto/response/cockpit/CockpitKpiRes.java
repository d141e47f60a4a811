/*
 * Serializable response body for the cockpit key indicators: treated water volume and PAM and PAC
 * dosages, each a String, with Lombok-generated accessors.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

@Schema(description = "综合驾驶舱 关键指标返回")
@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
public class CockpitKpiRes implements Serializable {

    @Schema(description = "处理水量")
    private String waterTreatmentCapacity;

    /**
     * Dosages are strings, so numeric formatting rests with whoever fills them.
     */
    @Schema(description = "PAM加药量")
    private String pamDosage;

    @Schema(description = "PAC加药量")
    private String pacDosage;

}
