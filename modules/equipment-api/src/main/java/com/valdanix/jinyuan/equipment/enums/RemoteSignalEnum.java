/*
 * Maps 0 to local and 1 to remote. In ControlOperateEnum remote is 3, but here it is 1.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 远程就地
 */
public enum RemoteSignalEnum {
    LOCALLY(0, "就地"),
    REMOTE(1, "远程");

    private final Integer type;
    private final String name;

    RemoteSignalEnum(Integer type, String name) {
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
