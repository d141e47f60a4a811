/*
 * Key and value pair for dictionary entries, built with the Lombok builder or either constructor.
 */
package com.valdanix.jinyuan.oa.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DictDataDTO {
    private String key;
    private String value;
}
