/*
 * Carries only the mobile number from a user lookup reply.
 */
package com.valdanix.jinyuan.oa.dto;

import lombok.Data;

@Data
public class DingtalkUserGetResponse {

    private String mobile;
}
