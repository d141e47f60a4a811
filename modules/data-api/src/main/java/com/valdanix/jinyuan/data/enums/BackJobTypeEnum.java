/*
 * Numbers background job kinds 1 to 8, read through a Lombok getValue getter; the first seven
 * match BusinessEnum by name and value, and TASK_STATS_SUM adds 8.
 */
package com.valdanix.jinyuan.data.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum BackJobTypeEnum {
    STATS_ASSAY_TYPE(1),
    STATS_WARNING_TYPE(2),
    STATS_ASSAY_CONSUMABLE(3),
    STATS_ASSAY_MEDICAMENT(4),
    STATS_PRODUCTION_TYPE(5),
    ATTENDANCE_PRODUCTION_TYPE(6),
    MEDICAMENT_COST(7),
    TASK_STATS_SUM(8);

    private final Integer value;

}
