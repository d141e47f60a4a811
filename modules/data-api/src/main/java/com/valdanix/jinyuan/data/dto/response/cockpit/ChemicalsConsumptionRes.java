/*
 * Response body with the cockpit's per-ton PAC and PAM chemical consumption; Lombok @Data
 * generates getters, setters, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

/**
 * @description: 综合驾驶舱 吨水药耗
 **/
@Schema(description = "综合驾驶舱 吨水药耗")
@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
public class ChemicalsConsumptionRes {

    /**
     * Held as a String, so any rounding or unit text is whatever the setter receives.
     */
    @Schema(description = "pac吨水药耗")
    private String pacChemicalsConsumption;


    @Schema(description = "pam吨水药耗")
    private String pamChemicalsConsumption;
}
