/*
 * Wraps a list of SdsAcsReceiveDataReq point readings in one request body, built through Lombok's
 * builder or either constructor.
 */
package com.valdanix.jinyuan.equipment.dto.fixedValToSds;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SdsAcsReceiveListReq {

    /**
     * With no constraint here, a null list passes validation.
     */
    @Schema(description = "点位列表")
    private List<SdsAcsReceiveDataReq> deviceFactorDataList;
}
