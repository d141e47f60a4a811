package com.valdanix.jinyuan.warning.dto.ar;

import lombok.Data;

/**
 * Reply of the AR broadcast platform.
 */
@Data
public class ArResponse<T> {

    /**
     * The code is an Integer, not a String as in DssResultDTO.
     */
    private Integer code;

    private String message;

    private T data;
}
