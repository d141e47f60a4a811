/*
 * Holds one coded factor reading: a Long time, a text value and an empty flag.
 */
package com.valdanix.jinyuan.equipment.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FactorDataDTO {
    private String code;

    private Long time;

    private String value;

    /**
     * Lombok names the getter for this Boolean wrapper getEmpty, not isEmpty, and the value may be
     * null.
     */
    private Boolean empty;
}
