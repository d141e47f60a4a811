/*
 * Numbers business kinds 1 to 7, each read through a Lombok getValue getter; the names and values
 * match the first seven constants of BackJobTypeEnum.
 */
package com.valdanix.jinyuan.data.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * <p>
 * 业务类型枚举
 * </p>
 *
 */
@Getter
@AllArgsConstructor
public enum BusinessEnum {

    STATS_ASSAY_TYPE(1),
    STATS_WARNING_TYPE(2),
    STATS_ASSAY_CONSUMABLE(3),
    STATS_ASSAY_MEDICAMENT(4),
    STATS_PRODUCTION_TYPE(5),
    ATTENDANCE_PRODUCTION_TYPE(6),
    MEDICAMENT_COST(7),
    ;

    private final Integer value;
}
