package com.valdanix.cloud.lbs.enums;

/** Stand-in for the platform location service's shape type enum. */
public enum ShapeTypeEnum {
    POINT("point"), LINE("line"), POLYLINE("polyline"), CIRCLE("circle"), RECTANGLE("rectangle"), POLYGON("polygon");

    private final String key;

    ShapeTypeEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
