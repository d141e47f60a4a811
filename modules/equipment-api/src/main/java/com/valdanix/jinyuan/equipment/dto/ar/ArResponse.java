package com.valdanix.jinyuan.equipment.dto.ar;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Reply of the AR platform.
 */
@Data
@NoArgsConstructor
public class ArResponse<T> {

    /**
     * A boxed Boolean, so a missing flag reads as null, not false.
     */
    private Boolean success;

    private String message;

    private T data;
}
