/*
 * Identifies the four cockpit pages by values 1 to 4; CockpitPanelEnum tags every panel with one
 * of these pages.
 */
package com.valdanix.jinyuan.data.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum CockpitPageSignEnum {
    COCKPIT(1),
    MONITOR_WARN(2),
    TOTAL_ANALYSIS(3),
    REAL_WARN(4),
    ;
    /**
     * 大分类
     */
    private final Integer value;

}
