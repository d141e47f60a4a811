/*
 * Holds a token reply: access and refresh tokens, scope, token type and the expiry kept as a
 * string.
 */
package com.valdanix.jinyuan.oa.dto;

import lombok.Data;

@Data
public class DingTokenResult {

    private String accessToken;

    private String refreshToken;

    private String scope;

    private String tokenType;

    private String expiresIn;
}
