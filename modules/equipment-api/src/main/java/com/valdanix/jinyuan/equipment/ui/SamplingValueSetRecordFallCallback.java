/*
 * Acts as the fallback declared on ISamplingValueSetRecordFeignClient. This Spring component has a
 * single method, which returns the callbackResult inherited from AbstractClientCallback.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordDTO;
import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordReq;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 采样值设置
 */

@Component
public class SamplingValueSetRecordFallCallback extends AbstractClientCallback implements ISamplingValueSetRecordFeignClient {
    @Override
    public RestResultDTO<List<SamplingValueSetRecordDTO>> querySamplingSetRecordList(SamplingValueSetRecordReq samplingValueSetRecordReq) {
        // The request body is ignored, so no filter affects this result.
        return callbackResult;
    }
}
