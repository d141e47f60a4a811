/*
 * Key and value pair, built empty or with both values at once.
 */
package com.valdanix.jinyuan.config.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 字典数据
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DictDataDTO {

    private String key;

    private String value;
}
