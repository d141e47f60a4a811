/*
 * Carries one dictionary entry as a key and its value, serializable, with Lombok empty and
 * all-argument constructors.
 */
package com.valdanix.jinyuan.message.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 字典项
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DictDataDTO implements Serializable {

    private String key;

    private String value;
}
