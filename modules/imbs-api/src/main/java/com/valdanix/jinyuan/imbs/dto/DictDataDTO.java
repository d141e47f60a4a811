/*
 * Key/value pair for one data dictionary entry, with both a no-arg and an all-args constructor, so
 * it can be built directly as new DictDataDTO(key, value).
 */
package com.valdanix.jinyuan.imbs.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 数据字典项
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DictDataDTO {
    @Schema(description = "键")
    private String key;

    @Schema(description = "值")
    private String value;
}
