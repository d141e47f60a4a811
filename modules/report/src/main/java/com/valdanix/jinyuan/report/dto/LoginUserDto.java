package com.valdanix.jinyuan.report.dto;

import lombok.Data;

/**
 * The signed-in user that the sign-in server returns for a token.
 */
@Data
public class LoginUserDto {

    private String userId;
    private String tenantId;
    private String userName;
}
