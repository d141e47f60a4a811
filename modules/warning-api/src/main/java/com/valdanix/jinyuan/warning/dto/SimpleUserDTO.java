package com.valdanix.jinyuan.warning.dto;

import lombok.Data;

/**
 * The calling user, taken from the userId and tenantId request headers.
 */
@Data
public class SimpleUserDTO {

    /**
     * Both ids are plain strings with no validation, so either may be null.
     */
    private String userId;

    private String tenantId;
}
