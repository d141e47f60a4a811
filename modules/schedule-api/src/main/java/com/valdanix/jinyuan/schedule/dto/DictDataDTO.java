/*
 * Key and display value pair as a Lombok bean with no-argument and all-argument constructors.
 */
package com.valdanix.jinyuan.schedule.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 字典项：键与显示值
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class DictDataDTO {

    private String key;

    private String value;
}
