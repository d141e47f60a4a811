/*
 * Stands in for AssayIndexResultFeignClient when the remote assay-data call fails, answering with
 * the shared failure response instead of data.
 */
package com.valdanix.jinyuan.lab.ui;

import com.valdanix.jinyuan.lab.api.LabAssayDataDTO;
import com.valdanix.jinyuan.lab.api.RestResponse;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class AssayIndexResultFallCallback extends AbstractClientCallback implements AssayIndexResultFeignClient {

    /**
     * Whatever the arguments, the caller gets a failure RestResponse, not an empty list.
     */
    @Override
    public RestResponse<List<LabAssayDataDTO>> queryAssayDataList(@Valid @NotNull String startTime, @NotNull String endTime, @NotNull String assayIndexTypeName) {
        return callbackResult;
    }
}
