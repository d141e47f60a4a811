/*
 * Scrap flow search for steps the user handles, adding a type that picks pending (1) or done (2).
 */
package com.valdanix.jinyuan.flow.dto.scrap;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 查询报废流程 - 我处理的
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class HandleScarpEventSearchDTO extends ScarpEventSearchDTO {
    @Schema(description = "代办(1) 已办(2)")
    private Integer type;
}
