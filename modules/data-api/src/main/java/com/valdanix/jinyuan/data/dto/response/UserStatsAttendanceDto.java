/*
 * Response row pairing a user with the number of work orders they finished. @Builder and both
 * constructors let it be built fluently or positionally.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserStatsAttendanceDto {
    @Schema(description = "用户ID")
    String userId;
    @Schema(description = "名称")
    String userName;
    /**
     * Boxed Long, so a missing count stays null rather than becoming zero.
     */
    @Schema(description = "完成工单数量")
    Long finishNum;
}
