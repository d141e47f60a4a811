// Stand-in for the maker's SDK base DTO (self-typed, carries the record id).
package com.valdanix.cloud.vfs.lite.base.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public abstract class AbstractBaseDTO<T extends AbstractBaseDTO<T>> implements Serializable {

    private String id;
}
