// Stand-in for the maker's SDK base DTO of tenant-owned records.
package com.valdanix.cloud.vfs.lite.base.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public abstract class AbstractBaseTenantDTO<T extends AbstractBaseTenantDTO<T>> extends AbstractBaseDTO<T> {

    private String tenantId;
}
