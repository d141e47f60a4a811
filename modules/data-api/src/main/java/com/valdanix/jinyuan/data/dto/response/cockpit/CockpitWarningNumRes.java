/*
 * Serializable response for the cockpit's alarm totals: overall count, cleared and uncleared
 * counts, and a month-on-month figure, with accessors generated by Lombok @Data.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * @ClassName CockpitWarningNumRes
 * @Description 综合驾驶舱 总数返回值类
 */
@Schema(description = "综合驾驶舱 报警总数返回")
@Data
public class CockpitWarningNumRes implements Serializable {
    /**
     * The counts are boxed Long values, so each can be null when left unset.
     */
    @Schema(description = "报警总数")
    private Long warningNum;

    @Schema(description = "已解除")
    private Long relieveNum;

    @Schema(description = "未解除")
    private Long unRelieveNum;

    @Schema(description = "环比")
    private String monthOnMonth;

}
