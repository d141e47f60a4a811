/*
 * Holds the access token from a login reply, under the snake_case field name access_token.
 */
package com.valdanix.jinyuan.oa.dto.ankang;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LoginResponseDTO {
    private String access_token;
}
