/*
 * Factor type identified by a code, with a human-readable name.
 */
package com.valdanix.jinyuan.imms.dto;

import lombok.Data;

/**
 * 因子类型
 */
@Data
public class FactorTypeDTO {

    private String code;

    private String name;
}
