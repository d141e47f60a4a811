package com.valdanix.jinyuan.warning.dto.ar;

import lombok.Data;

/**
 * Reply of the DSS server: rc SUCCESS means the call worked, err tells why it did not.
 */
@Data
public class DssResultDTO<T> {

    /**
     * rc is a String, so test it with SUCCESS.equals(rc); == compares references.
     */
    public static final String SUCCESS = "0";

    private String rc;

    private String err;

    private T ret;
}
