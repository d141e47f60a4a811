package com.valdanix.jinyuan.warning.dto;

import lombok.Data;

/**
 * Reply of the AI alarm platform: a result code, its message and the returned value.
 */
@Data
public class Result<T> {

    /**
     * The result code is an Integer here, while DssResultDTO carries rc as a String.
     */
    private Integer rc;

    private String err;

    private T ret;
}
