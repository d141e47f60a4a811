/*
 * Carries the user id and tenant id of the current caller as plain strings with generated
 * accessors.
 */
package com.valdanix.jinyuan.imbs.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 当前登录用户，由请求头 userId、tenantId 解析
 */
@Data
public class SimpleUserDto {
    @Schema(description = "用户id")
    private String userId;

    @Schema(description = "租户id")
    private String tenantId;
}
