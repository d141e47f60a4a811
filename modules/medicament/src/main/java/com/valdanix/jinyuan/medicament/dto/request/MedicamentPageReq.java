/*
 * Filters for paging medicaments by name, code and a creation-time range.
 */
package com.valdanix.jinyuan.medicament.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 药剂分页查询
 */
@Data
@Schema(description = "药剂分页查询")
public class MedicamentPageReq implements Serializable {

    @Schema(description = "药剂名称")
    private String name;

    @Schema(description = "药剂编码")
    private String code;

    /**
     * Bounds are full LocalDateTime values, not dates, so the time of day is part of each limit.
     */
    @Schema(description = "创建开始时间")
    private LocalDateTime startCreateTime;

    @Schema(description = "创建结束时间")
    private LocalDateTime endCreateTime;
}
