/*
 * A pair of id and name strings. The all-args constructor takes id first, then name, following
 * field order.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 下拉框返回实体
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BaseSel {

    @Schema(description = "ID")
    private String id;

    @Schema(description = "名称")
    private String name;
}
