/*
 * Request for saving one production line's feedback maximum and minimum. Each field must be
 * non-null, and Lombok generates accessors, both constructors and a builder.
 */
package com.valdanix.jinyuan.imbs.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MedicateFeedbackPeakSaveRequest {

    @Schema(description = "产线")
    @NotNull(message = "产线id不能为空！")
    private String productLineId;

    /**
     * Only presence is checked here, so any Integer passes, negative values included.
     */
    @NotNull(message = "反馈最大值不能为空！")
    @Schema(description = "反馈最大值")
    private Integer feedbackMax;

    @NotNull(message = "反馈最小值不能为空！")
    @Schema(description = "反馈最小值")
    private Integer feedbackMin;
}
