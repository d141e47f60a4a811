/*
 * A simple key/value pair for one dictionary entry, with no-arg and all-args constructors.
 */
package com.valdanix.jinyuan.dfs.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 字典项
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DictDataDTO {

    private String key;

    private String value;
}
