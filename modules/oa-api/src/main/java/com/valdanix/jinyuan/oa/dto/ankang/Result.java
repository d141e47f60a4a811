package com.valdanix.jinyuan.oa.dto.ankang;

import lombok.Data;

/**
 * Reply of the AnKang platform: a code, a message and the returned data.
 */
@Data
public class Result<T> {

    /**
     * Boxed, so a missing code is null. Compare it with equals, not ==.
     */
    private Integer code;

    private String msg;

    private T data;
}
