/*
 * Holds one day's patrol and maintenance task counts for one mining area, each given as finished
 * versus dispatched; Lombok generates the accessors, builder and constructors.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StatsTaskSumRes {
    @Schema(description = "日期")
  private LocalDate businessDay;

    @Schema(description = "矿区ID")
  private String miningAreaId;


  /**
   * The counts are boxed Integer, so any count left unset by the builder or the no-argument
   * constructor stays null rather than zero.
   */
  @Schema(description = "巡检任务完成数量")
  private Integer patrolTaskFinish;

  @Schema(description = "巡检任务派发数量")
  private Integer patrolTaskAll;

  @Schema(description = "维养任务完成数量")
  private Integer maintenanceTaskFinish;

  @Schema(description = "维养任务派发数量")
  private Integer maintenanceTaskAll;

}
