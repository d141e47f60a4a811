package com.valdanix.cloud.sdk.api.enums.ums;

/** Stand-in for the platform user centre's data permission scope. */
public enum PermissionScopeEnum {
    ALL("ALL"), CUSTOM("CUSTOM"), NONE("NONE");

    private final String key;

    PermissionScopeEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
