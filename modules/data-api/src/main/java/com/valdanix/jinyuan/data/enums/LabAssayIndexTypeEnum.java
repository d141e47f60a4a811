/*
 * Names three lab assay indicators; getValue returns each one's display string.
 */
package com.valdanix.jinyuan.data.enums;

public enum LabAssayIndexTypeEnum {
    XFW("悬浮物"),
    PH("PH"),
    ZD("浊度");
    private String value;

    LabAssayIndexTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
