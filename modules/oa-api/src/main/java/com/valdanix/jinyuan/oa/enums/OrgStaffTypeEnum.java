/*
 * Tells an organization entry, code 1, from a staff entry, code 2, with final Integer codes and
 * labels.
 */
package com.valdanix.jinyuan.oa.enums;

/**
 * 组织人员类型
 */
public enum OrgStaffTypeEnum {
    ORG(1, "组织"),
    STAFF(2, "人员");

    private final Integer type;
    private final String name;

    OrgStaffTypeEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
