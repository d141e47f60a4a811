/*
 * Defines report types by code, description and the ChronoUnit of one period. fromCode resolves a
 * code or throws.
 */
package com.valdanix.jinyuan.data.enums;

import java.time.temporal.ChronoUnit;

public enum ReportType {
    DAILY(1, "日报表", ChronoUnit.DAYS),
    WEEKLY(2, "周报表", ChronoUnit.WEEKS),
    MONTHLY(3, "月报表", ChronoUnit.MONTHS),
    /**
     * QUARTERLY and MONTHLY share ChronoUnit.MONTHS, so the unit alone cannot tell them apart.
     */
    QUARTERLY(4, "季报表", ChronoUnit.MONTHS),
    YEARLY(5, "年报表", ChronoUnit.YEARS),
    /**
     * CUSTOM has no fixed period, so its chronoUnit is null.
     */
    CUSTOM(6, "自定义报表", null);

    private final int code;
    private final String desc;
    private final ChronoUnit chronoUnit;

    ReportType(int code, String desc, ChronoUnit chronoUnit) {
        this.code = code;
        this.desc = desc;
        this.chronoUnit = chronoUnit;
    }

    public static ReportType fromCode(int code) {
        for (ReportType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        // An unknown code such as 7 raises an exception here instead of returning null.
        throw new IllegalArgumentException("Invalid report type code: " + code);
    }

}
