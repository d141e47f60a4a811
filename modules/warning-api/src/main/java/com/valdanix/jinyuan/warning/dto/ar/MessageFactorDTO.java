package com.valdanix.jinyuan.warning.dto.ar;

import lombok.Data;

/**
 * One factor value of an AI alarm message.
 */
@Data
public class MessageFactorDTO {

    private String code;

    private Object value;

    /**
     * Boxed, so a missing time is null rather than 0.
     */
    private Long time;
}
