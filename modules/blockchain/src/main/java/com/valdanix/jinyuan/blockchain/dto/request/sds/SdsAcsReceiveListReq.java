/*
 * Wraps a list of point entries for a request body; unlike the sibling requests, it declares no
 * validation constraint, so a null list is accepted.
 */
package com.valdanix.jinyuan.blockchain.dto.request.sds;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class SdsAcsReceiveListReq {
    @Schema(description = "点位列表")
    private List<SdsAcsReceiveDataReq> deviceFactorDataList;
}
