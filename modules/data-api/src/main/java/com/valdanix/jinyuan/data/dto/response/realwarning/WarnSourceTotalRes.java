/*
 * Holds the warning count for one source code.
 */
package com.valdanix.jinyuan.data.dto.response.realwarning;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 各预警来源的预警数量(按source分组, id为来源)
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WarnSourceTotalRes {

    @Schema(description = "预警来源")
    private Integer id;

    /**
     * Integer, so counts above Integer.MAX_VALUE cannot be held here, unlike the Long in
     * WarningSumDTO.
     */
    @Schema(description = "数量")
    private Integer num;
}
