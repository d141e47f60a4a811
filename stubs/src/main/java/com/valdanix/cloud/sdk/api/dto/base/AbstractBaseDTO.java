package com.valdanix.cloud.sdk.api.dto.base;

/** Stand-in for the platform SDK's base DTO; same as the framework one it extends. */
public abstract class AbstractBaseDTO<T extends AbstractBaseDTO<T>> extends com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseDTO<T> {
}
