/*
 * Flow state codes 1 to 4 with their display names.
 */
package com.valdanix.jinyuan.flow.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 流程状态 1.审批中 2.审批通过 3.审批拒绝 4.审批失效
 */
@Getter
@AllArgsConstructor
public enum EventStateEnum {
    SPZ(1, "审批中"),
    SPTG(2, "审批通过"),
    SPJJ(3, "审批拒绝"),
    SPSX(4, "审批失效");

    private final Integer code;
    private final String name;

    /**
     * Scans the constants for a code equal to the argument and returns its name; null or unknown
     * codes return null, e.g. 2 gives the approved name and 5 gives null.
     */
    public static String getNameByType(Integer code) {
        for (EventStateEnum e : values()) {
            if (e.getCode().equals(code)) {
                return e.getName();
            }
        }
        return null;
    }
}
