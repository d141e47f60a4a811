/*
 * Totals of task records and finished ones, with the completion rate held as a preformatted
 * String.
 */
package com.valdanix.jinyuan.patrol.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class TaskRecordStatisticDTO {

    @Schema(description = "总数")
    private Integer count;
    @Schema(description = "完成数")
    private Integer finishCount;
    @Schema(description = "完成率")
    private String finishRate;

}
