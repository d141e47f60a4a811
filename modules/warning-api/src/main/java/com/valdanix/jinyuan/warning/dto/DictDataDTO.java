package com.valdanix.jinyuan.warning.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A dictionary entry: key and shown value.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class DictDataDTO {

    /**
     * The all-args constructor takes key first, then value; both may be null.
     */
    private String key;

    private String value;
}
