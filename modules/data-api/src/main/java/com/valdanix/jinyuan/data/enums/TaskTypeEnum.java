/*
 * Task categories keyed by integer type: 1 patrol inspection, 2 maintenance and 3 repair, each
 * with a Chinese display name.
 */
package com.valdanix.jinyuan.data.enums;

/**
 * 任务类型 1：巡检 2：保养 3：维修
 */
public enum TaskTypeEnum {

    PATROL(1, "巡检"),
    MAINTAIN(2, "保养"),
    REPAIR(3, "维修");

    private final Integer type;

    private final String name;

    TaskTypeEnum(Integer type, String name) {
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
