/*
 * Wraps the SdsFactorDataReq readings to insert or update in one request body.
 */
package com.valdanix.jinyuan.equipment.dto.fixedValToSds;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SdsUpsertFactorReq {

    @NotNull(message = "更新的点位列表不可为空")
    @Schema(description = "更新的点位列表")
    private List<SdsFactorDataReq> deviceFactorDataList;
}
