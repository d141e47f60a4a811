/*
 * Holds the MongoDB field names used to read or write the count and rate fields of
 * WarningRateHourTotal documents.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

public interface WarningRateHourTotalField extends CollectionBaseField {
    @Schema(description = "设备总数量")
    String EQUIPMENT_NUM = "equipmentNum";

    @Schema(description = "报警总数量")
    String WARNING_NUM = "warningNum";

    @Schema(description = "预警数")
    String WARN_RATE = "warnRate";
}
