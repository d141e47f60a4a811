/*
 * Field-name constants for dosing records, added to the shared collection base fields.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

public interface DosageField extends CollectionBaseField {

    @Schema(description = "加药浓度")
    String DOSING_FLOW = "dosingFlow";

    @Schema(description = "加药流量")
    String MEDICAL_DOSAGE = "medicalDosage";

}
