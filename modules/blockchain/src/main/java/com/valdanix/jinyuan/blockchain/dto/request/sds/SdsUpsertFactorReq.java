/*
 * Request body that carries a list of point-value entries to update. Lombok supplies accessors,
 * the builder and both constructors.
 */
package com.valdanix.jinyuan.blockchain.dto.request.sds;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class SdsUpsertFactorReq {

    /**
     * Bean Validation rejects only a null list, so an empty list still passes validation.
     */
    @Schema(description = "更新的点位列表")
    @NotNull(message = "更新的点位列表不可为空")
    private List<SdsFactorDataReq> deviceFactorDataList;


}
