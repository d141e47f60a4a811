/*
 * Stands in for AssayStatsFeignClient when the stats call fails, returning the shared failure
 * response for any business day.
 */
package com.valdanix.jinyuan.lab.ui;

import com.valdanix.jinyuan.lab.api.AssayStatsDto;
import com.valdanix.jinyuan.lab.api.RestResponse;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class AssayStatsFallCallback extends AbstractClientCallback implements AssayStatsFeignClient {

    @Override
    public RestResponse<List<AssayStatsDto>> assayStats(String businessDay) {
        return callbackResult;
    }
}
