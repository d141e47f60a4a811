package com.valdanix.cloud.lbs.enums;

/** Stand-in for the platform location service's coordinate type enum. */
public enum CoordtypeEnum {
    gps("gps"), bd09("bd09"), gcj02("gcj02");

    private final String key;

    CoordtypeEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
