/*
 * Response pairing an AI alarm level enum with a numeric level value. Nothing here ties the number
 * to the enum, so callers must set both.
 */
package com.valdanix.jinyuan.warning.dto.response;

import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Schema(description = "ai报警等级")
public class AiWarningLevelDTO {
    @Schema(description = "等级")
    private AiWarningLevelEnum level;

    @Schema(description = "等级值")
    private Integer levelNum;
}
