/*
 * Paging query filter for labs by mining area and name, with offset and limit hidden from the API
 * schema.
 */
package com.valdanix.jinyuan.lab.dto.request;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.Data;

/**
 * 2000方实验室分页查询入参
 */
@Tag(name = "2000方实验室分页查询入参")
@Data
public class LabPageReq {

    @Schema(description = "矿区")
    private String miningAreaId;

    @Schema(description = "名称")
    private String name;

    @Hidden
    Integer offset;

    @Hidden
    Integer limit;
}
