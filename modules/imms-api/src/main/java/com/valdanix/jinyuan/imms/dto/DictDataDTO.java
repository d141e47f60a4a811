/*
 * Dictionary entry made of a code and its display value, both strings.
 */
package com.valdanix.jinyuan.imms.dto;

import lombok.Data;

/**
 * 数据字典项
 */
@Data
public class DictDataDTO {

    private String code;

    private String value;
}
