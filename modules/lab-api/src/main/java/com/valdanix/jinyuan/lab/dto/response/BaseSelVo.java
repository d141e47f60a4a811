/*
 * Dropdown option pairing a string id with a display name, with Lombok accessors.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 下拉选项
 */
@Data
public class BaseSelVo {

    @Schema(description = "ID")
    private String id;

    @Schema(description = "名称")
    private String name;
}
